package pts.LianShang.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.Timer;

public class ToastUtil {

	/** Shows text briefly; the calling thread needs a Looper. */
	public static void showToast(String text, Context context) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Quits the calling thread's Looper in 5 s, once a toast shown from it has shown and hidden, and
	 * cancels timer, so that the timer's thread ends when Looper.loop() returns.
	 */
	public static void quitLoopLater(final Timer timer) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Looper.myLooper().quit();
				timer.cancel();
			}
		}, 5000);
	}
}
