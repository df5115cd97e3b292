/*
 * Builds the order screen: it inflates the layout, binds the title bar and back button, writes the
 * order id from the intent and then paints the bar through themeChange, a sequence CommentActivity
 * inherits before changing the title.
 */
package pts.LianShang.pts346;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Shows which order it was opened for, from the "id" extra, as 订单号:id.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener
{
	private RelativeLayout relative_title;
	protected TextView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		
		relative_title = (RelativeLayout)findViewById(R.id.relative_order_title);
		tv_title = (TextView)findViewById(R.id.tv_order_title);
		findViewById(R.id.image_back).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_order_id)).setText("订单号:" + getIntent().getStringExtra("id"));
		
		// Must run after relative_title is bound, since themeChange paints it; a missing "id"
		// extra shows as 订单号:null.
		themeChange();
	}
	
	@Override
	public void onClick(View v) 
	{
		finish();
	}
	
	@Override
	public void themeChange() 
	{
		super.themeChange();
		
		relative_title.setBackgroundColor(Color.parseColor(themeColor));
	}
}
