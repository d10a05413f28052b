/*
 * Lets the user pick a voucher for an order and hands the choice back to the screen that started
 * it. onCreate reads the order's extras, and initViews posts them, together with stored customer,
 * city and part data, through VolleyHttp. The three-argument successCallback turns the reply array
 * into VoucherInfo items and then binds the list. Each item's id is its position in that reply,
 * and the "select" extra is compared against it to mark one row. Tapping a row ends the activity
 * with RESULT_OK and the voucher's vid, sale price and position.
 */
package com.caltenor.dabai.act;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.adapter.CommonAdapter;
import com.caltenor.dabai.adapter.ViewHolder;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.base.BaseActivity;
import com.caltenor.dabai.beans.VoucherInfo;
import com.caltenor.dabai.callback.AsyncCallback;
import com.caltenor.dabai.util.ProcessStopException;
import com.caltenor.dabai.util.VolleyHttp;
import com.caltenor.dabai.view.HeaderLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AvailCuptonAct extends BaseActivity implements AsyncCallback{
    HeaderLayout headerLayout;
    ListView listView; 
    List<VoucherInfo> infos;
    /**
     * k is the position to mark as chosen; it defaults to 0 when no "select" extra is given, so
     * the first voucher is then marked.
     */
    int page=0,k=0;
    String url,time_limit_id,order_type,companies_id;
    SharedPreferences customer_info,orderinfo,citycarinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_act);
		Intent intent=getIntent();
		time_limit_id=intent.getStringExtra("time_limit_id");
		order_type=intent.getStringExtra("order_type");
		companies_id=intent.getStringExtra("companies_id");
		k=intent.getIntExtra("select", 0);
		initViews();
		initEvents();
	}
	@Override
	protected void initViews() {
		headerLayout=(HeaderLayout)findViewById(R.id.coupon_header);
		headerLayout.setHeaderTitle("优惠劵");
		listView=(ListView)findViewById(R.id.coupon_list);
		url="https://api.carservice.example/api/Baoyang/getVoucher";	
		customer_info=getSharedPreferences("customer_info", MODE_PRIVATE);
		orderinfo=getSharedPreferences("order", MODE_PRIVATE);
		citycarinfo=getSharedPreferences("citycarinfo", MODE_PRIVATE);
		indata();
	}
	private void indata() {
		String auto_info_id = null;
		// If reading the current car's id throws for any reason, an empty id is sent so the
		// request still goes out.
		try{
		auto_info_id = MyApp.getInstance().getCar("item").getId();
		}catch(Exception e){
			auto_info_id="";
		}
		// A fresh list is made before each request, so the reply is appended into an empty list.
		infos = new ArrayList<VoucherInfo>();
     	Map<String, String> datas = new HashMap<String, String>();
     	datas.put("auto_info_id", auto_info_id);
     	datas.put("partlist", orderinfo.getString("partlist", ""));
     	datas.put("order_type", order_type);
     	datas.put("city_code", citycarinfo.getString("cityid", ""));
     	datas.put("customer_id", customer_info.getString("customer_id", ""));
     	datas.put("companies_id", companies_id);
     	datas.put("category", "1");
     	datas.put("time_limit_id", time_limit_id);
     	datas.put("mobile_model", "1");
        datas.put("system_version", Build.VERSION.RELEASE);
        datas.put("device_id", Build.MODEL);
        datas.put("soft_version", "1.0");
		// The reply arrives through successCallback(Object, Object, int), the only overload here
		// that parses anything.
		new VolleyHttp(context, url, datas, this, 1, "voucher","resultcode", MyApp.Method_POST);
	}

	@Override
	protected void initEvents() {
		headerLayout.mIvLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				finish();			
			}
		});		
	}
	private void initListView() {
		listView.setAdapter(new CommonAdapter<VoucherInfo>(context, infos,R.layout.coupon_item) {
			@Override
			public void convert(ViewHolder helper, final VoucherInfo item) {
				helper.setText(R.id.coupon_name,item.getName());
				helper.setText(R.id.coupon_price,"￥"+getPrice(item.getPrice()));
				helper.setText(R.id.coupon_number,item.getVid());
				helper.setText(R.id.item_1,item.getText());
				helper.setText(R.id.coupon_time,getDate(item.getSdate())+"至"+getDate(item.getEdate()));
				// Marks the row whose reply position equals k; with k = 2, only the third voucher
				// gets the chosen icon.
				if(k==item.getId()){
					helper.getView(R.id.cu_type).setBackgroundResource(R.drawable.mark_ico_choose_default);
				}else{
					helper.getView(R.id.cu_type).setBackgroundResource(R.drawable.mark_ico_empty_default);
				}
				helper.getView(R.id.coupon_click_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it=new Intent();
						it.putExtra("vid", item.getVid());
						it.putExtra("vprice", item.getSale_price());
						it.putExtra("bselect", item.getId());
						setResult(RESULT_OK, it);
						finish();
					}
				});
			}			
		});
	}
	/**
	 * Treats the input as seconds since the epoch, multiplies by 1000 to get milliseconds and
	 * formats it as year-month-day in the default time zone; unparsable or null input yields an
	 * empty string.
	 */
	public String getDate(String data){
		String da="";
        try {
        	long f=Long.parseLong(data);
        	f=f*1000;
			da=new SimpleDateFormat("yyyy-MM-dd").format(new Date(f));
		} catch (Exception e) {
		}
		return da;
	}
	/**
	 * Drops the fractional part rather than rounding, so "19.90" shows as "19"; input that is not
	 * a number is returned unchanged.
	 */
	public String getPrice(String price){
        try {
        	float p=Float.parseFloat(price);
        	int pr=(int)p;
        	price=pr+"";
		} catch (Exception e) {
		}
		return price;
	}

	@Override
	public void successCallback(Object result, int tag) {
	}

	@Override
	public void successCallback(Object result, Object s, int tag) {
		try {
			// Every element must carry all the keys read below; a missing one throws
			// JSONException, which ends the loop and skips initListView, so no list is shown.
			JSONArray array = new JSONArray(result.toString());
			for (int i = 0; i < array.length();i++ ) {
				VoucherInfo info=new VoucherInfo();
				info.setCategory(array.getJSONObject(i).getString("category"));
				info.setEdate(array.getJSONObject(i).getString("edate"));
				info.setName(array.getJSONObject(i).getString("name"));
				info.setPrice(array.getJSONObject(i).getString("price"));
				info.setSdate(array.getJSONObject(i).getString("sdate"));
				info.setStart_price(array.getJSONObject(i).getString("start_price"));
				// This is the position in this reply, not a server id; row marking and the
				// returned bselect extra both use it.
				info.setId(i);
				info.setSale_price(array.getJSONObject(i).getString("sale_price"));
				info.setStatus(array.getJSONObject(i).getString("status"));
				info.setText(array.getJSONObject(i).getString("text"));
				info.setType(array.getJSONObject(i).getString("type"));
				info.setVid(array.getJSONObject(i).getString("vid"));
				infos.add(info);
			}
			initListView();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Failures are ignored, leaving the list empty.
	 */
	@Override
	public void errorCallback(ProcessStopException e, String messageToUser, int resultcode, int tag) {
		
	}
	@Override
	public void noIntent() {
		
	}
	@Override
	public void successCallback(JSONObject result) {		
	}
	@Override
	public void successCallback(Object result, Object s1, Object s2, int tag) {	
	}
	@Override
	public void successCallback(Object result, Object s1, Object s2,Object s3, int tag) {
	}
	@Override
	public void successCallback(Object result, Object s1, Object s2,Object s3, Object s4, int tag) {	
	}
}
