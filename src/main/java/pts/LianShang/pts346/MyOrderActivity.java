/*
 * Hosts three order lists as tabs; each is a MyOrderSubFragment told its list by a "type" argument
 * of 0, 1 or 2. A tab click restyles the button row in changeBtnState, then swaps the visible
 * fragment in showDifferentFragment. Each fragment is added once under its tag and afterwards only
 * shown or hidden, so a tab keeps its view and state while another is on screen. The activity
 * opens on the second tab, type 1.
 */
package pts.LianShang.pts346;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import pts.LianShang.control.GetDateFromHttp;
import pts.LianShang.control.SaveInfoService;
import pts.LianShang.fragment.MyOrderSubFragment;

public class MyOrderActivity extends BaseFragmentActivity implements View.OnClickListener
{
	private ImageView image_back;
	private RelativeLayout relative_myorder_title;
	private LinearLayout linear_btns;
	private Button btn_myorder_1,btn_myorder_2,btn_myorder_3;
	
	private GetDateFromHttp getDateFromHttp;
	private SaveInfoService saveInfoService;
	
	/**
	 * Each is null until its tab is first opened or a restored fragment is found by tag.
	 */
	private MyOrderSubFragment fragment_1,fragment_2,fragment_3;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		initview();
	}

	private void initview() 
	{
		getDateFromHttp = new GetDateFromHttp(this);
		saveInfoService = new SaveInfoService(this);
		
		relative_myorder_title = (RelativeLayout)findViewById(R.id.relative_myorder_title);
		image_back = (ImageView)findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		
		linear_btns = (LinearLayout)findViewById(R.id.linear_myorder_btns);
		
		btn_myorder_1 = (Button)findViewById(R.id.btn_myorder_1);
		btn_myorder_2 = (Button)findViewById(R.id.btn_myorder_2);
		btn_myorder_3 = (Button)findViewById(R.id.btn_myorder_3);
		btn_myorder_1.setOnClickListener(this);
		btn_myorder_2.setOnClickListener(this);
		btn_myorder_3.setOnClickListener(this);
		
		themeChange();
		// After a restart the fragment manager restores the tabs' fragments, so they are found again
		// by tag instead of being added a second time.
		fragment_1 = (MyOrderSubFragment)getSupportFragmentManager().findFragmentByTag("fragment_1");
		fragment_2 = (MyOrderSubFragment)getSupportFragmentManager().findFragmentByTag("fragment_2");
		fragment_3 = (MyOrderSubFragment)getSupportFragmentManager().findFragmentByTag("fragment_3");
		// Calling onClick directly gives the first tab the same styling and fragment path as a
		// tap. It must follow the tag lookups so a restored fragment is shown rather than a second
		// one added.
		onClick(btn_myorder_2);
	}
	
	@Override
	public void onClick(View v) 
	{
		
		switch (v.getId()) 
		{
		case R.id.image_back:
			finish();
			break;
		case R.id.btn_myorder_1:
			changeBtnState(v);
			showDifferentFragment(v);
			break;
		case R.id.btn_myorder_2:
			changeBtnState(v);
			showDifferentFragment(v);
			break;
		case R.id.btn_myorder_3:
			changeBtnState(v);
			showDifferentFragment(v);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void themeChange() 
	{
		super.themeChange();
		
		// Only the title bar is colored here; the tab buttons get their colors in changeBtnState.
		relative_myorder_title.setBackgroundColor(Color.parseColor(themeColor));
		
	}
	
	/**
	 * The clicked button gets white text on the theme color and every other Button child gets the
	 * reverse. Non-Button children of the row are skipped.
	 */
	public void changeBtnState(View v) 
	{
		for (int i = 0; i < linear_btns.getChildCount(); i++) 
		{
			View view = linear_btns.getChildAt(i);
			if (view instanceof Button) 
			{
				if (view.equals(v)) 
				{
					((Button)view).setTextColor(Color.WHITE);
					view.setBackgroundColor(Color.parseColor(themeColor));
				} 
				else 
				{
					((Button)view).setTextColor(Color.parseColor(themeColor));
					view.setBackgroundColor(Color.WHITE);
				}
			}
		}
	}
	
	/**
	 * Uses one transaction per call: the chosen fragment is added if new, else shown, and the
	 * other two are hidden where they exist. For example, the first tap on button 1 adds
	 * fragment_1 with type 0, hides fragment_2, and skips fragment_3 while it is still null.
	 */
	public void showDifferentFragment(View v) 
	{
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		switch (v.getId()) 
		{
		case R.id.btn_myorder_1:
			if (fragment_1 == null) 
			{
				fragment_1 = new MyOrderSubFragment();
				Bundle b1 = new Bundle();
				b1.putInt("type", 0);
				fragment_1.setArguments(b1);
				// The tag matches the findFragmentByTag lookup in initview, so the fragment is
				// found again after a restart.
				ft.add(R.id.framelayout_myorder, fragment_1, "fragment_1");
			} 
			else 
			{
				ft.show(fragment_1);
			}
			if (fragment_2 != null) 
			{
				ft.hide(fragment_2);
			}
			if (fragment_3 != null) 
			{
				ft.hide(fragment_3);
			}
			break;
		case R.id.btn_myorder_2:
			if (fragment_2 == null) 
			{
				fragment_2 = new MyOrderSubFragment();
				Bundle b2 = new Bundle();
				b2.putInt("type", 1);
				fragment_2.setArguments(b2);
				ft.add(R.id.framelayout_myorder, fragment_2, "fragment_2");
			} 
			else 
			{
				ft.show(fragment_2);
			}
			if (fragment_1 != null) 
			{
				ft.hide(fragment_1);
			}
			if (fragment_3 != null) 
			{
				ft.hide(fragment_3);
			}
			break;
		case R.id.btn_myorder_3:
			if (fragment_3 == null) 
			{
				fragment_3 = new MyOrderSubFragment();
				Bundle b3 = new Bundle();
				b3.putInt("type", 2);
				fragment_3.setArguments(b3);
				ft.add(R.id.framelayout_myorder, fragment_3, "fragment_3");
			} 
			else 
			{
				ft.show(fragment_3);
			}
			if (fragment_2 != null) 
			{
				ft.hide(fragment_2);
			}
			if (fragment_1 != null) 
			{
				ft.hide(fragment_1);
			}
			break;

		default:
			break;
		}
		// commit only schedules the transaction; the fragment changes are applied later on the
		// main thread.
		ft.commit();
	}
	
}
