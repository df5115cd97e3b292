package pts.LianShang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A layout around one scrolling view. Pulling it down while at its top calls the header listener,
 * pulling it up while at its bottom calls the footer listener. The content follows the finger and
 * stays pulled, taking no further pull, until the matching complete call resets it.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	/** How far, in pixels, the finger must move to count as a pull. */
	private int pullDistance;
	private float downY;
	private boolean refreshing;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		pullDistance = (int) (40 * getResources().getDisplayMetrics().density);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	/** 1 for a pull down at the top, -1 for a pull up at the bottom, else 0. */
	private int pull(float dy) {
		View content = getChildAt(0);
		if (refreshing || content == null) {
			return 0;
		}
		if (dy > pullDistance && !content.canScrollVertically(-1)) {
			return 1;
		}
		if (dy < -pullDistance && !content.canScrollVertically(1)) {
			return -1;
		}
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			return false;
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && pull(ev.getY() - downY) != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!refreshing) {
				scrollTo(0, (int) (-dy / 2));
			}
			break;
		case MotionEvent.ACTION_UP:
			int pull = pull(dy);
			refreshing = pull != 0;
			if (pull > 0 && headerListener != null) {
				headerListener.onHeaderRefresh(this);
			} else if (pull < 0 && footerListener != null) {
				footerListener.onFooterRefresh(this);
			} else {
				onHeaderRefreshComplete();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (!refreshing) {
				scrollTo(0, 0);
			}
			break;
		}
		return true;
	}

	/** Ends a pull: the content springs back and takes the next pull. */
	public void onHeaderRefreshComplete() {
		refreshing = false;
		scrollTo(0, 0);
	}

	public void onFooterRefreshComplete() {
		onHeaderRefreshComplete();
	}
}
