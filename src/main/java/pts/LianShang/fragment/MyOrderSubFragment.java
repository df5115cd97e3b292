/*
 * Shows one tab of the user's order list, with the status chosen by the "type" argument: 0 sends
 * status 2, 1 sends status 0 and 2 sends status 1. A MyOrderTask posts postdata to the order URL
 * on a Timer thread, parses the reply into myOrderBean or myOrderBean2, and sends a message code
 * to typeHandler. On the fragment's thread the handler dismisses progress and addData inflates one
 * row per order into linear_content. A header pull resets page to 0, clears the rows and reloads
 * them. A footer pull increments page and appends rows. Before each load the main thread writes
 * postdata and page, and the task reads them.
 */
package pts.LianShang.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pts.LianShang.control.GetDateFromHttp;
import pts.LianShang.control.ParseData;
import pts.LianShang.control.SaveInfoService;
import pts.LianShang.control.ToastUtil;
import pts.LianShang.data.Interfaces;
import pts.LianShang.data.MyOrderBean;
import pts.LianShang.data.MyOrderListItemBean;
import pts.LianShang.pts346.CommentActivity;
import pts.LianShang.pts346.OrderDetailActivity;
import pts.LianShang.pts346.R;
import pts.LianShang.widget.PullToRefreshView;

/**
 * Registers itself for both pull directions of refreshView in onActivityCreated.
 */
public class MyOrderSubFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private LayoutInflater inflater;
	private DisplayMetrics displayMetrics;
	private int dpwidth;
	private GetDateFromHttp getDateFromHttp;
	private SaveInfoService saveInfoService;
	private PullToRefreshView refreshView;
	private ScrollView scrollView;
	private LinearLayout linear_content;
	/**
	 * Result of the last first-page load; onFooterRefresh reads its rows value as the number of
	 * pages.
	 */
	private MyOrderBean myOrderBean;
	/**
	 * Result of the last appended page; only MSG_ADDMORE reads it.
	 */
	private MyOrderBean myOrderBean2;
	/**
	 * Replaced by a new Timer before every load; MyOrderTask copies the current value when it is
	 * constructed.
	 */
	private Timer timer;
	/* Post请求数据 */
	private String postdata;
	/**
	 * Appkey and saved token, shared by every request; status and page are appended to it each
	 * time.
	 */
	private String postdata_1;
	/**
	 * Zero-based page index sent to the server.
	 */
	private int page = 0;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Read from the arguments; it selects the status sent, the row button's label and the click
	 * actions.
	 */
	private int type;

	private static final int MSG_PROGRESS_SHOW = 1;
	private static final int MSG_PROGRESS_DISMISS = 2;
	private static final int MSG_ADDDATA = 3;
	private static final int MSG_ADDMORE = 4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.subfragment_myorder, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDateFromHttp = new GetDateFromHttp(getActivity());
		saveInfoService = new SaveInfoService(getActivity());
		inflater = LayoutInflater.from(getActivity());
		imageLoader = ImageLoader.getInstance();

		displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		linear_content = (LinearLayout) getView().findViewById(R.id.linear_myorder_content);
		scrollView = (ScrollView) getView().findViewById(R.id.scrollview_myorder_content);
		refreshView = (PullToRefreshView) getView().findViewById(R.id.refreshview);

		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);

		postdata_1 = "appkey=" + Interfaces.appKey + "&token=" + saveInfoService.getData("token");
		// The arguments must hold "type"; any value other than 0, 1 or 2 leaves postdata unset.
		type = getArguments().getInt("type");
		switch (type) {
		case 0:
			// 已完成
			postdata = postdata_1 + "&status=2" + "&page=" + page;
			break;
		case 1:
			// 待付款
			postdata = postdata_1 + "&status=0" + "&page=" + page;
			break;
		case 2:
			// 待收货
			postdata = postdata_1 + "&status=1" + "&page=" + page;
			break;
		}

		timer = new Timer();
		// The first load starts 380 ms later on the timer's own thread. A new Timer is made for
		// every load, because each task cancels its own Timer when its work is done.
		timer.schedule(new MyOrderTask(1), 380);
	}

	/**
	 * Appends rows and never clears; onHeaderRefresh removes the old rows first. A null or empty
	 * list adds nothing. Called only from typeHandler.
	 */
	private void addData(List<MyOrderListItemBean> list) {
		if (list != null && list.size() > 0) {
			MyOrderListItemBean itemBean;
			for (int i = 0; i < list.size(); i++) {
				itemBean = list.get(i);
				View view = inflater.inflate(R.layout.item_scrollview_myorder, null);

				TextView tv_ordernum = (TextView) view.findViewById(R.id.tv_item_myorder_ordernum);
				TextView tv_statu = (TextView) view.findViewById(R.id.tv_item_myorder_state);
				TextView tv_price = (TextView) view.findViewById(R.id.tv_item_myorder_price);
				Button btn_dowhat = (Button) view.findViewById(R.id.btn_item_myorder_do);
				HorizontalScrollView scrollView = (HorizontalScrollView) view.findViewById(R.id.scrollview_item_myorder);
				TextView tv_num = (TextView) view.findViewById(R.id.tv_item_myorder_number);
				LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linear_item_myorder_content);

				tv_ordernum.setText("订单号:" + itemBean.getId());
				tv_price.setText("￥ " + itemBean.getPrice());
				tv_num.setText("共" + itemBean.getNum() + "件商品");
				tv_statu.setText(itemBean.getStatus());

				// themeColor comes from the base class; Color.parseColor throws
				// IllegalArgumentException if it is not a parsable color.
				btn_dowhat.setBackgroundColor(Color.parseColor(themeColor));
				btn_dowhat.setOnClickListener(new ItemBtnOnClickListener());
				// The order id travels on the view tag so that ItemBtnOnClickListener can read it
				// from the clicked view.
				btn_dowhat.setTag(R.string.tag_id, itemBean.getId());
				switch (type) {
				case 0:
					// 已完成
					btn_dowhat.setVisibility(View.VISIBLE);
					btn_dowhat.setText("评价");
					break;
				case 1:
					// 待付款
					btn_dowhat.setVisibility(View.VISIBLE);
					btn_dowhat.setText("付款");
					break;
				case 2:
					// 待收货
					btn_dowhat.setVisibility(View.INVISIBLE);
					btn_dowhat.setText("收货");
					break;
				}

				String[] img = itemBean.getImg();

				// Thumbnail size scales with scaledDensity: at 2.0 each image is 150 by 150 pixels
				// with a 20 pixel left margin. One params object is shared by every image in the
				// row.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(int) (75 * displayMetrics.scaledDensity), (int) (75 * displayMetrics.scaledDensity));
				params.leftMargin = (int) (10 * displayMetrics.scaledDensity);
				if (img != null && img.length > 0) {
					for (int n = 0; n < img.length; n++) {
						ImageView imageView = new ImageView(getActivity());
						imageView.setLayoutParams(params);
						imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_merchant_listitem_bg));
						// The 1 pixel padding leaves a thin edge of the background shape visible
						// around each image.
						imageView.setPadding(1, 1, 1, 1);
						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						imageView.setFocusable(false);
						imageView.setFocusableInTouchMode(false);
						imageView.setClickable(false);
						imageLoader.displayImage(img[n], imageView, animateFirstListener);
						linearLayout.addView(imageView);
					}
				}

				scrollView.setTag(R.string.tag_id, itemBean.getId());
				// Tells a tap from a scroll on the image strip, so a tap on the images opens the
				// order details.
				scrollView.setOnTouchListener(new View.OnTouchListener() {
					float startX = 0;
					float startY = 0;
					float endX = 0;
					float endY = 0;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							startX = event.getX();
							startY = event.getY();
							break;
						case MotionEvent.ACTION_UP:
							endX = event.getX();
							endY = event.getY();
							float dis_x = Math.abs(endX - startX);
							float dis_y = Math.abs(endY - startY);
							// Worked example: down at (10,10) and up at (12,13) gives sqrt(4+9) ≈
							// 3.6, which counts as a tap. Up at (13,13) gives about 4.24, which is
							// treated as a scroll.
							double distance = Math.sqrt(dis_x * dis_x + dis_y * dis_y);
							// 几乎无位移视为点击，打开订单详情
							if (distance < 4.0) {
								Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
								intent.putExtra("id", String.valueOf(v.getTag(R.string.tag_id)));
								intent.putExtra("type", type);
								startActivity(intent);
							}
							break;
						}
						// Returning false leaves the event to the HorizontalScrollView, so it
						// still scrolls.
						return false;
					}
				});

				linear_content.addView(view);
			}
		}
	}

	/**
	 * A which value of 1 loads a first page into myOrderBean. A value of 2 loads a further page
	 * into myOrderBean2 and rolls page back on failure.
	 */
	private class MyOrderTask extends TimerTask {

		private int type;
		/** The Timer made for this task. */
		private Timer owner = timer;

		public MyOrderTask(int which) {
			this.type = which;
		}

		@Override
		public void run() {
			// Each Timer is used for one task, so its thread prepares a Looper only once. That
			// Looper is needed for the toast and for Looper.loop below.
			Looper.prepare();
			sendHandlerMessage(MSG_PROGRESS_SHOW);
			switch (type) {
			case 1:
				String content = getDateFromHttp.obtainDataForPost(Interfaces.URL_ORDER_MY, postdata);
				if (!TextUtils.isEmpty(content)) {
					myOrderBean = ParseData.parseMyOrder(content);
					if (myOrderBean != null) {
						// A returns value of "0" marks a failed request, and the server message is
						// shown as a toast.
						if (myOrderBean.getReturns().equals("0")) {
							ToastUtil.showToast(myOrderBean.getMessage(), getActivity());
							sendHandlerMessage(MSG_PROGRESS_DISMISS);
						} else {
							sendHandlerMessage(MSG_ADDDATA);
						}
					} else {
						sendHandlerMessage(MSG_PROGRESS_DISMISS);
					}
				} else {
					sendHandlerMessage(MSG_PROGRESS_DISMISS);
				}
				break;
			case 2:
				String content2 = getDateFromHttp.obtainDataForPost(Interfaces.URL_ORDER_MY, postdata);
				if (!TextUtils.isEmpty(content2)) {
					myOrderBean2 = ParseData.parseMyOrder(content2);
					if (myOrderBean2 != null) {
						if (myOrderBean2.getReturns().equals("0")) {
							ToastUtil.showToast(myOrderBean2.getMessage(), getActivity());
							// Undoes the increment from onFooterRefresh, so the next footer pull
							// asks for the same page again.
							page--;
							sendHandlerMessage(MSG_PROGRESS_DISMISS);
						} else {
							sendHandlerMessage(MSG_ADDMORE);
						}
					} else {
						page--;
						sendHandlerMessage(MSG_PROGRESS_DISMISS);
					}
				} else {
					page--;
					sendHandlerMessage(MSG_PROGRESS_DISMISS);
				}
				break;
			}
			// The loop lets a toast from this thread show and hide. It then quits, and the Timer is
			// cancelled, so that its thread ends.
			ToastUtil.quitLoopLater(owner);
			Looper.loop();
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
	 * handleMessage runs there and can touch the views.
	 */
	private Handler typeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS_DISMISS:
				dismissProgress();
				refreshView.onHeaderRefreshComplete();
				break;
			case MSG_PROGRESS_SHOW:
				showProgress();
				break;
			case MSG_ADDDATA:
				dismissProgress();
				refreshView.onHeaderRefreshComplete();
				// The header refresh finishes here. MSG_ADDMORE does not do this, because
				// onFooterRefresh finishes the footer as soon as it schedules the load.
				addData(myOrderBean.getList());
				break;
			case MSG_ADDMORE:
				dismissProgress();
				addData(myOrderBean2.getList());
				break;
			}
		};
	};

	private void sendHandlerMessage(int what) {
		// obtainMessage takes a pooled Message that is already targeted at typeHandler.
		Message msg = typeHandler.obtainMessage();
		msg.what = what;
		typeHandler.sendMessage(msg);
	}

	/**
	 * Fades an image in only the first time its URI finishes loading. The static list is shared by
	 * every instance, so later loads of the same URI appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 清空图片资源
		AnimateFirstDisplayListener.displayedImages.clear();
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}
		linear_content.removeAllViews();
	}

	private class ItemBtnOnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Reads the fragment's type at click time; type 2 has no action.
			switch (type) {
			case 0:
				// 已完成-评价
				Intent intent1 = new Intent(getActivity(), CommentActivity.class);
				intent1.putExtra("id", String.valueOf(v.getTag(R.string.tag_id)));
				startActivity(intent1);
				break;
			case 1:
				// 待付款-付款
				Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
				intent.putExtra("id", String.valueOf(v.getTag(R.string.tag_id)));
				intent.putExtra("type", type);
				startActivity(intent);
				break;
			}

		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (myOrderBean != null) {
			if (!TextUtils.isEmpty(myOrderBean.getRows())) {
				page++;
				// rows is read as a page count. With rows "3", pages 0 to 2 load; a fourth pull
				// makes page 3, which exceeds 2, so it is rolled back and nothing is loaded. A
				// non-numeric rows value makes Integer.valueOf throw NumberFormatException.
				if (page > Integer.valueOf(myOrderBean.getRows()) - 1) {
					refreshView.onFooterRefreshComplete();
					page--;
				} else {
					switch (type) {
					case 0:
						// 已完成
						postdata = postdata_1 + "&status=2" + "&page=" + page;
						break;
					case 1:
						// 待付款
						postdata = postdata_1 + "&status=0" + "&page=" + page;
						break;
					case 2:
						// 待收货
						postdata = postdata_1 + "&status=1" + "&page=" + page;
						break;
					}
					timer = new Timer();
					timer.schedule(new MyOrderTask(2), 0);
					
					// The footer indicator finishes at once while the load runs in the background
					// under the progress display.
					refreshView.onFooterRefreshComplete();
				}
			} else {
				refreshView.onFooterRefreshComplete();
			}
		}else{
			refreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Starts again from page 0 and removes the shown rows before the reload adds new ones.
		page = 0;
		linear_content.removeAllViews();
		switch (type) {
		case 0:
			// 已完成
			postdata = postdata_1 + "&status=2" + "&page=" + page;
			break;
		case 1:
			// 待付款
			postdata = postdata_1 + "&status=0" + "&page=" + page;
			break;
		case 2:
			// 待收货
			postdata = postdata_1 + "&status=1" + "&page=" + page;
			break;
		}
		timer = new Timer();
		// A delay of 0 runs the load at once on the new Timer's thread; only the first load in
		// onActivityCreated waits 380 ms.
		timer.schedule(new MyOrderTask(1), 0);
	}
}
