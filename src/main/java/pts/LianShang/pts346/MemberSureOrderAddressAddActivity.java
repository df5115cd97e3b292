/*
 * Collects a new delivery address (receiver name, phone, region, street address and postal code),
 * checks it and posts it to the address-add service. Tapping the region label opens
 * LogisticCitySelectActivity with request code 401, and onActivityResult stores the chosen
 * province, city and district names and ids. The confirm button needs a stored token and an empty
 * result from checkEdits. It then builds the form body and runs a LogisticTask on a fresh Timer
 * thread. The task reports progress and outcome through logisticHandler on the main thread, which
 * on success returns RESULT_OK with the addsuccess extra and finishes.
 */
package pts.LianShang.pts346;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pts.LianShang.control.GetDateFromHttp;
import pts.LianShang.control.ParseData;
import pts.LianShang.control.SaveInfoService;
import pts.LianShang.control.ToastUtil;
import pts.LianShang.data.Interfaces;
import pts.LianShang.data.LogisticsAddressAddBean;
import pts.LianShang.database.CityDBAdapter;

public class MemberSureOrderAddressAddActivity extends BaseActivity implements View.OnClickListener
{

	private ImageView image_back;
	private RelativeLayout relative_title;
	private GetDateFromHttp getDateFromHttp;
	private SaveInfoService saveInfoService;
	private Button btn_sure;
	
	private EditText edit_name,edit_tel,edit_address,edit_code;
	private TextView tv_area;
	
	private LogisticsAddressAddBean addressAddBean;
	
	/**
	 * Form body built in onClick just before the task is scheduled, and read by the task's thread.
	 */
	private String postdata_add;
	
	/**
	 * Message codes sent from the timer thread and handled by logisticHandler.
	 */
	private static final int MSG_PROGRESS_SHOW = 1;
	private static final int MSG_PROGRESS_DISMISS = 2;
	private static final int MSG_ADDADDRESS_SUCCESS = 3;
	
	private CityDBAdapter cityDBAdapter;
	
	/**
	 * Region ids sent as sheng, city and quyu. They stay empty until a region is chosen.
	 */
	private String id_sheng = "";
	private String id_city = "";
	private String id_area = "";
	
	/**
	 * Region names, used only to build the label text.
	 */
	private String sheng = "";
	private String city = "";
	private String area = "";
	
	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics_edit);
		
		initview();
	}

	private void initview() 
	{
		getDateFromHttp = new GetDateFromHttp(this);
		saveInfoService = new SaveInfoService(this);
		// Opened in searchCityByTid and closed in onDestroy.
		cityDBAdapter = new CityDBAdapter(this, "pts_lscy.db", "pts_city");
		
		relative_title = (RelativeLayout)findViewById(R.id.relative_logistics_edit_title);
		image_back = (ImageView)findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		
		btn_sure = (Button)findViewById(R.id.btn_logistic_edit_sure);
		btn_sure.setOnClickListener(this);
		
		edit_name = (EditText)findViewById(R.id.edit_logistic_edit_receive);
		edit_tel = (EditText)findViewById(R.id.edit_logistic_edit_tel);
		edit_address = (EditText)findViewById(R.id.edit_logistic_edit_address);
		edit_code = (EditText)findViewById(R.id.edit_logistic_edit_postal);
		
		tv_area = (TextView)findViewById(R.id.tv_logistic_edit_area);
		tv_area.setOnClickListener(this);
		
		// Must run after relative_title and btn_sure are bound, because it colors them.
		themeChange();
	}
	
	@Override
	public void onClick(View v) 
	{
		
		switch (v.getId()) 
		{
		case R.id.image_back:
			finish();
			break;
		case R.id.tv_logistic_edit_area:
			Intent intent = new Intent(this,LogisticCitySelectActivity.class);
			// 401 is the code onActivityResult matches to read the chosen region.
			this.startActivityForResult(intent, 401);
			break;
		case R.id.btn_logistic_edit_sure:
			String token = saveInfoService.getData("token");
			// The login check comes first, so without a token no field validation message appears.
			if (TextUtils.isEmpty(token)) 
			{
				ToastUtil.showToast("请先登录帐号！", this);
			}
			else 
			{
				String edit_result = checkEdits();
				if (!TextUtils.isEmpty(edit_result)) 
				{
					ToastUtil.showToast(edit_result, this);
				}
				else 
				{
					// Each submit gets a new Timer, which its task cancels when its work is done.
					timer = new Timer();
					// Uri.encode percent-encodes the typed fields, so an & or = in them cannot
					// split the body; for example "A&B" becomes "A%26B". The region ids and token
					// are appended as they are.
					postdata_add = "appkey="+Interfaces.appKey+"&token="+token+"&name="+Uri.encode(edit_name.getText().toString())+
					"&tel="+Uri.encode(edit_tel.getText().toString())+"&sheng="+id_sheng+"&city="+id_city+"&quyu="+id_area+"&address="+Uri.encode(edit_address.getText().toString())+"&code="+Uri.encode(edit_code.getText().toString());
					timer.schedule(new LogisticTask(1), 0);
				}
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * Returns the third column (index 2) of the first row matching tid, or "" when the cursor is
	 * null or has no rows. Each call opens the adapter; closing is left to onDestroy.
	 */
	public String searchCityByTid(String tid) 
	{
		String str = "";
		cityDBAdapter.open();
		Cursor cursor = cityDBAdapter.select(tid);
		if (cursor != null) 
		{
			if (cursor.moveToFirst()) 
			{
				str = cursor.getString(2);
			}
			cursor.close();
		}
		return str;
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) 
		{
		case 401:
			if (resultCode == RESULT_OK) 
			{
				// The three extras are tested as one concatenation, so any non-empty part lets all
				// six fields be overwritten.
				if (!TextUtils.isEmpty(data.getStringExtra("sheng")+data.getStringExtra("city")+data.getStringExtra("area"))) 
				{
					sheng = data.getStringExtra("sheng");
					id_sheng = data.getStringExtra("sheng_id");
					
					city = data.getStringExtra("city");
					id_city = data.getStringExtra("city_id");
					
					area = data.getStringExtra("area");
					id_area = data.getStringExtra("area_id");
					
					// The names are joined with no separator. Replacing the label text is what
					// checkEdits detects as a chosen region.
					tv_area.setText(sheng+city+area);
				}
			}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Runs on the Timer's background thread; type 1 is the only handled case.
	 */
	private class LogisticTask extends TimerTask
	{
		private int type ;
		/** The Timer made for this task. */
		private Timer owner = timer;
		public LogisticTask(int which) 
		{
			type = which;
		}
		@Override
		public void run() 
		{
			// Looper.prepare throws if the thread already has a Looper, so each task needs a
			// thread of its own, which the new Timer per submit provides.
			Looper.prepare();
			sendHandlerMessage(MSG_PROGRESS_SHOW);
			switch (type) 
			{
			case 1:
				// Blocking network call on the timer thread; an empty reply only dismisses the
				// progress dialog.
				String content = getDateFromHttp.obtainDataForPost(Interfaces.URL_LOGISTIC_ADDRESS_ADD, postdata_add);
				if (!TextUtils.isEmpty(content)) 
				{
					addressAddBean = ParseData.parseLogisticAddressAdd(content);
					if (addressAddBean != null) 
					{
						// A returns value of "0" means the server refused; its message is toasted
						// from this thread, which is why a Looper was prepared.
						if (addressAddBean.getReturns().equals("0")) // 返回错误
						{
							ToastUtil.showToast(addressAddBean.getMessage(),
									MemberSureOrderAddressAddActivity.this);
							sendHandlerMessage(MSG_PROGRESS_DISMISS);
						} 
						else 
						{
							
							ToastUtil.showToast("添加地址成功！",
									MemberSureOrderAddressAddActivity.this);
							sendHandlerMessage(MSG_ADDADDRESS_SUCCESS);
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
	
	/**
	 * Returns "" when every check passes; otherwise the concatenated messages. Empty fields are
	 * listed with commas, then one suffix is added; for example an empty name and postal code give
	 * "姓名,邮编,不能为空！", and format messages follow.
	 */
	public String checkEdits() 
	{
		String str = "";
		if (TextUtils.isEmpty(edit_name.getText().toString())) 
		{
			str +="姓名,";
		}
		if (TextUtils.isEmpty(edit_tel.getText().toString())) 
		{
			str +="手机号,";
		}
		// The region counts as unchosen while the label still shows this fixed text; the ids are
		// not checked.
		if (tv_area.getText().toString().equals("点击选择所在地")) 
		{
			str +="所在地区,";
		}
		if (TextUtils.isEmpty(edit_address.getText().toString())) 
		{
			str +="详细地址,";
		}
		if (TextUtils.isEmpty(edit_code.getText().toString())) 
		{
			str +="邮编,";
		}
		
		if (!TextUtils.isEmpty(str)) 
		{
			str +="不能为空！";
		}
		
		// Lengths 1 to 10 get the length message and exactly 11 goes to the pattern. Length 0 was
		// reported above, and other lengths add nothing here.
		if (edit_tel.getText().toString().length() > 0 && edit_tel.getText().toString().length() < 11) 
		{
			str +="手机号必须是11位！";
		}
		else if (edit_tel.getText().toString().length() == 11)
		{
			// Needs a 13, 15 or 18 prefix plus eight digits: "13812345678" passes, "17012345678"
			// fails.
			Pattern p = Pattern.compile("^(13[0-9]|15[0-9]|18[0-9])\\d{8}$");
			Matcher matcher = p.matcher(edit_tel.getText().toString());
			if (!matcher.matches()) 
			{
				str +="请输入正确格式的号码！";
			}
		}
		
		if (edit_code.getText().toString().length() > 0 && edit_code.getText().toString().length() < 6) 
		{
			str +="请输入正确格式的邮编！";
		}
		else if (edit_code.getText().toString().length() == 6)
		{
			// First digit 1 to 9 plus five more digits: "100000" passes, "012345" fails. Lengths 1
			// to 5 get the same message from the branch above.
			Pattern p = Pattern.compile("[1-9]\\d{5}(?!\\d)");
			Matcher matcher = p.matcher(edit_code.getText().toString());
			if (!matcher.matches()) 
			{
				str +="请输入正确格式的邮编！";
			}
		}
		
		return str;
		
	}
	
	@Override
	public void themeChange() 
	{
		super.themeChange();
		
		relative_title.setBackgroundColor(Color.parseColor(themeColor));
		btn_sure.setBackgroundColor(Color.parseColor(themeColor));
		
	}
	
	/**
	 * Called from the timer thread; the message is handled on the thread logisticHandler is bound
	 * to.
	 */
	public void sendHandlerMessage(int what) 
	{
		Message msg = logisticHandler.obtainMessage();
		msg.what = what;
		logisticHandler.sendMessage(msg);
	}
	
	/**
	 * Built while the activity is constructed on the main thread, so the no-argument Handler binds
	 * to the main Looper and showProgress, dismissProgress and finish run there.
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
				
			case MSG_ADDADDRESS_SUCCESS:
				dismissProgress();
				Intent intent = new Intent();
				// MemberSureOrderAddressSelectActivity checks this extra for request code 402 to
				// reload its list.
				intent.putExtra("addsuccess", true);
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		if (cityDBAdapter != null) 
		{
			// Releases the database that searchCityByTid opens.
			cityDBAdapter.close();
		}
	}
	
}
