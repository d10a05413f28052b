/*
 * Shows the maintenance manual for the car held as MyApp.getCar("item"): the header shows the
 * car's name, plate, logo and mileage. A POST for that car and the stored city returns the manual
 * entries, a savings amount, a count and a service-shop flag. onCreate runs initViews, which binds
 * the views and starts the request through initData, and then runs initEvents. The reply arrives
 * in the four-object successCallback, which refills infos and calls initMyView to draw the first
 * entry into fixed views and each later entry as an inflated row. Picking another car reloads
 * everything through onActivityResult. The maintenance button opens a dialog whose choice starts
 * WriteCarInfoAct with an order_type.
 */
package com.caltenor.dabai.act;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltenor.dabai.R;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.base.BaseActivity;
import com.caltenor.dabai.beans.ManualInfo;
import com.caltenor.dabai.callback.AsyncCallback;
import com.caltenor.dabai.dialog.SelBaoDialog;
import com.caltenor.dabai.util.ProcessStopException;
import com.caltenor.dabai.util.VolleyHttp;
import com.caltenor.dabai.view.HeaderLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainteManualAct extends BaseActivity  implements AsyncCallback {
	HeaderLayout headerLayout;
	TextView my_car_name,car_card,mycar_miles,item_miles1,item_introduce1,price0,newprice0,
	baoyang_button,store_shang0,my_price,my_info;
	ImageView mycar_logo;
	List<ManualInfo> infos;
	LinearLayout miles_ltem_lay;
	SelBaoDialog dialog;
	/**
	 * is_server_shop holds the fourth reply value; only "1" keeps the maintenance button visible.
	 */
	String url,is_server_shop;
	LinearLayout mycar_selectlay;
	SharedPreferences citycarinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintenance_manual_activity);
		// These preferences supply the city id, which initData reads again on every request.
		citycarinfo = getSharedPreferences("citycarinfo", MODE_PRIVATE);
		url = "http://api.shop-service.example/api/Baoyang/Manual";
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		headerLayout = (HeaderLayout) findViewById(R.id.maintenance_manual_header);
		headerLayout.setHeaderTitle("保养手册");
		my_car_name = (TextView) findViewById(R.id.my_car_name);
		my_car_name.setText(MyApp.getInstance().getCar("item").getAuto_series_name());
		car_card = (TextView) findViewById(R.id.car_card);
		// An empty licence shows a no-plate placeholder instead of a blank field; onActivityResult
		// applies the same rule.
		if("".equals(MyApp.getInstance().getCar("item").getAuto_licence())){
			car_card.setText("暂无车牌号");
		}else{
			car_card.setText(MyApp.getInstance().getCar("item").getAuto_licence());
		}
		mycar_logo = (ImageView) findViewById(R.id.mycar_slogo);
		imageLoader.displayImage(MyApp.getInstance().getCar("item").getAuto_make_logo(), mycar_logo, options);
		mycar_miles = (TextView) findViewById(R.id.mycar_miles);
		mycar_miles.setText(MyApp.getInstance().getCar("item").getMileage() + "公里");
		miles_ltem_lay = (LinearLayout) findViewById(R.id.miles_ltem_lay);
		item_miles1 = (TextView) findViewById(R.id.item_miles1);
		item_introduce1 = (TextView) findViewById(R.id.item_introduce1);
		price0 = (TextView) findViewById(R.id.price0);
		// price0 shows the original total struck through, beside the sale price in newprice0.
		price0.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		newprice0 = (TextView) findViewById(R.id.newprice0);
		baoyang_button = (TextView) findViewById(R.id.baoyang_button);
		store_shang0 = (TextView) findViewById(R.id.store_shang0);
		my_price = (TextView) findViewById(R.id.my_price);
		my_info = (TextView) findViewById(R.id.my_info);
		mycar_selectlay = (LinearLayout) findViewById(R.id.mycar_selectlay);
		// initData runs only after every view that it or the callback touches has been bound.
		initData();
	}

	private void initData() {
		// Each request starts a fresh list, so reloading after a car change replaces the entries
		// instead of appending them to the previous car's.
		infos = new ArrayList<ManualInfo>();
		Map<String,String> datas=new HashMap<String, String>();
		datas.put("auto_info_id", MyApp.getInstance().getCar("item").getId());
		// The mileage sent is always "2000", not the car's mileage shown in the header.
		datas.put("mileage", "2000");
		datas.put("city_code", citycarinfo.getString("cityid", ""));
		datas.put("mobile_model", "1");
		datas.put("system_version", Build.VERSION.RELEASE);
		datas.put("device_id", Build.MODEL);
		datas.put("soft_version", "1.0");
		// Tag 1 with four keys: the values under "manual", "balance", "num" and "is_server_shop"
		// come back as obj1 to obj4 of the four-object successCallback.
		new VolleyHttp(context, url, datas, MainteManualAct.this, 1, "manual","balance","num","is_server_shop", MyApp.Method_POST);

	}

	private void initMyView() {
		// Clearing first stops repeated loads from stacking rows. The first entry is never
		// inflated because it fills the fixed views bound in initViews.
		miles_ltem_lay.removeAllViews();

		LayoutInflater inflaters = LayoutInflater.from(context);

		for (int i = 0; i < infos.size(); i++) {
			if (i == 0) {
				item_introduce1.setText(infos.get(i).getParts_name());
				item_miles1.setText(infos.get(i).getMileage());
				price0.setText("￥"+infos.get(i).getTotle_price());
				newprice0.setText("￥"+infos.get(i).getTotle_sale_price());
				// The fixed store label is set in both branches, so it is correct after every
				// rebuild.
				if("1".equals(infos.get(i).getIs_home())){
					store_shang0.setVisibility(View.GONE);
				}else{
					store_shang0.setVisibility(View.VISIBLE);
				}
				
			} else {
				// Each later entry gets its own manual_item row, inflated without a parent and
				// attached by addView below.
				View view = inflaters.inflate(R.layout.manual_item, null);
				TextView item_miles = (TextView) view
						.findViewById(R.id.item_miles);
				item_miles.setText(infos.get(i).getMileage());

				TextView item_introduce = (TextView) view
						.findViewById(R.id.item_introduce);
				item_introduce.setText(infos.get(i).getParts_name());
				TextView item_old_price = (TextView) view
						.findViewById(R.id.item_old_price);
				item_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				item_old_price.setText("￥"+infos.get(i).getTotle_price());
				TextView newprice0 = (TextView) view.findViewById(R.id.item_new_price);
				newprice0.setText("￥"+infos.get(i).getTotle_sale_price());
				TextView item_tpye = (TextView) view.findViewById(R.id.item_tpye);
				// The type label is only ever hidden here. Every row is freshly inflated, so the
				// other rows keep the layout's default visibility.
				if("1".equals(infos.get(i).getIs_home())){
					item_tpye.setVisibility(View.GONE);
				}
				miles_ltem_lay.addView(view);
			}
		}
	}

	@Override
	protected void initEvents() {
		headerLayout.mIvLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		

		mycar_selectlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainteManualAct.this, SelectMyCarAct.class);
				// When the car picker returns RESULT_OK, onActivityResult shows the chosen car and
				// reloads the logo and the manual data.
				startActivityForResult(intent, 1);
			}
		});
		baoyang_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Choice 0 starts WriteCarInfoAct with order_type "2"; any other choice passes
				// "1".
				dialog = new SelBaoDialog(context,R.style.mystyle, R.layout.customdialog, "保养选择", "请选择你需要的保养方式", new SelBaoDialog.getSelMyItem() {
					
					@Override
					public void getSelectitem(int item) {
						if(item==0){
							Intent intent = new Intent();
							intent.putExtra("order_type", "2");
							intent.setClass(MainteManualAct.this, WriteCarInfoAct.class);
							startActivity(intent);
						}else{
							Intent intent = new Intent();
							intent.putExtra("order_type", "1");
							intent.setClass(MainteManualAct.this, WriteCarInfoAct.class);
							startActivity(intent);
						}
					}
				});
				dialog.show();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK refreshes the screen, whatever the request code. The car is read again
		// from MyApp.getCar("item"), not from the returned intent, and then initData fetches a new
		// manual.
		if(resultCode==RESULT_OK){
			my_car_name.setText(MyApp.getInstance().getCar("item").getAuto_series_name());
			car_card.setText("".equals(MyApp.getInstance().getCar("item").getAuto_licence()) ? "暂无车牌号" : MyApp.getInstance().getCar("item").getAuto_licence());
			mycar_miles.setText(MyApp.getInstance().getCar("item").getMileage() + "公里");
			imageLoader.displayImage(MyApp.getInstance().getCar("item").getAuto_make_logo(), mycar_logo, options);
			initData();
		
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void successCallback(JSONObject obj) {
		
	}

	@Override
	public void noIntent() {
		
	}

	@Override
	public void successCallback(Object obj, int pos) {
		
	}

	@Override
	public void errorCallback(ProcessStopException e, String tip, int resultcode,
			int position) {
		// Only result code 118 shows the empty-data toast; every other error is ignored here.
		if("118".equals(resultcode+"")){
			Toast.makeText(context, "数据为空", Toast.LENGTH_LONG).show();
		}
		
	}

	@Override
	public void successCallback(Object obj1, Object obj2, int pos) {
		
	}

	@Override
	public void successCallback(Object obj1, Object obj2, Object obj3, int pos) {
		}

	@Override
	public void successCallback(Object obj1, Object obj2, Object obj3, Object obj4,
			int pos) {
		// A flag other than "1" hides the maintenance button. Nothing in this class shows it
		// again, so it stays hidden even if a later reload returns "1".
		is_server_shop = obj4.toString();
		if(!"1".equals(is_server_shop)){
			baoyang_button.setVisibility(View.GONE);
		}
		JSONArray jarray;
		// obj1 is parsed as an array of entries. A missing field makes getString throw, which
		// leaves infos with the entries added so far and skips the redraw and the savings text.
		try {
			jarray = new JSONArray(obj1.toString());
			for(int i=0;i<jarray.length();i++){
				ManualInfo info = new ManualInfo();
				info.setIs_home(jarray.getJSONObject(i).getString("is_home"));
				info.setMileage(jarray.getJSONObject(i).getString("mileage"));
				info.setParts_name(jarray.getJSONObject(i).getString("parts_name"));
				info.setTotle_parts_price(jarray.getJSONObject(i).getString("totle_parts_price"));
				info.setTotle_time_price(jarray.getJSONObject(i).getString("totle_time_price"));
				info.setTotle_price(jarray.getJSONObject(i).getString("totle_price"));
				info.setTotle_sale_price(jarray.getJSONObject(i).getString("totle_sale_price"));
				infos.add(info);
			}
			initMyView();
			// obj3 is the number of upcoming services and obj2 the amount saved; for example, "3"
			// and "200" give a sentence about the next 3 services and "￥200".
			my_info.setText("未来"+obj3.toString()+"次保养将至少为您节省");
			my_price.setText("￥"+obj2.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	
		
	}

	@Override
	public void successCallback(Object obj1, Object obj2, Object obj3, Object obj4,
			Object obj5, int pos) {
		
	}

}
