/*
 * Shows the shops that can serve the current car for a list of parts, and lets the user pick one
 * to book. onCreate reads the part ids and the order type from the intent and the city from
 * preferences. initData then posts them, with the current time, to one endpoint under tag 1. That
 * reply's date/price array fills a horizontal strip, and its shop array fills the list. Tapping a
 * strip entry calls upmyData, which posts again with that date under tag 2 and rebuilds only the
 * list. A shop's book button opens a login notice when no customer id is saved, and otherwise
 * opens the order form with the shop's data and the chosen serve time.
 */
package com.caltenor.dabai.act;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.adapter.CommonAdapter;
import com.caltenor.dabai.adapter.ViewHolder;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.base.BaseActivity;
import com.caltenor.dabai.beans.CarInfo;
import com.caltenor.dabai.beans.CompaniesDetailInfo;
import com.caltenor.dabai.beans.PriceMinMenuInfo;
import com.caltenor.dabai.callback.AsyncCallback;
import com.caltenor.dabai.dialog.ProessageUtil;
import com.caltenor.dabai.util.ProcessStopException;
import com.caltenor.dabai.util.VolleyHttp;
import com.caltenor.dabai.view.HeaderLayout;
import com.caltenor.dabai.view.HorizontalListView;
import com.caltenor.dabai.view.HorizontalListViewAdapter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncCallback, but only the three-argument successCallback and noIntent do anything;
 * every other callback is left empty.
 */
@SuppressWarnings("deprecation")
public class SelectStoreAct extends BaseActivity implements AsyncCallback {
	String url;
	ListView listView;
	/**
	 * One entry per strip item, in the same order as titles and mTitles, so a strip position
	 * indexes this list to get the date to query again.
	 */
	List<PriceMinMenuInfo> priceMinMenuInfos;
	/**
	 * A new dialog is assigned on every request, so later dismiss calls act on the dialog of the
	 * latest request.
	 */
	ProessageUtil proessageUtil;
	/**
	 * Backing list for the shop ListView; each request starts a new empty list and the success
	 * callback fills it.
	 */
	List<CompaniesDetailInfo> companiesDetailInfos;
	HeaderLayout headerLayout;
	SharedPreferences citycarinfo, customer_info;
	String cityid;
	/**
	 * Sent with every request and passed to the order form under the key ordertpye.
	 */
	String order_type;// 订单类型
	ArrayList<String> partlist;
	/**
	 * "order" preferences; initData stores the encoded part list here so that upmyData can resend
	 * it without the intent.
	 */
	SharedPreferences orderinfo;// 获取订单信息
	/**
	 * Strip price labels, "￥" followed by each entry's price.
	 */
	String[] titles;
	/**
	 * Date sent with a booking, in the form the server sends it (Unix seconds as a string). The
	 * tag 1 reply sets it to the first strip date, and upmyData sets it to the tapped date.
	 */
	String serve_time;
	List<CarInfo> infos;// 车辆信息
	/**
	 * Strip date labels, formatted as yyyy-MM-dd.
	 */
	String[] mTitles;
	HorizontalListViewAdapter hListViewAdapter;
	HorizontalListView hListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_mstore_item);
		MyApp.getInstance().addActivity(this);
		citycarinfo = getSharedPreferences("citycarinfo", MODE_PRIVATE);
		customer_info = getSharedPreferences("customer_info", MODE_PRIVATE);
		cityid = citycarinfo.getString("cityid", "");
		Intent intent = getIntent();
		order_type = intent.getStringExtra("order_type");
		// Precondition: this extra must be present, because initData iterates it and a null list
		// throws NullPointerException.
		partlist = intent.getStringArrayListExtra("partlist");
		url = "https://api.storeservice.example/api/Baoyang/CompaniesList";
		orderinfo = getSharedPreferences("order", MODE_PRIVATE);
		initData();
		initViews();
		// initEvents reads headerLayout, so it must run after initViews.
		initEvents();
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		proessageUtil = new ProessageUtil(this);
		proessageUtil.showDialog();
		priceMinMenuInfos = new ArrayList<PriceMinMenuInfo>();
		companiesDetailInfos = new ArrayList<CompaniesDetailInfo>();
		String data = "";
		// Builds a JSON-style array of quoted ids by hand: parts a and b give ["a","b"], and an
		// empty list gives "[]".
		for (int i = 0; i < partlist.size(); i++) {
			if (i == partlist.size() - 1) {
				data = data + "\"" + partlist.get(i) + "\"";
			} else {
				data = data + "\"" + partlist.get(i) + "\",";
			}
		}
		data = "[" + data + "]";
		// commit writes synchronously, so the string is stored before any strip tap can make
		// upmyData read it.
		orderinfo.edit().putString("partlist", data.toString()).commit();
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("auto_info_id", MyApp.getInstance().getCar("item").getId());
		datas.put("partlist", data.toString());
		datas.put("order_type", order_type);
		datas.put("city_code", citycarinfo.getString("cityid", ""));
		// Unix seconds by integer division; for example, 1700000000123 ms becomes "1700000000".
		datas.put("timestr", System.currentTimeMillis() / 1000 + "");
		datas.put("lat", MyApp.lat + "");
		datas.put("lng", MyApp.lng + "");
		datas.put("mobile_model", "1");
		datas.put("system_version",
				android.os.Build.VERSION.RELEASE);
		datas.put("device_id", android.os.Build.MODEL);
		datas.put("soft_version", "1.0");
		// Tag 1 selects the branch of successCallback that builds both the strip and the list.
		new VolleyHttp(context, url, datas, this, 1, "priceMinMenu",
				"companiesDetail", MyApp.Method_POST);
	}

	/**
	 * Re-query for one date from the strip. It clears the shop list and uses tag 2, so only the shop
	 * list is rebuilt and the strip keeps its entries and selection; the dates are replaced when
	 * the reply arrives.
	 */
	private void upmyData(String date) {
		proessageUtil = new ProessageUtil(this);
		proessageUtil.showDialog();
		serve_time = date;
		companiesDetailInfos = new ArrayList<CompaniesDetailInfo>();
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("auto_info_id", MyApp.getInstance().getCar("item").getId());
		datas.put("partlist", orderinfo.getString("partlist", ""));
		datas.put("order_type", order_type);
		datas.put("city_code", citycarinfo.getString("cityid", ""));
		datas.put("timestr", date);
		datas.put("lat", MyApp.lat + "");
		datas.put("lng", MyApp.lng + "");
		datas.put("mobile_model", "1");
		datas.put("system_version",
				android.os.Build.VERSION.RELEASE);
		datas.put("device_id", android.os.Build.MODEL);
		datas.put("soft_version", "1.0");
		new VolleyHttp(context, url, datas, this, 2, "priceMinMenu",
				"companiesDetail", MyApp.Method_POST);
	}

	@Override
	protected void initViews() {
		headerLayout = (HeaderLayout) findViewById(R.id.select_mstore_header);
		headerLayout.setHeaderTitle("4S店选择");
	}

	/**
	 * Two decimals, half-even rounding. For example, 3.456 gives "3.46", and 0.5 gives "0.50".
	 */
	public String floatchage(float price) {
		DecimalFormat df = new DecimalFormat("0.00");
		String p = df.format(price);
		return p;
	}

	/**
	 * Turns the good rate into a percent with one decimal: 0.956 gives 95.6 and "95.6", and 1
	 * gives "100.0". The pattern requires no integer digit, so 0.004 gives 0.4 and ".4".
	 */
	public String goodchage(float price) {
		DecimalFormat df = new DecimalFormat(".0");
		String p = df.format(price * 100);
		return p;
	}

	/**
	 * Scales the sale ratio by ten and keeps one decimal: 0.85 gives 8.5 and "8.5", which the list
	 * shows followed by 折起, and 0.8 gives "8.0". Rounding is half-even.
	 */
	public String danchage(float price) {
		DecimalFormat df = new DecimalFormat(".0");
		String p = df.format(price * 10);
		return p;
	}

	@SuppressWarnings("deprecation")
	public void initListView() {
		// A fresh adapter is set on every call, so the list shows whatever companiesDetailInfos
		// refers to at that moment; the tag 2 branch relies on this after upmyData swaps the list.
		listView = (ListView) findViewById(R.id.mystore_item);
		listView.setAdapter(new CommonAdapter<CompaniesDetailInfo>(context,
				companiesDetailInfos, R.layout.select_store_item) {
			@Override
			public void convert(ViewHolder helper, final CompaniesDetailInfo item) {
				helper.setImageByUrl(R.id.storeimage, item.getLogo());
				helper.setText(R.id.store_name, item.getName());
				helper.setText(R.id.store_address, item.getAddress());
				// parseFloat throws NumberFormatException for a missing or non-numeric good_rate,
				// distances or sale, and nothing here catches it.
				helper.setText(R.id.store_great,
						goodchage(Float.parseFloat(item.getGood_rate())) + "%");
				helper.setText(R.id.pice_number, "￥" + item.getTotle_fee());
				TextView text = (TextView) helper.getView(R.id.pice_number);
				// The strike-through marks totle_fee as the original price shown beside
				// totle_fee_min.
				text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				helper.setText(R.id.m_price, item.getTotle_fee_min());
				helper.setText(R.id.item_diatance,
						floatchage(Float.parseFloat(item.getDistances())) + "km");
				helper.setText(R.id.store_zhe,
						danchage(Float.parseFloat(item.getSale())) + "折起");
				helper.setText(R.id.pice_service_num, "(含上门服务费"
						+ item.getServe_fee() + "元)");
				helper.getView(R.id.book_order_button).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								// An empty or absent customer_id leads to NoticeLoging alone, with
								// none of the shop extras.
								if("".equals(customer_info.getString("customer_id", ""))){
									intent.setClass(SelectStoreAct.this, NoticeLoging.class);
								}else{
									intent.putExtra("name", item.getName());
									intent.putExtra("address", item.getAddress());
									intent.putExtra("ordertpye", order_type);
									intent.putExtra("company_id", item.getId());
									// Read when the button is clicked, so it holds the last date
									// tapped on the strip, or otherwise the first date of the
									// first reply.
									intent.putExtra("serve_time", serve_time);
									intent.putExtra("begintime",
											item.getOpentime_begin());
									intent.putExtra("endtime", item.getOpentime_end());
									intent.putExtra("price", item.getTotle_fee_min());
									intent.putExtra("sprice", item.getTotle_fee());
									// Only the first time_limit entry's id is sent. If that array
									// is empty, the JSONException is printed and the order form
									// still opens without time_limit_id.
									try {
										intent.putExtra("time_limit_id",item.getTime_limit().getJSONObject(0).getString("id"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									intent.putExtra("company_id", item.getId());
									intent.setClass(SelectStoreAct.this,
											WriteOrderAct.class);
								}
								startActivity(intent);
							}
						});
			}
		});
	}

	public void initUI() {
		hListView = (HorizontalListView) findViewById(R.id.horizon_listview);
		// The adapter is built from the arrays passed here. The tag 2 branch assigns new arrays to
		// titles and mTitles but never calls initUI, so the strip keeps the labels of the first
		// reply.
		hListViewAdapter = new HorizontalListViewAdapter(
				getApplicationContext(), titles, mTitles);
		hListView.setAdapter(hListViewAdapter);
		hListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				hListViewAdapter.setSelectIndex(position);
				hListViewAdapter.notifyDataSetChanged();
				// position indexes priceMinMenuInfos, which after a tag 2 reply is the list from
				// that reply.
				upmyData(priceMinMenuInfos.get(position).getDate());
			}
		});
	}

	@Override
	protected void initEvents() {
		// The header logo acts as a back button and closes this screen.
		headerLayout.mIvLogo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void successCallback(JSONObject object) {

	}

	@Override
	public void successCallback(Object isObject, int tag) {

	}

	@Override
	public void successCallback(Object object, Object object2, int tag) {
		// Both branches parse object as the date/price array and object2 as the shop array. Tag 1
		// also sets the default serve_time and builds the strip; tag 2 rebuilds only the list.
		switch (tag) {
		case 1:
			try {
				JSONArray date = new JSONArray(object.toString());
				titles = new String[date.length()];
				mTitles = new String[date.length()];
				for (int i = 0; i < date.length(); i++) {
					PriceMinMenuInfo pInfo = new PriceMinMenuInfo();
					// Only the first entry sets the default serve time, so a booking made without
					// tapping the strip uses that date.
					if (i == 0) {
						serve_time = date.getJSONObject(i).getString("date");
					}
					pInfo.setDate(date.getJSONObject(i).getString("date"));
					pInfo.setPrice(date.getJSONObject(i).getString("price"));
					titles[i] = "￥" + date.getJSONObject(i).getString("price");
					// date is Unix seconds, and multiplying by 1000 gives the milliseconds Date
					// expects; the result is formatted in the device time zone. A non-numeric date
					// throws NumberFormatException, which this catch does not cover.
					long f = Long
							.parseLong(date.getJSONObject(i).getString("date")) * 1000;
					String da = new SimpleDateFormat("yyyy-MM-dd")
							.format(new Date(f));
					mTitles[i] = da;
					// Appends to the empty list created in initData, so index i matches titles[i]
					// and mTitles[i].
					priceMinMenuInfos.add(pInfo);
				}

				JSONArray array = new JSONArray(object2.toString());
				for (int i = 0; i < array.length(); i++) {
					CompaniesDetailInfo detailInfo = new CompaniesDetailInfo();
					detailInfo.setAddress(array.getJSONObject(i).getString(
							"address"));
					detailInfo.setDay_orders_limit(array.getJSONObject(i)
							.getString("day_orders_limit"));
					detailInfo.setDiscount_autopart(array.getJSONObject(i)
							.getString("discount_autopart"));
					detailInfo.setDiscount_totalprice(array.getJSONObject(i)
							.getString("discount_totalprice"));
					detailInfo.setDiscount_worktime(array.getJSONObject(i)
							.getString("discount_worktime"));
					detailInfo.setDistances(array.getJSONObject(i).getString(
							"distances"));
					detailInfo.setGood_rate(array.getJSONObject(i).getString(
							"good_rate"));
					detailInfo.setId(array.getJSONObject(i).getString("id"));
					detailInfo.setLat(array.getJSONObject(i).getString("lat"));
					detailInfo.setLng(array.getJSONObject(i).getString("lng"));
					detailInfo.setLogo(array.getJSONObject(i).getString("logo"));
					detailInfo
							.setName(array.getJSONObject(i).getString("name"));
					detailInfo.setOpentime_begin(array.getJSONObject(i)
							.getString("opentime_begin"));
					detailInfo.setOpentime_end(array.getJSONObject(i)
							.getString("opentime_end"));
					detailInfo.setSale(array.getJSONObject(i).getString("sale"));
					detailInfo.setServe_fee(array.getJSONObject(i).getString(
							"serve_fee"));
					detailInfo.setTime_limit(array.getJSONObject(i)
							.getJSONArray("time_limit"));
					detailInfo.setTotle_fee(array.getJSONObject(i).getString(
							"totle_fee"));
					detailInfo.setTotle_fee_min(array.getJSONObject(i)
							.getString("totle_fee_min"));
					companiesDetailInfos.add(detailInfo);
				}
				// The strip and the list are built before the dialog is dismissed. On a
				// JSONException neither is built and the dialog stays open.
				initUI();
				initListView();
				proessageUtil.dissmisDialog();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				JSONArray date = new JSONArray(object.toString());
				// A new list, so strip taps now read the new dates even though the strip labels
				// are unchanged.
				priceMinMenuInfos = new ArrayList<PriceMinMenuInfo>();
				titles = new String[date.length()];
				mTitles = new String[date.length()];
				for (int i = 0; i < date.length(); i++) {
					PriceMinMenuInfo pInfo = new PriceMinMenuInfo();
					pInfo.setDate(date.getJSONObject(i).getString("date"));
					pInfo.setPrice(date.getJSONObject(i).getString("price"));
					titles[i] = "￥" + date.getJSONObject(i).getString("price");
					long f = Long
							.parseLong(date.getJSONObject(i).getString("date")) * 1000;
					String da = new SimpleDateFormat("yyyy-MM-dd")
							.format(new Date(f));
					mTitles[i] = da;
					priceMinMenuInfos.add(pInfo);
				}
				JSONArray array = new JSONArray(object2.toString());
				for (int i = 0; i < array.length(); i++) {
					CompaniesDetailInfo detailInfo = new CompaniesDetailInfo();
					detailInfo.setAddress(array.getJSONObject(i).getString(
							"address"));
					detailInfo.setDay_orders_limit(array.getJSONObject(i)
							.getString("day_orders_limit"));
					detailInfo.setDiscount_autopart(array.getJSONObject(i)
							.getString("discount_autopart"));
					detailInfo.setDiscount_totalprice(array.getJSONObject(i)
							.getString("discount_totalprice"));
					detailInfo.setDiscount_worktime(array.getJSONObject(i)
							.getString("discount_worktime"));
					detailInfo.setDistances(array.getJSONObject(i).getString(
							"distances"));
					detailInfo.setGood_rate(array.getJSONObject(i).getString(
							"good_rate"));
					detailInfo.setId(array.getJSONObject(i).getString("id"));
					detailInfo.setLat(array.getJSONObject(i).getString("lat"));
					detailInfo.setLng(array.getJSONObject(i).getString("lng"));
					detailInfo.setLogo(array.getJSONObject(i).getString("logo"));
					detailInfo
							.setName(array.getJSONObject(i).getString("name"));
					detailInfo.setOpentime_begin(array.getJSONObject(i)
							.getString("opentime_begin"));
					detailInfo.setOpentime_end(array.getJSONObject(i)
							.getString("opentime_end"));
					detailInfo.setSale(array.getJSONObject(i).getString("sale"));
					detailInfo.setServe_fee(array.getJSONObject(i).getString(
							"serve_fee"));
					detailInfo.setTime_limit(array.getJSONObject(i)
							.getJSONArray("time_limit"));
					detailInfo.setTotle_fee(array.getJSONObject(i).getString("totle_fee"));
					detailInfo.setTotle_fee_min(array.getJSONObject(i).getString("totle_fee_min"));
					// upmyData emptied companiesDetailInfos, so only this reply's shops are shown.
					companiesDetailInfos.add(detailInfo);
				}
				initListView();
				proessageUtil.dissmisDialog();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Does nothing, so on this path the progress dialog is not dismissed.
	 */
	@Override
	public void errorCallback(ProcessStopException e, String errormsg,
			int resultcode, int tag) {

	}

	@Override
	public void successCallback(Object left, Object leftPart, Object rightWheel,
			int tag) {

	}

	@Override
	public void successCallback(Object str, Object carInfoModel,
			Object carInfoArray, Object leftWheelArray,
			int tag) {

	}

	@Override
	public void successCallback(Object str, Object carInfoArray,
			Object objectWheel, Object leftPartArray, Object rightPartArray,
			int tag) {

	}

	@Override
	public void noIntent() {
		// Dismisses the dialog of the most recent request, whether it came from initData or
		// upmyData.
		proessageUtil.dissmisDialog();
	}
}
