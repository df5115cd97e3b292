package pts.LianShang.control;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/** Shows text briefly; the calling thread needs a Looper. */
	public static void showToast(String text, Context context) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
