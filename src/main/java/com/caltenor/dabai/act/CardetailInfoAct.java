/*
 * Activity form that adds a new car or edits an existing one (plate, mileage, purchase date,
 * engine and frame numbers, city), chosen by the intent's "type" extra. onCreate picks the mode
 * and endpoint, then initViews fills the form and initEvents routes clicks to onClick. Submitting
 * checks the fields, shows a progress dialog and calls initdata. Without a stored customer_id,
 * initdata saves the car only into local preferences. Otherwise it posts the car through
 * VolleyHttp, and the result comes back in successCallback as tag 1 (add) or tag 2 (edit).
 * beginTime carries the purchase time in seconds between the date picker, the stored buyyear and
 * the upload.
 */
package com.caltenor.dabai.act;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltenor.dabai.R;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.base.BaseActivity;
import com.caltenor.dabai.beans.CarInfo;
import com.caltenor.dabai.callback.AsyncCallback;
import com.caltenor.dabai.carlist.CarSystemAct;
import com.caltenor.dabai.carsystem.MainCarSysActivity;
import com.caltenor.dabai.dialog.DateTimePickerDialog;
import com.caltenor.dabai.dialog.ProessageUtil;
import com.caltenor.dabai.dialog.SeleectTimeDialog;
import com.caltenor.dabai.slide.SlideMainActivity;
import com.caltenor.dabai.util.DateUtils;
import com.caltenor.dabai.util.ProcessStopException;
import com.caltenor.dabai.util.VolleyHttp;
import com.caltenor.dabai.view.HeaderLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves as the click listener for the form views, the receiver of the plate-prefix
 * dialog's choice and the AsyncCallback for both network requests.
 */
public class CardetailInfoAct extends BaseActivity implements View.OnClickListener,SeleectTimeDialog.OnDateSelectListener,AsyncCallback {
	TextView textView;//车牌
	EditText car_detal_card;//车牌编号
	EditText frame_number;//车架号
	EditText engine_numbers;//发动机号
	TextView car_detai_order;//预约
	HeaderLayout headerLayout;//头部
	LinearLayout selectCity;//选择城市
	TextView car_detail_select_city;//选择城市
	TextView car_detail_name;//车名称
	EditText carmile;//行驶里程
	private DateTimePickerDialog dateTimePicKDialog;
	private EditText fromText;
	LinearLayout mselect_time;
	/**
	 * Purchase time in seconds since the epoch. Zero means nothing has been picked since the last
	 * reset, and initdata then falls back to buyyear.
	 */
	private long beginTime;
	SharedPreferences customer_info;
	SharedPreferences cityinfo;
	ArrayList<String> list;
	ArrayList<String> list2;
	final TimeCallback timeCallback = new TimeCallback();//时间选择器
	SharedPreferences mycarinfo;//车信息保存
	ProessageUtil proessageUtil;//提示框
	CarInfo info;//车信息
	LinearLayout cardetail_select;//选择车型
	LinearLayout car_card_info;//车牌号的一部分
	TextView car_card_show;//车牌号的一部分展示
	Boolean isShow = false;//车牌号的一部分展示
	/**
	 * Only "2" selects edit mode. Any other value, including null when the extra is absent, takes
	 * the add path in onCreate and in initdata.
	 */
	String type = "";//1添加车2修改车
	SharedPreferences mycarlist;
	/**
	 * Endpoint chosen in onCreate by mode and used by both network branches of initdata.
	 */
	String url;
	String mileage;
	String buyyear;
	String engine_no;
	String carframe_no;
	String auto_licence;
	ImageView image_notice;
	/**
	 * Filled only in edit mode, where it identifies the record that the update request changes.
	 */
	String customer_auto_id = "";
	ImageView mcar_img;
	String logo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_info);
		Intent intent = getIntent();
		// "2".equals(...) is false for null, so a missing extra behaves like add.
		type = intent.getStringExtra("type");
		if("2".equals(type)){//修改车辆信息
			customer_auto_id = intent.getStringExtra("customer_auto_id");
			logo = intent.getStringExtra("logo");
			// Edit mode takes every field from intent extras as strings. buyyear must be a seconds
			// value, since initViews and initdata pass it to Long.parseLong.
			url = "https://api.carservice.example/api/customer/updatecustomerauto/";
			mileage = intent.getStringExtra("mileage");
			buyyear = intent.getStringExtra("buyyear");
			engine_no = intent.getStringExtra("engine_no");
			carframe_no = intent.getStringExtra("carframe_no");
			auto_licence = intent.getStringExtra("auto_licence");
		}else{//添加车辆信息
			// Add mode starts from the car chosen earlier, which MyApp holds under the key "item";
			// saveItem later writes the form values back into this same object.
			info = MyApp.getInstance().getCar("item");
			logo = info.getAuto_make_logo();
			url = "https://api.carservice.example/api/customer/addauto/";
		}
		// Opened before initViews so that the list store is ready whenever initdata runs.
		mycarlist = getSharedPreferences("carlist", MODE_PRIVATE);//车辆列表信息
		initViews();
		initEvents();
	}
	
	@Override
	protected void initViews() {
		customer_info = getSharedPreferences("customer_info", MODE_PRIVATE);
		cityinfo = getSharedPreferences("city", MODE_PRIVATE);
		textView = (TextView) findViewById(R.id.car_card);
		car_detail_name = (TextView) findViewById(R.id.car_detail_name);
		// The car name comes from the "item" car in both modes, and the submit check rejects an
		// empty name.
		car_detail_name.setText(MyApp.getInstance().getCar("item").getAuto_series_name());
		headerLayout = (HeaderLayout) findViewById(R.id.cardetial_header);
		headerLayout.setHeaderTitle("车辆信息");
		car_detal_card = (EditText) findViewById(R.id.car_detal_card);
		frame_number = (EditText) findViewById(R.id.frame_number);
		engine_numbers = (EditText) findViewById(R.id.engine_numbers);
		car_detai_order = (TextView) findViewById(R.id.car_detai_order);
		selectCity = (LinearLayout) findViewById(R.id.car_city_select);
		car_detail_select_city = (TextView) findViewById(R.id.car_detail_select_city);
		carmile = (EditText) findViewById(R.id.car_run_mile);
		
		//日期选择器
		dateTimePicKDialog = new DateTimePickerDialog(context);
		mselect_time = (LinearLayout) findViewById(R.id.mselect_time);
		fromText = (EditText) findViewById(R.id.car_buy_time);
		// Not focusable, so a tap never opens the keyboard; the click goes to onClick, which opens
		// the date picker.
		fromText.setFocusable(false);
		
		//修改车型
		cardetail_select = (LinearLayout) findViewById(R.id.cardetail_select);
		//车牌号
		car_card_info = (LinearLayout) findViewById(R.id.car_card_info);
		car_card_show = (TextView) findViewById(R.id.car_card_show);
		//车logo
		mcar_img = (ImageView) findViewById(R.id.mcar_img);
		// imageLoader and options are inherited fields. Add mode supplies the logo from "item",
		// edit mode from the intent.
		imageLoader.displayImage(logo, mcar_img,options);
		//向下箭头
		image_notice = (ImageView) findViewById(R.id.image_notice);
		
		if("2".equals(type)){//编辑的话
			carmile.setText(mileage);
			// Puts the cursor after the existing mileage text.
			if(!"".equals(mileage)){
				carmile.setSelection(mileage.length());
			}
			if(!"".equals(buyyear)){
				// buyyear is in seconds; getDate turns it into a display date, and beginTime keeps
				// the raw value so an unchanged date can be resubmitted.
				fromText.setText(getDate(buyyear));
				beginTime = Long.parseLong(buyyear);
			}
			if(!"".equals(auto_licence)){
				// The first two characters go to the prefix view and the rest to the editable
				// field. For example, "京A12345" splits into "京A" and "12345", and initdata joins
				// them back by concatenation.
				textView.setText(auto_licence.substring(0,2));
				car_detal_card.setText(auto_licence.substring(2, auto_licence.length()));
			}
			engine_numbers.setText(engine_no);
			frame_number.setText(carframe_no);
		}
	}
	
	/**
	 * 转换日期格式
	 * @param data
	 * @return
	 */
	public String getDate(String data){
		// Seconds are multiplied by 1000 because Date takes milliseconds; the date is formatted in
		// the device's default time zone.
		long f = Long.parseLong(data) * 1000;
		String da = new SimpleDateFormat("yyyy-MM-dd").format(new Date(f));
		String mydata = da;
		// Slices the fixed yyyy-MM-dd layout by position, so "2015-03-08" becomes "2015年03月08日".
		return mydata.substring(0, 4) + "年" + mydata.substring(5, 7) + "月" + mydata.substring(8,10) + "日";
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a city name stored in the "city" preferences while another
		// screen was open shows up on return. An empty name leaves the current text unchanged.
		if(!"".equals(cityinfo.getString("city_name",""))){
			car_detail_select_city.setText(cityinfo.getString("city_name",""));
		}
	}
	@Override
	protected void initEvents() {
		textView.setOnClickListener(this);
		car_detai_order.setOnClickListener(this);
		selectCity.setOnClickListener(this);
		mselect_time.setOnClickListener(this);
		cardetail_select.setOnClickListener(this);
		fromText.setOnClickListener(this);
		// The header logo acts as a back button and only closes this screen.
		headerLayout.mIvLogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		car_card_show.setOnClickListener(this);//车牌号显示
	}
	
	/**
	 * 显示车牌号对话框
	 * @param item
	 * @param item2
	 * @param title
	 */
	public void showDialog(ArrayList<String> item,ArrayList<String> item2,String title){
		// The screen width and height in pixels are passed to the dialog's constructor.
		DisplayMetrics dm = new DisplayMetrics();   
        getWindowManager().getDefaultDisplay().getMetrics(dm);   
        int width = dm.widthPixels; 
        int height = dm.heightPixels;
        
		SeleectTimeDialog dialog = new SeleectTimeDialog(this, this,width,height,item,item2,title);
		Window window = dialog.getWindow();
	    // Anchors the dialog to the bottom of the screen with the dialogstyle animation.
	    window.setGravity(Gravity.BOTTOM);//对话框显示的位置
	    window.setWindowAnimations(R.style.dialogstyle);
	    dialog.setCancelable(true);
	    dialog.show();
	}
	
	//初始化车牌
	public void initcarCard(){
		// The province abbreviations and the letters A to Z are the two lists the dialog offers.
		// The choice comes back through onDateSelect.
		String[] city = {"京","津","沪","渝","冀","豫","云","辽","黑","湘","皖","鲁","新","苏","浙","赣","鄂","桂","甘","晋","蒙","陕","吉","闽","贵","粤","青","藏","川","宁","琼"};
		ArrayList<String> list2 = new ArrayList<String>();
		for (int j = 0; j < city.length; j++) {
			list2.add(city[j]);
		}
		
		String[] title = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < title.length; i++) {
			list.add(title[i]);
		}
		
		// The province list goes in the first list slot and the letters in the second.
		showDialog(list2, list, "选择车牌");
	}
	
	
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.cardetail_select://修改车辆
			Intent intents = new Intent();
			intents.setClass(context, SlideMainActivity.class);
			startActivity(intents);
			break;
		case R.id.car_card_show:
			// Toggles the extra plate panel and flips the arrow image between up and down. isShow
			// tracks which state is showing.
			if(!isShow){
				car_card_info.setVisibility(View.VISIBLE);
				image_notice.setBackgroundResource(R.drawable.care_arrow_up_default);
				isShow = isShow ? false:true;
			}else{
				image_notice.setBackgroundResource(R.drawable.care_arrow_down_default);
				car_card_info.setVisibility(View.GONE);
				isShow = isShow ? false:true;
			}
			break;
		case R.id.car_city_select://选择城市
			Intent intent = new Intent();
			intent.setClass(context, CityListAct.class);
			startActivity(intent);
			break;
		case R.id.mselect_time://选择时间
		case R.id.car_buy_time:
			//初始化日期
			beginTime = 0;
			dateTimePicKDialog.dateTimePicKDialog(fromText,1, timeCallback,beginTime);
			break;
		case R.id.car_detai_order:
			// The checks run in order and stop at the first failure with a toast. Car name,
			// mileage and purchase date are required.
			if("".equals(car_detail_name.getText().toString())){
				Toast.makeText(context, "请选择车", Toast.LENGTH_SHORT).show();
				return;
			}
			/**
			 * 预约验证
			 */
			if("".equals(carmile.getText().toString())){
				Toast.makeText(context, "请填写行驶里程", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if("".equals(fromText.getText().toString())){
				
				Toast.makeText(context, "请填写购买时间", Toast.LENGTH_SHORT).show();
				return;
			}
			// Engine and frame numbers must be both empty or both filled. Engine "" with frame
			// "X1" fails here, and engine "E1" with frame "" fails on the next check.
			if("".equals(engine_numbers.getText().toString()) && !"".equals(frame_number.getText().toString())){
				
				Toast.makeText(context, "发动机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!"".equals(engine_numbers.getText().toString()) && "".equals(frame_number.getText().toString())){
				
				Toast.makeText(context, "车架号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// The dialog is dismissed in initdata's local branch, or in successCallback or
			// errorCallback after a network request.
			proessageUtil = new ProessageUtil(this);
			proessageUtil.showDialog();
			initdata();
			break;
		case R.id.car_card://选择车牌号
			initcarCard();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 把填写的车辆信息存入"item"和carinfo
	 */
	private CarInfo saveItem(String c) {
		// Applies the form values (c is the full plate, prefix plus number) to the shared "item"
		// car, mirrors them field by field into the "carinfo" preferences, and saves the car back
		// to MyApp. The network path calls this only after success, so the stored customer_auto_id
		// is the server's.
		CarInfo carInfo = MyApp.getInstance().getCar("item");
		carInfo.setMileage(carmile.getText().toString());
		// beginTime holds seconds, whether picked or stored.
		carInfo.setBuy_year(beginTime + "");
		carInfo.setAuto_licence(c);
		carInfo.setCity_code(cityinfo.getString("city_code", ""));
		carInfo.setEngine_no(engine_numbers.getText().toString());
		carInfo.setCarframe_no(frame_number.getText().toString());
		SharedPreferences mycarinfo = getSharedPreferences("carinfo", MODE_PRIVATE);
		// Each key is written through its own editor and commit.
		mycarinfo.edit().putString("auto_info_id",  carInfo.getId()).commit();
		mycarinfo.edit().putString("auto_series_name", carInfo.getAuto_series_name()).commit();
		mycarinfo.edit().putString("auto_make_logo", carInfo.getAuto_make_logo()).commit();
		mycarinfo.edit().putString("city_code", cityinfo.getString("city_code", "")).commit();
		mycarinfo.edit().putString("auto_licence", c).commit();
		mycarinfo.edit().putString("mileage", carmile.getText().toString()).commit();
		mycarinfo.edit().putString("year",  carInfo.getYear()).commit();
		mycarinfo.edit().putString("engine_capacity", carInfo.getEngine_capacity()).commit();
		mycarinfo.edit().putString("ec_unit",  carInfo.getEc_unit()).commit();
		mycarinfo.edit().putString("customer_auto_id", carInfo.getCustomer_auto_id()).commit();
		mycarinfo.edit().putString("engine_no", engine_numbers.getText().toString()).commit();
		mycarinfo.edit().putString("carframe_no", frame_number.getText().toString()).commit();
		MyApp.getInstance().saveCar("item", carInfo);
		return carInfo;
	}
	
	/**
	 * 上传数据
	 */
	private void initdata() {
		// Keeps the purchase time shown on the form when the picker has not set a new value.
		if(0 == beginTime){
			beginTime = Long.parseLong(buyyear);
		}
		// No stored customer_id means the car is kept on the device only: saved into "item" and
		// "carinfo", then appended to the "carlist" JSON array.
		if("".equals(customer_info.getString("customer_id",""))){
			String c = textView.getText().toString() + car_detal_card.getText();
			CarInfo carInfo = saveItem(c);
			//列表保存
			/**
			 * 如果没有就创建一个JSONArray 如果有了就读取出来添加上
			 */
			if("".equals(mycarlist.getString("carlist", ""))){
				JSONArray array = new JSONArray();
				JSONObject object = new JSONObject();
				try {
					object.put("transmission", carInfo.getTransmission());
					object.put("auto_brand_id", carInfo.getAuto_brand_id());
					object.put("auto_make_name", carInfo.getAuto_make_name());
					object.put("auto_brand_name", carInfo.getAuto_brand_name());
					object.put("engine_capacity", carInfo.getEngine_capacity());
					object.put("auto_info_id", carInfo.getId());
					object.put("auto_series_name", carInfo.getAuto_series_name());
					object.put("auto_make_logo", carInfo.getAuto_make_logo());
					object.put("city_code", cityinfo.getString("city_code", ""));
					object.put("city_name", cityinfo.getString("city_name", ""));
					object.put("auto_licence", c);
					object.put("mileage", carmile.getText().toString());
					object.put("year",  carInfo.getYear());
					object.put("engine_capacity", carInfo.getEngine_capacity());
					object.put("ec_unit",  carInfo.getEc_unit());
					// The empty id marks a car that has no server record.
					object.put("customer_auto_id", "");
					object.put("engine_no", engine_numbers.getText().toString());
					object.put("carframe_no", frame_number.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				array.put(object);
				mycarlist.edit().putString("carlist", array.toString()).commit();
			}else{
				try {
					// If the stored text does not parse as JSON, the outer catch only prints the
					// trace; the list is left as it was, and the success steps below still run.
					JSONArray array = new JSONArray(mycarlist.getString("carlist", ""));
					JSONObject object = new JSONObject();
					try {
						object.put("transmission", carInfo.getTransmission());
						object.put("auto_brand_id", carInfo.getAuto_brand_id());
						object.put("auto_make_name", carInfo.getAuto_make_name());
						object.put("auto_brand_name", carInfo.getAuto_brand_name());
						object.put("engine_capacity", carInfo.getEngine_capacity());
						object.put("auto_info_id", carInfo.getId());
						object.put("auto_series_name", carInfo.getAuto_series_name());
						object.put("auto_make_logo", carInfo.getAuto_make_logo());
						object.put("city_code", cityinfo.getString("city_code", ""));
						object.put("city_name", cityinfo.getString("city_name", ""));
						object.put("auto_licence", c);
						object.put("mileage", carmile.getText().toString());
						object.put("year",  carInfo.getYear());
						object.put("engine_capacity", carInfo.getEngine_capacity());
						object.put("ec_unit",  carInfo.getEc_unit());
						object.put("customer_auto_id", "");
						object.put("engine_no", engine_numbers.getText().toString());
						object.put("carframe_no", frame_number.getText().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					array.put(object);
					mycarlist.edit().putString("carlist", array.toString()).commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				proessageUtil.dissmisDialog();
				Toast.makeText(context, "添加成功", Toast.LENGTH_LONG).show();
				SharedPreferences mycar = getSharedPreferences("carinfo", MODE_PRIVATE);
				mycar.edit().putBoolean("hascar",true).commit();
				// Closes the earlier car-selection screens through their static instance fields
				// before the next screen is chosen.
				SlideMainActivity.slideMainActivity.finish();
				MainCarSysActivity.mainCarSysActivity.finish();
				CarSystemAct.carSystemAct.finish();
				// MyApp.mycartype names the screen that started the flow. "carmanage" and
				// "slectecar" just close this one, "writecar" opens WriteCarInfoAct with
				// MyApp.order_type, and "mainmanual" opens MainteManualAct. Any other value leaves
				// this activity open.
				if("carmanage".equals(MyApp.mycartype)){//车牌列表
					finish();
				}else if("slectecar".equals(MyApp.mycartype)){//没车订单填写
					finish();
				}else if("writecar".equals(MyApp.mycartype)){//预约订单填写
					Intent intents = new Intent();
					intents.putExtra("order_type", MyApp.order_type);
					intents.setClass(this, WriteCarInfoAct.class);
					startActivity(intents);
					finish();
				}else if("mainmanual".equals(MyApp.mycartype)){//进入保养手册
					Intent intents = new Intent();
					intents.setClass(this, MainteManualAct.class);
					startActivity(intents);
					finish();
				}
		}else{
			// Edit sends the record id with the changed fields under tag 2. Add sends the chosen
			// car's auto_info_id under tag 1, and tag 1's result is the new customer_auto_id.
			if("2".equals(type)){
				String c = textView.getText().toString() + car_detal_card.getText();
				Map<String, String> datas = new HashMap<String, String>();
				datas.put("customer_auto_id", customer_auto_id);
				datas.put("customer_id", customer_info.getString("customer_id",""));
				datas.put("mileage", carmile.getText().toString());
				// Sent as seconds, the same unit the edit extras supply and the picker callback
				// stores.
				datas.put("buy_year", beginTime + "");
				datas.put("auto_licence", c);
				datas.put("city_code", cityinfo.getString("city_code", ""));
				datas.put("city_name", cityinfo.getString("city_name", ""));
				Toast.makeText(context, cityinfo.getString("city_name", ""), Toast.LENGTH_LONG).show();
				datas.put("engine_no", engine_numbers.getText().toString());
				datas.put("carframe_no", frame_number.getText().toString());
				// Fixed device and version fields sent with every request, alongside the Android
				// release string and the device model.
				datas.put("mobile_model", "1");
				datas.put("system_version", Build.VERSION.RELEASE);
				datas.put("device_id", Build.MODEL);
				datas.put("soft_version", "1.0");
				// Tag 2 brings the reply to successCallback's edit case, which shows the returned
				// object and closes the screen.
				new VolleyHttp(context, url, datas,this, 2, "msg", MyApp.Method_POST);
			}else{
				String c = textView.getText().toString() + car_detal_card.getText();
				Map<String, String> datas = new HashMap<String, String>();
				datas.put("customer_id", customer_info.getString("customer_id",""));
				datas.put("auto_info_id", MyApp.getInstance().getCar("item").getId());
				datas.put("mileage", carmile.getText().toString());
				datas.put("buy_year", beginTime + "");
				datas.put("auto_licence", c);
				datas.put("city_code", cityinfo.getString("city_code", ""));
				datas.put("city_name", cityinfo.getString("city_name", ""));
				datas.put("engine_no", engine_numbers.getText().toString());
				datas.put("carframe_no", frame_number.getText().toString());
				datas.put("mobile_model", "1");
				datas.put("system_version", Build.VERSION.RELEASE);
				datas.put("device_id", Build.MODEL);
				datas.put("soft_version", "1.0");
				// Tag 1 brings the reply to successCallback's add case, which stores the returned
				// object as the car's customer_auto_id.
				new VolleyHttp(context, url, datas,this, 1, "customer_auto_id", MyApp.Method_POST);
			}
			
		}
	}
	
	/**
	 * 车牌前缀选择
	 * @param item
	 * @param title
	 * @param id
	 */
	@Override
	public void onDateSelect(String item, String title, int id) {
		// Removes every ':' from the chosen text before showing it as the plate prefix. title and
		// id are not used.
		String s = item.replace(":", "");
		textView.setText(s);
	}

	/**
	 * Receives the picker's result and keeps beginTime and the date field in step.
	 */
	private class TimeCallback implements DateTimePickerDialog.TimeCallback{

		@Override
		public void onTimeSelect(long time) {
			// The picker returns milliseconds; beginTime keeps seconds, as the stored buyyear does.
			beginTime = time / 1000;
			// The display text is formatted from the millisecond value, while beginTime keeps
			// seconds.
			fromText.setText(DateUtils.getDate(time));
			// Drops focus from the date field once a date is set.
			fromText.clearFocus();
		}
		@Override
		public void onCancel() {
			
		}
		
	}

	@Override
	public void successCallback(JSONObject object) {
		
	}

	@Override
	public void successCallback(Object object, int tag) {
		// Dismisses the progress dialog before handling any tag.
		proessageUtil.dissmisDialog();
		switch (tag) {
		case 1://添加车辆
			// Sets the server's id on "item" before saveItem, so the "carinfo" preferences get the
			// real customer_auto_id.
			MyApp.getInstance().getCar("item").setCustomer_auto_id(object.toString());
			// Rebuilds the full plate the same way initdata did and saves the form into "item" and
			// "carinfo".
			saveItem(textView.getText().toString() + car_detal_card.getText());
			Toast.makeText(context, "添加成功", Toast.LENGTH_LONG).show();
			mycarinfo = getSharedPreferences("carinfo", MODE_PRIVATE);
			mycarinfo.edit().putBoolean("hascar", true).commit();
			SlideMainActivity.slideMainActivity.finish();
			MainCarSysActivity.mainCarSysActivity.finish();
			CarSystemAct.carSystemAct.finish();
			if("carmanage".equals(MyApp.mycartype)){//车牌列表
				finish();
			}else if("slectecar".equals(MyApp.mycartype)){//没车订单填写
				finish();
			}else if("writecar".equals(MyApp.mycartype)){//预约订单填写
				Intent intents = new Intent();
				intents.putExtra("order_type", MyApp.order_type);
				intents.setClass(this, WriteCarInfoAct.class);
				startActivity(intents);
				finish();
			}else if("mainmanual".equals(MyApp.mycartype)){//进入保养手册
				Intent intents = new Intent();
				intents.setClass(this, MainteManualAct.class);
				startActivity(intents);
				finish();
			}
			break;
		case 2:
			// Shows the returned object as text and closes the screen without touching local
			// storage.
			Toast.makeText(context, object.toString(), Toast.LENGTH_LONG).show();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void successCallback(Object object, Object object2, int tag) {
		
	}

	@Override
	public void successCallback(Object object, Object object2, Object object3,
			int tag) {
		
	}

	@Override
	public void successCallback(Object object, Object object2, Object object3,
			Object object4, int tag) {
		
	}

	@Override
	public void successCallback(Object object, Object object2, Object object3,
			Object object4, Object object5, int tag) {
		
	}

	@Override
	public void noIntent() {
		
	}

	@Override
	public void errorCallback(ProcessStopException e, String messageToUser,
			int resultcode, int tag) {
		// On any failure only the dialog is dismissed; the form keeps its input so the user can
		// submit again.
		proessageUtil.dissmisDialog();
	}
}
