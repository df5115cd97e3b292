package pts.LianShang.pts346;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: the theme colour ("#rrggbb") that each screen's themeChange() paints its
 * bars with, and the progress dialog shown while a request runs.
 */
public class BaseFragmentActivity extends FragmentActivity
{
	public String themeColor = "#e4393c";
	
	private ProgressDialog progressDialog;
	
	/**
	 * The colour is fixed, so there is nothing to reload here; subclasses call this first and then
	 * paint their own views.
	 */
	public void themeChange() 
	{
	}
	
	public void showProgress() 
	{
		if (progressDialog == null) 
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}
	
	public void dismissProgress() 
	{
		if (progressDialog != null) 
		{
			progressDialog.dismiss();
		}
	}
}
