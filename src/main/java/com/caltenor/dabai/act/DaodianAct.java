/*
 * Lets the user pick a service date, a store and a time slot, then passes that choice on to order
 * entry. onCreate reads the city from preferences and the part list from the Intent, then initData
 * posts the first query with tag 1. successCallback parses the date/price menu and the store list,
 * builds the horizontal date strip (tag 1 only) and the store ListView. Picking a date calls
 * pudateData, which re-queries with tag 2 and rebuilds only the store list. Each store row
 * inflates one clickable view per time slot and records it in limits, whose index is the button id
 * that onClick uses to fill the order Intent.
 */
package com.caltenor.dabai.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.caltenor.dabai.beans.TimeLimit;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 4S店选择：按日期显示门店、价格和可预约时段
 */

@SuppressLint("HandlerLeak")
public class DaodianAct extends BaseActivity implements AsyncCallback, View.OnClickListener
{
	HorizontalListView hListView;
	HorizontalListViewAdapter hListViewAdapter;
	/**
	 * Price labels for the date strip, one per date entry, each "￥" plus the server price; rebuilt
	 * on every successful response.
	 */
	String[] titles;
	HeaderLayout headerLayout;
	ListView listView;
	LinearLayout tiemlayout;
	LayoutInflater inflaters;
	TextView price;
	TextView time;
	TextView button;
	View view;
	/**
	 * Every time slot bound so far, in the order rows were bound; a slot button's view id is its
	 * index here, which onClick relies on.
	 */
	List<TimeLimit> limits;
	TimerTask task;
	ProessageUtil proessageUtil;
	String cityid;
	SharedPreferences citycarinfo;
	SharedPreferences customer_info;
	String order_type;
	ArrayList<String> partlist;
	String url;
	List<PriceMinMenuInfo> priceMinMenuInfos;
	List<CompaniesDetailInfo> companiesDetailInfos;
	/**
	 * Date labels for the strip, parallel to titles: each entry's "date" seconds formatted as
	 * yyyy-MM-dd.
	 */
	String[] mTitles;
	/**
	 * Service date sent with the order: the first date of the initial response, then whatever date
	 * pudateData last requested.
	 */
	String serve_time;
	List<CarInfo> infos;
	/**
	 * The "order" preferences; initData stores the serialised part list here so pudateData can
	 * resend it without rebuilding it.
	 */
	SharedPreferences orderinfo;

	/**
	 * Runs on the main thread when initEvent's timer fires; it closes the loading dialog and gives
	 * every recorded slot button its index as id and this activity as click listener.
	 */
	public Handler handler = new Handler()
	{

		public void handleMessage(Message msg)
		{
			proessageUtil.dissmisDialog();
			if (limits.size() > 0)
			{
				// Reassigns ids from 0 upward so each button id again matches its index in limits,
				// whatever ids binding gave it.
				for (int i = 0; i < limits.size(); i++)
				{
					limits.get(i).getButton().setId(i);
					limits.get(i).getButton().setOnClickListener(DaodianAct.this);
				}
			}
			super.handleMessage(msg);
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_mstore_item);
		MyApp.getInstance().addActivity(this);
		// Both preference files must be open before initData, which reads the city id and the
		// customer's login state.
		citycarinfo = getSharedPreferences("citycarinfo", Context.MODE_PRIVATE);
		customer_info = getSharedPreferences("customer_info", Context.MODE_PRIVATE);
		cityid = citycarinfo.getString("cityid", "");
		Intent intent = getIntent();
		order_type = intent.getStringExtra("order_type");
		// partlist must be present: initData iterates it without a null check.
		partlist = intent.getStringArrayListExtra("partlist");
		url = "https://api.carservice.example/api/Baoyang/CompaniesList";
		inflaters = LayoutInflater.from(context);
		limits = new ArrayList<TimeLimit>();
		orderinfo = DaodianAct.this.getSharedPreferences("order", Context.MODE_PRIVATE);
		// initData posts the request before the views are set up; the lists and date strip are
		// built later, in successCallback.
		initData();
		initViews();
		initEvents();
	}

	/**
	 * Shows the loading dialog and requests the first date menu and store list with tag 1. The
	 * parts become a JSON array literal: ["a","b"] for two parts, "[]" for none.
	 */
	private void initData()
	{
		proessageUtil = new ProessageUtil(this);
		proessageUtil.showDialog();
		priceMinMenuInfos = new ArrayList<PriceMinMenuInfo>();
		companiesDetailInfos = new ArrayList<CompaniesDetailInfo>();
		String partliststr = "";
		for (int i = 0; i < partlist.size(); i++)
		{
			// The last element gets no trailing comma, so the joined string stays valid JSON.
			if (i == partlist.size() - 1)
			{
				partliststr = partliststr + "\"" + partlist.get(i) + "\"";
			} else
			{
				partliststr = partliststr + "\"" + partlist.get(i) + "\",";
			}

		}
		partliststr = "[" + partliststr + "]";
		orderinfo.edit().putString("partlist", partliststr.toString()).commit();
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("auto_info_id", MyApp.getInstance().getCar("item").getId());
		datas.put("partlist", partliststr.toString());
		datas.put("order_type", order_type);
		datas.put("city_code", citycarinfo.getString("cityid", ""));
		// The first query uses the current time in whole seconds; later queries send the chosen
		// date instead.
		datas.put("timestr", System.currentTimeMillis() / 1000 + "");
		datas.put("lat", MyApp.lat + "");
		datas.put("lng", MyApp.lng + "");
		datas.put("mobile_model", "1");
		datas.put("system_version", Build.VERSION.RELEASE);
		datas.put("device_id", Build.MODEL);
		datas.put("soft_version", "1.0");
		// Tag 1 routes the response to the first-load branch of successCallback; the two key names
		// are the response fields returned as object and object1.
		new VolleyHttp(context, url, datas, this, 1, "priceMinMenu", "companiesDetail", MyApp.Method_POST);
	}

	/**
	 * Re-queries for a chosen date with tag 2. It reuses the stored part list and clears the store
	 * list before the new response fills it.
	 */
	private void pudateData(String date)
	{
		proessageUtil = new ProessageUtil(this);
		proessageUtil.showDialog();
		companiesDetailInfos = new ArrayList<CompaniesDetailInfo>();
		// Recorded before the request returns, so serve_time already names the new date even if
		// the query fails.
		serve_time = date;
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("auto_info_id", MyApp.getInstance().getCar("item").getId());
		datas.put("partlist", orderinfo.getString("partlist", ""));
		datas.put("order_type", order_type);
		datas.put("city_code", citycarinfo.getString("cityid", ""));
		datas.put("timestr", date);
		datas.put("lat", MyApp.lat + "");
		datas.put("lng", MyApp.lng + "");
		datas.put("mobile_model", "1");
		datas.put("system_version", Build.VERSION.RELEASE);
		datas.put("device_id", Build.MODEL);
		datas.put("soft_version", "1.0");
		new VolleyHttp(context, url, datas, this, 2, "priceMinMenu", "companiesDetail", MyApp.Method_POST);
	}

	@Override
	protected void initViews()
	{
		headerLayout = (HeaderLayout) findViewById(R.id.select_mstore_header);
		headerLayout.setHeaderTitle("4S店选择");

	}

	/**
	 * Formats with two decimals, e.g. 3.456f gives "3.46"; used for distances and slot prices.
	 */
	public String floatchage(float price)
	{
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		String p = decimalFormat.format(price);
		return p;
	}

	/**
	 * Turns a rate fraction into a percentage with one decimal, e.g. 0.95 gives "95.0"; the ".0"
	 * pattern leaves out a leading zero, so 0.005 gives ".5".
	 */
	public String goodchage(float price)
	{
		DecimalFormat decimalFormat = new DecimalFormat(".0");
		String p = decimalFormat.format(price * 100);
		return p;
	}

	/**
	 * Scales a fraction by ten for the "折起" label, e.g. 0.85 gives "8.5".
	 */
	public String danchage(float price)
	{
		DecimalFormat decimalFormat = new DecimalFormat(".0");
		String p = decimalFormat.format(price * 10);
		return p;
	}

	/**
	 * Binds companiesDetailInfos to the store ListView; must run after the list is filled, as
	 * successCallback does for both tags.
	 */
	public void initListView()
	{
		listView = (ListView) findViewById(R.id.mystore_item);
		listView.setAdapter(new CommonAdapter<CompaniesDetailInfo>(context, companiesDetailInfos, R.layout.select_shang_item)
		{

			@Override
			public void convert(ViewHolder helper, CompaniesDetailInfo item)
			{
				// Rate, distance and sale arrive as strings and go through Float.parseFloat, so a
				// non-numeric value throws here while the row is bound.
				helper.setImageByUrl(R.id.storeimage, item.getLogo());
				helper.setText(R.id.shang_store_name, item.getName());
				helper.setText(R.id.shang_store_address, item.getAddress());
				helper.setText(R.id.shang_store_great, goodchage(Float.parseFloat(item.getGood_rate())) + "%");
				helper.setText(R.id.item_diatance, floatchage(Float.parseFloat(item.getDistances())) + "km");
				helper.setText(R.id.total_fee, "￥" + item.getTotle_fee());
				helper.setText(R.id.shang_store_zhe, danchage(Float.parseFloat(item.getSale())) + "折起");
				tiemlayout = (LinearLayout) helper.getView(R.id.time_line);
				// Clears slot views left by an earlier bind, so a reused row shows only this
				// store's slots.
				tiemlayout.removeAllViews();
				// One inflated view per entry of the store's time_limit array; an entry missing a
				// key is skipped by the outer catch.
				for (int i = 0; i < item.getTime_limit().length(); i++)
				{
					try
					{
						JSONObject object = item.getTime_limit().getJSONObject(i);
						TimeLimit timelimit = new TimeLimit();
						view = inflaters.inflate(R.layout.daodian_lisy_item, null);
						time = (TextView) view.findViewById(R.id.item_time);
						try
						{
							String startsecond;
							String endsecond;
							// time_begin and time_end are seconds; % 3600 / 60 gives minutes and /
							// 3600 gives hours. For 30600 that is 8 h and 30 min, shown as "8:30";
							// minutes under ten get a leading zero, so 32400 gives "9:00".
							if (Long.parseLong(object.getString("time_begin")) % 3600 / 60 >= 10)
							{
								startsecond = Long.parseLong(object.getString("time_begin")) % 3600 / 60 + "";
							} else
							{
								startsecond = "0" + Long.parseLong(object.getString("time_begin")) % 3600 / 60 + "";
							}
							if (Long.parseLong(object.getString("time_end")) % 3600 / 60 >= 10)
							{
								endsecond = Long.parseLong(object.getString("time_end")) % 3600 / 60 + "";
							} else
							{
								endsecond = "0" + Long.parseLong(object.getString("time_end")) % 3600 / 60 + "";
							}
							// The hour is not reduced modulo 24, so a value beyond one day prints
							// hours above 23.
							time.setText(Long.parseLong(object.getString("time_begin")) / 3600 + ":" + startsecond + "-" + Long.parseLong(object.getString("time_end")) / 3600 + ":"
									+ endsecond);
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
						price = (TextView) view.findViewById(R.id.item_price);
						price.setText("￥" + floatchage(Float.parseFloat(object.getString("totle_fee_sale"))));
						button = (TextView) view.findViewById(R.id.item_button);
						// Keeps the slot's views and the store's name, address, fee and id
						// together so a click needs only the index.
						timelimit.setButton(button);
						timelimit.setPrice(price);
						timelimit.setTime(time);
						timelimit.setTotal_fee(item.getTotle_fee());
						timelimit.setTime_begin(object.getString("time_begin"));
						timelimit.setTime_end(object.getString("time_end"));
						timelimit.setPriceNum(object.getString("totle_fee_sale"));
						timelimit.setCompanyname(item.getName());
						timelimit.setCompanyaddress(item.getAddress());
						timelimit.setTime_limit_id(object.getString("id"));
						timelimit.setId(item.getId());
						limits.add(timelimit);
						// The new slot's index becomes its button id; the delayed handler later
						// sets the same ids again.
						button.setId(limits.size() - 1);
						button.setOnClickListener(DaodianAct.this);
						tiemlayout.addView(view);
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

			}

		});
	}

	/**
	 * Builds the horizontal date strip from titles and mTitles; only the first response calls it.
	 */
	public void initUI()
	{
		hListView = (HorizontalListView) findViewById(R.id.horizon_listview);
		hListViewAdapter = new HorizontalListViewAdapter(getApplicationContext(), titles, mTitles);
		hListView.setAdapter(hListViewAdapter);
		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Highlights the tapped date, then reloads stores for that date; position indexes
				// priceMinMenuInfos, which has one entry per label.
				hListViewAdapter.setSelectIndex(position);
				hListViewAdapter.notifyDataSetChanged();
				pudateData(priceMinMenuInfos.get(position).getDate());
			}
		});

	}

	@Override
	protected void initEvents()
	{

		// The header logo acts as the back button.
		headerLayout.mIvLogo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	public void successCallback(JSONObject object)
	{

	}

	/**
	 * Closes the loading dialog only for result codes 110 and 155; other errors leave it showing.
	 */
	@Override
	public void errorCallback(ProcessStopException e, String messageToUser, int resultcode, int tag)
	{
		if ("110".equals(resultcode + "") || "155".equals(resultcode + ""))
		{
			proessageUtil.dissmisDialog();
		}
	}

	@Override
	public void successCallback(Object object, int tag)
	{

	}

	/**
	 * Both tags parse object as the date/price menu and object1 as the store array. Tag 1 builds
	 * the date strip, the store list and the delayed listener pass; tag 2 refreshes only the store
	 * list and listeners. On a JSON error the dialog is dismissed and nothing is shown.
	 */
	@Override
	public void successCallback(Object object, Object object1, int tag)
	{
		switch (tag)
		{
		case 1:
			try
			{
				JSONArray date = new JSONArray(object.toString());
				titles = new String[date.length()];
				mTitles = new String[date.length()];
				for (int i = 0; i < date.length(); i++)
				{
					PriceMinMenuInfo pInfo = new PriceMinMenuInfo();
					// Only the first date of the initial response becomes the default service
					// date.
					if (i == 0)
					{
						serve_time = date.getJSONObject(i).getString("date");
					}
					pInfo.setDate(date.getJSONObject(i).getString("date"));
					pInfo.setPrice(date.getJSONObject(i).getString("price"));
					titles[i] = "￥" + date.getJSONObject(i).getString("price");
					// The server date is in seconds; times 1000 gives the milliseconds Date
					// expects, formatted in the device's default time zone.
					long s = Long.parseLong(date.getJSONObject(i).getString("date")) * 1000;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String da = sdf.format(new Date(s));
					mTitles[i] = da;
					priceMinMenuInfos.add(pInfo);
				}
				// Every key read below is required: a missing one throws, skips the rest of the
				// parsing and drops to the catch.
				JSONArray array = new JSONArray(object1.toString());
				for (int i = 0; i < array.length(); i++)
				{
					CompaniesDetailInfo detailInfo = new CompaniesDetailInfo();
					detailInfo.setAddress(array.getJSONObject(i).getString("address"));
					detailInfo.setDay_orders_limit(array.getJSONObject(i).getString("day_orders_limit"));
					detailInfo.setDiscount_autopart(array.getJSONObject(i).getString("discount_autopart"));
					detailInfo.setDiscount_totalprice(array.getJSONObject(i).getString("discount_totalprice"));
					detailInfo.setDiscount_worktime(array.getJSONObject(i).getString("discount_worktime"));
					detailInfo.setDistances(array.getJSONObject(i).getString("distances"));
					detailInfo.setGood_rate(array.getJSONObject(i).getString("good_rate"));
					detailInfo.setId(array.getJSONObject(i).getString("id"));
					detailInfo.setLat(array.getJSONObject(i).getString("lat"));
					detailInfo.setLng(array.getJSONObject(i).getString("lng"));
					detailInfo.setLogo(array.getJSONObject(i).getString("logo"));
					detailInfo.setName(array.getJSONObject(i).getString("name"));
					detailInfo.setOpentime_begin(array.getJSONObject(i).getString("opentime_begin"));
					detailInfo.setOpentime_end(array.getJSONObject(i).getString("opentime_end"));
					detailInfo.setSale(array.getJSONObject(i).getString("sale"));
					detailInfo.setServe_fee(array.getJSONObject(i).getString("serve_fee"));
					detailInfo.setTime_limit(array.getJSONObject(i).getJSONArray("time_limit"));
					detailInfo.setTotle_fee(array.getJSONObject(i).getString("totle_fee"));
					detailInfo.setTotle_fee_min(array.getJSONObject(i).getString("totle_fee_min"));
					companiesDetailInfos.add(detailInfo);
				}
				// The date strip must be built before the list; initEvent must come last, since it
				// wires the slot buttons the list creates.
				initUI();
				initListView();
				initEvent();
			} catch (JSONException e)
			{
				e.printStackTrace();
				proessageUtil.dissmisDialog();
			}
			break;
		case 2:
			try
			{
				JSONArray date = new JSONArray(object.toString());
				// Tag 2 replaces the menu list, so later strip taps index the newest dates.
				priceMinMenuInfos = new ArrayList<PriceMinMenuInfo>();
				titles = new String[date.length()];
				mTitles = new String[date.length()];
				for (int i = 0; i < date.length(); i++)
				{
					PriceMinMenuInfo pInfo = new PriceMinMenuInfo();
					pInfo.setDate(date.getJSONObject(i).getString("date"));
					pInfo.setPrice(date.getJSONObject(i).getString("price"));
					titles[i] = "￥" + date.getJSONObject(i).getString("price");
					long s = Long.parseLong(date.getJSONObject(i).getString("date")) * 1000;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String da = sdf.format(new Date(s));
					mTitles[i] = da;
					priceMinMenuInfos.add(pInfo);
				}
				JSONArray array = new JSONArray(object1.toString());
				for (int i = 0; i < array.length(); i++)
				{
					CompaniesDetailInfo detailInfo = new CompaniesDetailInfo();
					detailInfo.setAddress(array.getJSONObject(i).getString("address"));
					detailInfo.setDay_orders_limit(array.getJSONObject(i).getString("day_orders_limit"));
					detailInfo.setDiscount_autopart(array.getJSONObject(i).getString("discount_autopart"));
					detailInfo.setDiscount_totalprice(array.getJSONObject(i).getString("discount_totalprice"));
					detailInfo.setDiscount_worktime(array.getJSONObject(i).getString("discount_worktime"));
					detailInfo.setDistances(array.getJSONObject(i).getString("distances"));
					detailInfo.setGood_rate(array.getJSONObject(i).getString("good_rate"));
					detailInfo.setId(array.getJSONObject(i).getString("id"));
					detailInfo.setLat(array.getJSONObject(i).getString("lat"));
					detailInfo.setLng(array.getJSONObject(i).getString("lng"));
					detailInfo.setLogo(array.getJSONObject(i).getString("logo"));
					detailInfo.setName(array.getJSONObject(i).getString("name"));
					detailInfo.setOpentime_begin(array.getJSONObject(i).getString("opentime_begin"));
					detailInfo.setOpentime_end(array.getJSONObject(i).getString("opentime_end"));
					detailInfo.setSale(array.getJSONObject(i).getString("sale"));
					detailInfo.setServe_fee(array.getJSONObject(i).getString("serve_fee"));
					detailInfo.setTime_limit(array.getJSONObject(i).getJSONArray("time_limit"));
					detailInfo.setTotle_fee(array.getJSONObject(i).getString("totle_fee"));
					detailInfo.setTotle_fee_min(array.getJSONObject(i).getString("totle_fee_min"));
					companiesDetailInfos.add(detailInfo);
				}
				// Rebuilds the store adapter on the list that pudateData emptied before this
				// request.
				initListView();
				initEvent();
			} catch (JSONException e)
			{
				e.printStackTrace();
				proessageUtil.dissmisDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 延时1.5秒后为各时段按钮设置编号和点击监听
	 */
	private void initEvent()
	{
		// A Timer thread fires once after 1500 ms and posts to handler, which wires the slot
		// buttons on the main thread; the message payload is not read.
		task = new TimerTask()
		{
			@Override
			public void run()
			{
				Message message = new Message();
				message.obj = 1;
				handler.sendMessage(message);
			}
		};
		Timer timer = new Timer();
		timer.schedule(task, 1500);
	}

	@Override
	public void successCallback(Object object, Object object1, Object object2, int tag)
	{

	}

	@Override
	public void successCallback(Object object, Object object1, Object object2, Object object3, int tag)
	{

	}

	@Override
	public void successCallback(Object object, Object object1, Object object2, Object object3, Object object4, int tag)
	{

	}

	/**
	 * Called when no network is available; it only closes the loading dialog.
	 */
	@Override
	public void noIntent()
	{
		proessageUtil.dissmisDialog();

	}

	/**
	 * Handles a tap on a slot button. Without a stored customer_id it opens the login notice;
	 * otherwise the button id selects the slot in limits, whose fields fill the order Intent.
	 */
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		// A missing customer_id reads as "", which counts as not logged in.
		if ("".equals(customer_info.getString("customer_id", "")))
		{
			intent.setClass(DaodianAct.this, NoticeLoging.class);
		} else
		{
			int id = v.getId();
			intent.putExtra("ordertpye", order_type);
			// serve_time is the last requested date, not a field of the slot itself.
			intent.putExtra("serve_time", serve_time);
			intent.putExtra("begintime", limits.get(id).getTime_begin());
			intent.putExtra("endtime", limits.get(id).getTime_end());
			intent.putExtra("name", limits.get(id).getCompanyname());
			intent.putExtra("address", limits.get(id).getCompanyaddress());
			intent.putExtra("price", limits.get(id).getPriceNum());
			// "price" carries the slot's sale price and "sprice" the store's total fee.
			intent.putExtra("sprice", limits.get(id).getTotal_fee());
			intent.putExtra("time_limit_id", limits.get(id).getTime_limit_id());
			intent.putExtra("company_id", limits.get(id).getId());
			intent.setClass(DaodianAct.this, WriteOrderAct.class);
		}
		startActivity(intent);
	}

}
