package pts.LianShang.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import pts.LianShang.pts346.BaseFragmentActivity;

/**
 * Base of the app's fragments: they take the theme colour and the progress dialog of their activity.
 */
public class BaseFragment extends Fragment {

	protected String themeColor;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		themeColor = baseActivity().themeColor;
	}

	private BaseFragmentActivity baseActivity() {
		return (BaseFragmentActivity) getActivity();
	}

	public void showProgress() {
		baseActivity().showProgress();
	}

	public void dismissProgress() {
		baseActivity().dismissProgress();
	}
}
