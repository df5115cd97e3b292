package pts.LianShang.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's saved data, such as the signed-in user's "token", in the default shared preferences.
 */
public class SaveInfoService {

	private SharedPreferences preferences;

	public SaveInfoService(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** Gives the value saved under key, or "" when none is. */
	public String getData(String key) {
		return preferences.getString(key, "");
	}
}
