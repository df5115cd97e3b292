package pts.LianShang.pts346;

import android.os.Bundle;

/**
 * The comment screen of an order: like the detail screen, it shows which order it was opened for.
 */
public class CommentActivity extends OrderDetailActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		tv_title.setText("评价");
	}
}
