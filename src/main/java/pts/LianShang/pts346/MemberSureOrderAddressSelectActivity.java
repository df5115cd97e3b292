/*
 * Shows the signed-in user's saved delivery addresses and returns the tapped one to the caller.
 * initview builds a one-time form body for page 0 and schedules a LogisticTask. The task fetches
 * and parses the list on a Timer thread and reports through logisticHandler on the main thread.
 * The handler creates the list adapter on the first load and refreshes it after that. The add
 * button opens MemberSureOrderAddressAddActivity with request code 402; when it returns with
 * addsuccess, the same request runs again on a new Timer.
 */
package pts.LianShang.pts346;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import pts.LianShang.adapter.SureOrderAddressSelectListAdapter;
import pts.LianShang.control.GetDateFromHttp;
import pts.LianShang.control.ParseData;
import pts.LianShang.control.SaveInfoService;
import pts.LianShang.control.ToastUtil;
import pts.LianShang.data.Interfaces;
import pts.LianShang.data.LogisticsAddressBean;
import pts.LianShang.data.LogisticsAddressListItemBean;

public class MemberSureOrderAddressSelectActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener
{
	private ImageView image_back;
	private RelativeLayout relative_title;
	private GetDateFromHttp getDateFromHttp;
	private SaveInfoService saveInfoService;
	private ListView listView;
	private Button btn_add,btn_delete;
	
	private LogisticsAddressBean logisticsAddressBean;
	private SureOrderAddressSelectListAdapter addressSelectListAdapter;
	
	/**
	 * Stays 0 in this code and is written into postdata_list once.
	 */
	private int page = 0;
	
	/**
	 * Built in initview with the token stored at that moment; reloads reuse it unchanged.
	 */
	private String postdata_list;
	
	private static final int MSG_PROGRESS_SHOW = 1;
	private static final int MSG_PROGRESS_DISMISS = 2;
	private static final int MSG_ADDDATA_ADDRESSLIST = 3;
	
	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics_manager);
		initview();
	}

	private void initview() 
	{
		getDateFromHttp = new GetDateFromHttp(this);
		saveInfoService = new SaveInfoService(this);
		
		relative_title = (RelativeLayout)findViewById(R.id.relative_logistics_manager_1);
		
		listView = (ListView)findViewById(R.id.listview_logistics_manager);
		listView.setOnItemClickListener(this);
		
		btn_add = (Button)findViewById(R.id.btn_logistics_manager_new);
		btn_delete = (Button)findViewById(R.id.btn_logistics_manager_delete);
		btn_add.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		// Hidden, so this screen only selects and adds addresses.
		btn_delete.setVisibility(View.GONE);
		
		image_back = (ImageView)findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		
		themeChange();
		postdata_list = "appkey="+Interfaces.appKey+"&token="+saveInfoService.getData("token")+"&page="+page;
		timer = new Timer();
		// The list loads 380 ms after creation, on a timer thread, and again in onActivityResult
		// after MemberSureOrderAddressAddActivity has added an address.
		timer.schedule(new LogisticTask(1), 380);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// All three conditions must hold, so going back or a failed add leaves the list as it is.
		if (requestCode == 402 && resultCode == RESULT_OK && data.getBooleanExtra("addsuccess", false)) 
		{
			// A new Timer gives the task a fresh thread. The previous task's Timer is cancelled by
			// its own task, and Looper.prepare cannot run twice on one thread.
			timer = new Timer();
			timer.schedule(new LogisticTask(1), 0);
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		
		switch (v.getId()) 
		{
		case R.id.image_back:
			finish();
			break;
		case R.id.btn_logistics_manager_new:
			
			Intent intent_add = new Intent(this,MemberSureOrderAddressAddActivity.class);
			intent_add.putExtra("isadd", true);
			// 402 is the code onActivityResult matches before reloading.
			startActivityForResult(intent_add, 402);
			
			break;

		default:
			break;
		}
		
	}
	
	private class LogisticTask extends TimerTask
	{
		private int type ;
		/** The Timer made for this task. */
		private Timer owner = timer;
		/**
		 * The owner field captures the timer field at construction. The timer must therefore be
		 * assigned before the task is created, as both schedule sites do.
		 */
		public LogisticTask(int which) 
		{
			type = which;
		}
		@Override
		public void run() 
		{
			// Looper.prepare allows the toast from this thread.
			Looper.prepare();
			sendHandlerMessage(MSG_PROGRESS_SHOW);
			switch (type) 
			{
			case 1:
				// Blocking network call on the timer thread; an empty reply only dismisses
				// progress.
				String content = getDateFromHttp.obtainDataForPost(Interfaces.URL_LOGISTIC_ADDRESS_LIST, postdata_list);
				if (!TextUtils.isEmpty(content)) 
				{
					logisticsAddressBean = ParseData.parseLogisticAddressList(content);
					if (logisticsAddressBean != null) 
					{
						// A returns value of "0" means the server refused; the toast needs the
						// Looper prepared above.
						if (logisticsAddressBean.getReturns().equals("0")) // 返回错误
						{
							ToastUtil.showToast(logisticsAddressBean.getMessage(),
									MemberSureOrderAddressSelectActivity.this);
							sendHandlerMessage(MSG_PROGRESS_DISMISS);
						} 
						else 
						{
							// The parsed bean is already stored in the field, so the handler reads
							// it from there on the main thread.
							sendHandlerMessage(MSG_ADDDATA_ADDRESSLIST);
						}
					} 
					else 
					{
						sendHandlerMessage(MSG_PROGRESS_DISMISS);
					}
				} 
				else 
				{
					sendHandlerMessage(MSG_PROGRESS_DISMISS);
				}
				break;
			default:
				break;
			}
			// The loop lets a toast from this thread show and hide. It then quits, and the Timer
			// is cancelled, so that its thread ends.
			ToastUtil.quitLoopLater(owner);
			Looper.loop();
		}
		
	}
	
	@Override
	public void themeChange() 
	{
		super.themeChange();
		
		relative_title.setBackgroundColor(Color.parseColor(themeColor));
		btn_add.setBackgroundColor(Color.parseColor(themeColor));
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Taps are ignored until the first load has created the adapter. The chosen item's id,
		// name, phone and address go back with RESULT_OK.
		if (addressSelectListAdapter != null) 
		{
			Intent intent = new Intent();
			LogisticsAddressListItemBean itemBean = (LogisticsAddressListItemBean)addressSelectListAdapter.getItem(position);
			intent.putExtra("address_id", itemBean.getId());
			intent.putExtra("address_name", itemBean.getName());
			intent.putExtra("address_tel", itemBean.getTel());
			intent.putExtra("address_address", itemBean.getAddress());
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	public void sendHandlerMessage(int what) 
	{
		Message msg = logisticHandler.obtainMessage();
		msg.what = what;
		logisticHandler.sendMessage(msg);
	}
	
	/**
	 * Bound to the main Looper because it is built while the activity is constructed, so list and
	 * dialog updates run on the UI thread.
	 */
	private Handler logisticHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			switch (msg.what) 
			{
			case MSG_PROGRESS_SHOW:
				showProgress();
				break;
				
			case MSG_PROGRESS_DISMISS:
				dismissProgress();
				break;
				
			case MSG_ADDDATA_ADDRESSLIST:
				dismissProgress();
				// The first successful load attaches a new adapter. Later loads, such as the one
				// after an add, pass the new items to updataList so the ListView keeps the same
				// adapter.
				if (addressSelectListAdapter == null) 
				{
					addressSelectListAdapter = new SureOrderAddressSelectListAdapter(MemberSureOrderAddressSelectActivity.this,
							logisticsAddressBean.getList_itemBeans());
					listView.setAdapter(addressSelectListAdapter);
				} 
				else 
				{
					addressSelectListAdapter.updataList(logisticsAddressBean.getList_itemBeans());
				}
				break;
			default:
				break;
			}
		};
	};
	
}
