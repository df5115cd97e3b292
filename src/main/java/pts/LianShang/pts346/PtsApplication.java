package pts.LianShang.pts346;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up Universal Image Loader once for the whole app, before any screen displays an image.
 */
public class PtsApplication extends Application
{
	@Override
	public void onCreate() 
	{
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
