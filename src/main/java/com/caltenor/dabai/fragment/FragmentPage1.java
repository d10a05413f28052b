/*
 * Home screen fragment that sizes and wires four service tiles, shows a city name and an image
 * carousel, and keeps local preference files in step with the server. onCreateView opens the
 * preference files, sets up the views and posts a user-index request through VolleyHttp with this
 * fragment as the AsyncCallback. onStart runs after onCreateView, so it can build the banner from
 * the carousel JSON cached in customer_info. successCallback(Object, int) then stores VIP,
 * open-city, carousel, push and first-car data. It starts a network-location reverse geocode whose
 * city reaches the Handler, which matches it against the stored open-city list or falls back to
 * the default city.
 */
package com.caltenor.dabai.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.act.MainteManualAct;
import com.caltenor.dabai.act.OpenCityAct;
import com.caltenor.dabai.act.TrafficAct;
import com.caltenor.dabai.act.WriteCarInfoAct;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.beans.CarInfo;
import com.caltenor.dabai.beans.PictureInfo;
import com.caltenor.dabai.callback.AsyncCallback;
import com.caltenor.dabai.dialog.AddressDialog;
import com.caltenor.dabai.dialog.UpdateDialog;
import com.caltenor.dabai.fastscroll.CircleFlowIndicator;
import com.caltenor.dabai.fastscroll.ImageAdapter;
import com.caltenor.dabai.fastscroll.ViewFlow;
import com.caltenor.dabai.slide.SlideMainActivity;
import com.caltenor.dabai.util.ProcessStopException;
import com.caltenor.dabai.util.VolleyHttp;
import com.caltenor.dabai.view.HeaderLayout;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncCallback so VolleyHttp reports back here; of the callbacks, only the
 * two-argument successCallback and noIntent have bodies.
 */
public class FragmentPage1 extends Fragment implements AsyncCallback {
	protected static final String MainTabActivity = null;
	private RelativeLayout faterService;
	private RelativeLayout trafic_lay;
	TextView city_name;
	private RelativeLayout yourselfSelect;
	String url;
	private RelativeLayout my_maintenance;
	RelativeLayout selectCity;
	/**
	 * Each field is a separate private preference file: citycarinfo holds the chosen city and the
	 * open-city list, customer_info the customer id, banner JSON and VIP fields, mycarinfo the
	 * first car and the "hascar" flag, and jpush the push alias and tags.
	 */
	SharedPreferences citycarinfo, customer_info, mycarinfo, cardefalut,
			jpush;
	/**
	 * Message code that ReadJSONFeedTask uses to hand the geocoded city name to the Handler.
	 */
	public static final int CITYNUMBER = 111;
	public static final int CITYNUMBER2 = 222;
	FrameLayout framelayout;
	List<PictureInfo> infos;
	private ViewFlow viewFlow;
	HeaderLayout headerLayout;
	private String[] idss;
	/**
	 * link_url of each carousel entry, kept in the same order as the image list given to
	 * ImageAdapter.
	 */
	private String[] urls;

	@Override
	public void onStart() {
		super.onStart();
		infos = new ArrayList<PictureInfo>();
		mycarinfo = getActivity().getSharedPreferences("carinfo",
				getActivity().MODE_PRIVATE);
		initData();
		framelayout = (FrameLayout) getActivity().findViewById(
				R.id.framelayout);
		initBanner();

	}

	/**
	 * Parses the cached "pic" preference as a JSON array whose entries must each have "pic" and
	 * "link_url". Before any server reply the cached string is "", so the JSONArray constructor
	 * throws and the banner is left unset until successCallback caches carousel data and calls
	 * this again.
	 */
	private void initBanner() {
		try {
			JSONArray ids = new JSONArray(customer_info.getString("pic", ""));
			String[] idss = new String[ids.length()];
			urls = new String[ids.length()];
			for (int i = 0; i < ids.length(); i++) {
				idss[i] = ids.getJSONObject(i).getString("pic");
				urls[i] = ids.getJSONObject(i).getString("link_url");
			}
			WindowManager wm = (WindowManager) getActivity().getSystemService(
					Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			// The cast assumes the container's parent is a LinearLayout; any other parent would
			// throw ClassCastException here.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) framelayout
					.getLayoutParams();
			// Makes the banner half as tall as the screen is wide; for example, a 1080-pixel-wide
			// screen gives a 1080 x 540 banner.
			layoutParams.height = width * 1 / 2;
			layoutParams.width = width;
			framelayout.setLayoutParams(layoutParams);
			viewFlow = (ViewFlow) getActivity().findViewById(R.id.viewflow);
			viewFlow.setAdapter(new ImageAdapter(getActivity(), idss, urls));
			// The side buffer is set to the number of carousel entries.
			viewFlow.setmSideBuffer(ids.length());
			CircleFlowIndicator indic = (CircleFlowIndicator) getActivity()
					.findViewById(R.id.viewflowindic);
			viewFlow.setFlowIndicator(indic);
			viewFlow.setTimeSpan(2000);
			viewFlow.setSelection(3000);
			viewFlow.startAutoFlowTimer();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stores the open-cities endpoint in the url field.
	 */
	private void initData() {
		url = "http://api.carservice.example/api/customer/opencities/";
	}

	/**
	 * Builds a fine-accuracy, low-power Criteria that needs no speed, bearing or altitude and
	 * allows no cost.
	 */
	private Criteria getCriteria() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(false);
		criteria.setBearingRequired(false);
		criteria.setAltitudeRequired(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return criteria;
	}

	/**
	 * Inflates with a null root, so the layout root is not attached to the container. The
	 * preference files must be opened before initView, because initView reads citycarinfo and
	 * initCar reads customer_info.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_1, null);
		citycarinfo = getActivity().getSharedPreferences("citycarinfo",
				getActivity().MODE_PRIVATE);
		customer_info = getActivity().getSharedPreferences("customer_info",
				getActivity().MODE_PRIVATE);
		cardefalut = getActivity().getSharedPreferences("deaultinfo",
				getActivity().MODE_PRIVATE);
		jpush = getActivity().getSharedPreferences("mjpush",
				getActivity().MODE_PRIVATE);
		initView(view);
		initEvent();
		return view;
	}

	/**
	 * Both order tiles take the same path and differ only in order_type: "2" for fast service and
	 * "1" for self-select. With a car on record they open WriteCarInfoAct with an extra; without
	 * one they set MyApp statics and open SlideMainActivity.
	 */
	private void initEvent() {
		trafic_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), TrafficAct.class);
				startActivity(intent);
			}
		});
		faterService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mycarinfo.getBoolean("hascar", false)) {
					Intent intent = new Intent();
					intent.putExtra("order_type", "2");
					intent.setClass(getActivity(), WriteCarInfoAct.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					MyApp.mycartype = "writecar";
					MyApp.order_type = "2";
					intent.setClass(getActivity(), SlideMainActivity.class);
					startActivity(intent);
				}
			}
		});
		yourselfSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mycarinfo.getBoolean("hascar", false)) {
					Intent intent = new Intent();
					intent.putExtra("order_type", "1");
					intent.setClass(getActivity(), WriteCarInfoAct.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					MyApp.mycartype = "writecar";
					MyApp.order_type = "1";
					intent.setClass(getActivity(), SlideMainActivity.class);
					startActivity(intent);
				}
			}
		});

		// Request code 1 is the value onActivityResult checks to take the picked city.
		selectCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), OpenCityAct.class);
				startActivityForResult(intent, 1);
			}
		});
		

		// Maintenance has no order type; with no car it only sets mycartype to "mainmanual" before
		// opening SlideMainActivity.
		my_maintenance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mycarinfo.getBoolean("hascar", false)) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), MainteManualAct.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					MyApp.mycartype = "mainmanual";
					intent.setClass(getActivity(), SlideMainActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * After the city picker returns RESULT_OK, stores the full name under "ercity", and the name
	 * with "市" removed under "cityname" and on screen, plus "cityid". For example, "广州市" is shown
	 * and saved as "广州".
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == getActivity().RESULT_OK) {
				String cityid = data.getStringExtra("city_id");
				String cityname = data.getStringExtra("city_name");
				citycarinfo.edit().putString("ercity", cityname).commit();
				city_name.setText(cityname.replace("市", ""));
				citycarinfo.edit()
						.putString("cityname", cityname.replace("市", ""))
						.commit();
				citycarinfo.edit().putString("cityid", cityid).commit();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each tile is (width - 60) / 2 wide and six sevenths of that tall; for a 1080-pixel screen
	 * that gives w = 510 and a height of 3060 / 7 = 437. All four tiles share the single
	 * LayoutParams object pp.
	 */
	private void initView(View view) {
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int w = (width - 60) / 2;
		faterService = (RelativeLayout) view.findViewById(R.id.fast_service);
		ViewGroup.LayoutParams pp = faterService.getLayoutParams();
		wm.getDefaultDisplay().getHeight();
		pp.height = w * 6 / 7;
		pp.width = w;
		faterService.setLayoutParams(pp);

		yourselfSelect = (RelativeLayout) view.findViewById(R.id.your_self_select);
		yourselfSelect.setLayoutParams(pp);

		trafic_lay = (RelativeLayout) view.findViewById(R.id.trafic_lay);
		trafic_lay.setLayoutParams(pp);
		selectCity = (RelativeLayout) view.findViewById(R.id.select_city_lay);
		city_name = (TextView) view.findViewById(R.id.city_name);
		// Overwrites the label only when a city name has been saved, so otherwise the layout's own
		// text stays.
		if (!"".equals(citycarinfo.getString("cityname", ""))) {
			city_name.setText(citycarinfo.getString("cityname", ""));
		}
		my_maintenance = (RelativeLayout) view
				.findViewById(R.id.my_maintenance);
		my_maintenance.setLayoutParams(pp);
		// The user-index request starts only after every view is bound, because its response
		// handling writes to city_name and the other fields.
		initCar();

	}

	/**
	 * POSTs the stored customer id (empty if none), mobile_model "1", the OS release, the device
	 * model as device_id and soft_version "1.0" with tag 1. The reply arrives in
	 * successCallback(Object, int) or in errorCallback.
	 */
	private void initCar() {
		String murl = "http://api.carservice.example/api/customer/userindex/";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("customer_id",
				customer_info.getString("customer_id", ""));
		datas.put("mobile_model", "1");
		datas.put("system_version", android.os.Build.VERSION.RELEASE);
		datas.put("device_id", android.os.Build.MODEL);
		datas.put("soft_version", "1.0");
		new VolleyHttp(getActivity(), murl, datas, this, 1, "data",
				MyApp.Method_POST);
	}

	/**
	 * Last known network fix. These stay 0.0 when no fix exists, so the geocode request then
	 * carries location=0.0,0.0.
	 */
	double latitude;
	double longitude;
	/**
	 * Kept in a field so a later doWork and onDestroy can unregister it.
	 */
	LocationListener locationListener;

	/**
	 * Unregisters the listener when the fragment is destroyed, so the location service stops
	 * delivering updates to it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (locationListener != null) {
			((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
		}
	}

	private void openGPSSettings() {
		doWork();
	}

	private void doWork() {// 通过网络定位取得经纬度，再请求百度逆地理编码

		String questURL = "http://api.map.baidu.com/geocoder/v2/?output=json";

		LocationManager locationManager = (LocationManager) getActivity()
				.getSystemService(Context.LOCATION_SERVICE);

		// Removes the previous listener before registering a new one, so repeated calls do not
		// stack registrations.
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
		locationListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			// The callbacks only log; the coordinates sent to the geocoder come from
			// getLastKnownLocation below, not from these updates.
			@Override
			public void onLocationChanged(Location location) {

				if (location != null) {
					Log.e("Map", "Location changed : Lat: "
							+ location.getLatitude() + " Lng: "
							+ location.getLongitude());
				}
			}
		};
		// Asks the network provider for updates at most every 1000 ms with no minimum distance.
		locationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
		Location location = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			// Copies the fix into MyApp statics so other code can read it.
			MyApp.lat = latitude;
			MyApp.lng = longitude;
			Log.e("latitude", latitude + "" + longitude);
		}

		// Latitude comes first, so a fix of 30.1, 120.2 gives "&location=30.1,120.2".
		String locationString = "&location=" + latitude + "," + longitude;
		String keyString = "&ak=YOUR_BAIDU_AK";

		questURL = questURL + locationString + keyString;
		Log.e("Location", questURL);
		// The HTTP fetch runs on a background thread, and the JSON is parsed in onPostExecute on
		// the main thread.
		new ReadJSONFeedTask().execute(questURL);
	}

	private class ReadJSONFeedTask extends AsyncTask<String, Void, String> {
		/**
		 * Collects only the city and district text for the log line.
		 */
		StringBuilder stringBuilder = new StringBuilder();

		@Override
		protected String doInBackground(String... urls) {
			return readJSONFeed(urls[0]);
		}

		/**
		 * Expects result.addressComponent.city and district. If readJSONFeed returned "", the
		 * JSONObject constructor throws, and no city is ever sent to the Handler.
		 */
		@Override
		protected void onPostExecute(String result) {

			try {
				// convert JSONObject
				JSONObject jsonObj = new JSONObject(result);

				// get All Contain Locaion
				JSONObject result2 = jsonObj.getJSONObject("result");

				// get addressComponent
				JSONObject addCons = result2.getJSONObject("addressComponent");

				// get city and distrinct
				String city = addCons.getString("city");
				// The city is posted before "district" is read, so a reply without a district
				// still triggers open-city matching.
				Message message = new Message();
				message.obj = city;
				message.what = CITYNUMBER;
				handler.sendMessage(message);
				String distrinct = addCons.getString("district");

				// MK Data format
				String sCity = "城市：" + city;
				String sDistrinct = "    区：" + distrinct;
				stringBuilder.append(sCity + sDistrinct);
				Log.e("LoctionNew", stringBuilder.toString());

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * j counts the open cities that did not match during one scan, and isCity records whether one
	 * did. citylist is set in successCallback before the location lookup starts, so it is filled
	 * before a geocode result arrives.
	 */
	int j = 0;
	JSONArray citylist;
	Boolean isCity = false;

	/**
	 * Performs a blocking GET and joins the body lines with no separators. It returns "" on a
	 * non-200 status or an I/O error, and it shuts down the client's connection manager after each
	 * call. It is called from doInBackground.
	 */
	public String readJSONFeed(String url) {
		StringBuilder stringBuilder = new StringBuilder();
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = httpClient.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				String line;
				while ((line = reader.readLine()) != null) {
					stringBuilder.append(line);
				}
			} else {
				Log.e("JSON", "Failed to download file");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();
		return stringBuilder.toString();
	}

	// 将定位到的城市与已开通城市列表比对，未开通时默认设为深圳
	private Handler handler = new Handler() {
		// Compares the geocoded name, "市" included, with each open city's city_name. A match saves
		// the full name, the shortened name and the city_id, and shows the shortened name. The
		// dialog opens only when j reaches the list length with no match. For example, with three
		// cities and none matching, j becomes 3 at i = 2. With an empty list the loop never runs,
		// and nothing happens.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CITYNUMBER:
				String city = (String) msg.obj;
				// Resets the counters on each message, so an earlier scan cannot affect this one.
				j = 0;
				isCity = false;
				for (int i = 0; i < citylist.length(); i++) {
					try {
						if (city
								.equals(citylist.getJSONObject(i).getString(
										"city_name"))) {
							isCity = true;
							citycarinfo.edit().putString("ercity", city)
									.commit();
							// The full name is stored under "ercity" before "市" is removed for
							// display and for "cityname".
							city = city.replace("市", "");
							city_name.setText(city);
							citycarinfo.edit().putString("cityname", city)
									.commit();
							citycarinfo
									.edit()
									.putString(
											"cityid",
											citylist.getJSONObject(i)
													.getString("city_id"))
									.commit();
						} else {
							j++;
							if (j == citylist.length() && !isCity) {
								// Built only after the last city has been checked, so it appears
								// at most once per scan.
								dialog = new AddressDialog(getActivity(),
										R.style.mystyle, R.layout.customdialog,
										"定位信息", "您所处的地方暂未开通，已默认设为深圳",
										new AddressDialog.getSelMyItem() {
											@Override
											public void getSelectitem(
													int selItem) {
												// Either button choice stores the same default:
												// "深圳市", "深圳" and city id "440300". Only the order
												// of the writes differs.
												if (selItem == 0) {
													citycarinfo
															.edit()
															.putString(
																	"ercity",
																	"深圳市")
															.commit();
													city_name.setText("深圳");
													citycarinfo
															.edit()
															.putString(
																	"cityname",
																	"深圳")
															.commit();
													citycarinfo
															.edit()
															.putString(
																	"cityid",
																	"440300")
															.commit();
												} else {
													city_name.setText("深圳");
													citycarinfo
															.edit()
															.putString(
																	"ercity",
																	"深圳市")
															.commit();
													citycarinfo
															.edit()
															.putString(
																	"cityname",
																	"深圳")
															.commit();
													citycarinfo
															.edit()
															.putString(
																	"cityid",
																	"440300")
															.commit();
												}

											}
										});
								dialog.show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Holds the most recent fallback-city dialog.
	 */
	AddressDialog dialog;
	/**
	 * One CarInfo instance that successCallback and noIntent both fill and then save under the key
	 * "item".
	 */
	CarInfo carInfo = new CarInfo();
	UpdateDialog updateDialog;

	/**
	 * Has an empty body; the user-index reply is handled by the (Object, int) overload.
	 */
	@Override
	public void successCallback(JSONObject response) {
	}

	 /**
	  * Returns this package's versionName; if the lookup throws, it returns the url field instead.
	  */
	 public String getVersion() {  
	        try {  
	            PackageManager manager = getActivity().getPackageManager();  
	            PackageInfo info = manager.getPackageInfo(  
	            		getActivity().getPackageName(), 0);  
	            String version = info.versionName;  
	            return version;  
	        } catch (Exception e) {  
	            e.printStackTrace();
	            return url;  
	        }  
	    }  
	/**
	 * Any missing key throws JSONException, which skips every later step. For example, with no
	 * "jpush" key the car list is never processed and the location lookup never starts. citylist
	 * is assigned before openGPSSettings runs, which the Handler relies on.
	 */
	@Override
	public void successCallback(Object response, int tag) {
		try {
			JSONObject data = new JSONObject(response.toString());
			String android_min_version = data.getString("android_min_version");
			// Compares version strings lexicographically. If the minimum is "1.0" and the
			// installed version is "1.2", the result is negative and only empty Umeng listeners
			// are set. If the minimum is "1.3", UmengUpdateAgent.update runs.
			if(android_min_version.compareTo(getVersion())<0){
				  UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {  
		                @Override  
		                public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {  
		                      
		                }  
		            });

				    UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
				    	@Override
				    	public void onClick(int status) {
				    	}
				    });
			}else{
				 UmengUpdateAgent.update(getActivity());
			}

			// getString returns the JSON text of a nested object, so any non-empty "vip" value is
			// read as an object with vip_sale, status and vip_code.
			if (!"".equals(data.getString("vip"))) {
				JSONObject datajob = data.getJSONObject("vip");
				customer_info.edit()
						.putString("vip_sale", datajob.getString("vip_sale"))
						.commit();
				customer_info.edit()
						.putString("status", datajob.getString("status"))
						.commit();
				customer_info.edit()
						.putString("vip_code", datajob.getString("vip_code"))
						.commit();
			}
			citylist = data.getJSONArray("open_cities");
    		citycarinfo.edit().putString("citylist", citylist.toString()).commit();
			if (!"".equals(data.getJSONArray("carousels").toString())) {
				JSONArray pic2 = data.getJSONArray("carousels");
				// Rewrites the cache and rebuilds the banner only when the carousel JSON text
				// differs from the cached copy.
				if (!pic2.toString().equals(
						customer_info.getString("pic", ""))) {
					customer_info.edit().putString("pic", pic2.toString())
							.commit();
					initBanner();
				}
			}
			// Stores the push alias, and the tags as JSON array text, in the mjpush file.
			if (!"".equals(data.getString("jpush"))) {
				JSONObject jsonObject = data.getJSONObject("jpush");
				JSONArray jsonArray = jsonObject.getJSONArray("jpush_tags");
				jpush.edit()
						.putString("jpush_alias",
								jsonObject.getString("jpush_alias")).commit();
				jpush.edit().putString("jpush_tags", jsonArray.toString())
						.commit();
			}
			JSONArray carArray = data.getJSONArray("customer_auto_list");
			openGPSSettings();
			// Only the first car (i == 0) is copied into mycarinfo and carInfo, while every pass
			// sets "hascar" to true.
			if (carArray.length() > 0) {
				for (int i = 0; i < carArray.length(); i++) {
					if (i == 0) {
						mycarinfo.edit().putBoolean("hascar", true).commit();
						carInfo.setId(carArray.getJSONObject(i).getString(
								"auto_info_id"));
						mycarinfo
								.edit()
								.putString(
										"auto_info_id",
										carArray.getJSONObject(i).getString(
												"auto_info_id")).commit();

						carInfo.setCustomer_auto_id(carArray.getJSONObject(i)
								.getString("customer_auto_id"));
						mycarinfo
								.edit()
								.putString(
										"customer_auto_id",
										carArray.getJSONObject(i).getString(
												"customer_auto_id")).commit();

						carInfo.setAuto_series_name(carArray.getJSONObject(i)
								.getString("auto_series_name"));
						mycarinfo
								.edit()
								.putString(
										"auto_series_name",
										carArray.getJSONObject(i).getString(
												"auto_series_name")).commit();

						carInfo.setAuto_make_logo(carArray.getJSONObject(i)
								.getString("auto_make_logo"));
						mycarinfo
								.edit()
								.putString(
										"auto_make_logo",
										carArray.getJSONObject(i).getString(
												"auto_make_logo")).commit();

						carInfo.setCity_code(carArray.getJSONObject(i)
								.getString("city_code"));
						mycarinfo
								.edit()
								.putString(
										"city_code",
										carArray.getJSONObject(i).getString(
												"city_code")).commit();

						carInfo.setAuto_licence(carArray.getJSONObject(i)
								.getString("auto_licence"));
						mycarinfo
								.edit()
								.putString(
										"auto_licence",
										carArray.getJSONObject(i).getString(
												"auto_licence")).commit();

						carInfo.setMileage(carArray.getJSONObject(i).getString(
								"mileage"));
						mycarinfo.edit()
								.putString("mileage",
										carArray.getJSONObject(i).getString("mileage"))
								.commit();

						carInfo.setYear(carArray.getJSONObject(i).getString(
								"year"));
						mycarinfo.edit()
								.putString("year",
										carArray.getJSONObject(i).getString("year"))
								.commit();

						carInfo.setEngine_capacity(carArray.getJSONObject(i)
								.getString("engine_capacity"));
						mycarinfo
								.edit()
								.putString(
										"engine_capacity",
										carArray.getJSONObject(i).getString(
												"engine_capacity")).commit();

						carInfo.setEc_unit(carArray.getJSONObject(i).getString(
								"ec_unit"));
						mycarinfo.edit()
								.putString("ec_unit",
										carArray.getJSONObject(i).getString("ec_unit"))
								.commit();

						carInfo.setMileage(carArray.getJSONObject(i).getString(
								"mileage"));
						mycarinfo.edit()
								.putString("mileage",
										carArray.getJSONObject(i).getString("mileage"))
								.commit();

						carInfo.setBuy_year(carArray.getJSONObject(i).getString(
								"buy_year"));
						mycarinfo
								.edit()
								.putString("buy_year",
										carArray.getJSONObject(i).getString("buy_year"))
								.commit();

						carInfo.setAuto_licence(carArray.getJSONObject(i)
								.getString("auto_licence"));
						mycarinfo
								.edit()
								.putString(
										"auto_licence",
										carArray.getJSONObject(i).getString(
												"auto_licence")).commit();

						carInfo.setCity_code(carArray.getJSONObject(i)
								.getString("city_code"));
						mycarinfo
								.edit()
								.putString(
										"city_code",
										carArray.getJSONObject(i).getString(
												"city_code")).commit();
						carInfo.setEngine_no(carArray.getJSONObject(i)
								.getString("engine_no"));
						mycarinfo
								.edit()
								.putString(
										"engine_no",
										carArray.getJSONObject(i).getString(
												"engine_no")).commit();
						carInfo.setCarframe_no(carArray.getJSONObject(i)
								.getString("carframe_no"));
						mycarinfo
								.edit()
								.putString(
										"carframe_no",
										carArray.getJSONObject(i).getString(
												"carframe_no")).commit();
						// Saves the filled CarInfo through the application object under the key
						// "item".
						MyApp.getInstance().saveCar("item", carInfo);

					}
					mycarinfo.edit().putBoolean("hascar", true).commit();
				}

			} else {
				// With an empty car list, a user with no stored customer id falls back to the
				// cached car through noIntent. A known customer with no cars has "hascar" cleared.
				if ("".equals(customer_info.getString("customer_id", ""))) {
					noIntent();
				} else {
					mycarinfo.edit().putBoolean("hascar", false).commit();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * These wider callback overloads have empty bodies.
	 */
	@Override
	public void successCallback(Object response, Object response1, int tag) {

	}

	@Override
	public void successCallback(Object response, Object response1,
			Object response2, int tag) {

	}

	@Override
	public void successCallback(Object response, Object response1,
			Object response2, Object response3, int tag) {

	}

	@Override
	public void successCallback(Object response, Object response1,
			Object response2, Object response3, Object response4, int tag) {

	}

	/**
	 * Reopens "carinfo", so it works even if called before onStart. An empty cached series name is
	 * taken to mean no car. Otherwise it rebuilds carInfo from the cached keys, each defaulting to
	 * "", saves it and sets "hascar" to true.
	 */
	@Override
	public void noIntent() {
		mycarinfo = getActivity().getSharedPreferences("carinfo",
				getActivity().MODE_PRIVATE);
		if ("".equals(mycarinfo.getString("auto_series_name", ""))) {
			mycarinfo.edit().putBoolean("hascar", false).commit();
		} else {
			carInfo.setId(mycarinfo.getString("auto_info_id", ""));
			carInfo.setAuto_series_name(mycarinfo.getString(
					"auto_series_name", ""));
			carInfo.setAuto_make_logo(mycarinfo
					.getString("auto_make_logo", ""));
			carInfo.setCity_code(mycarinfo.getString("city_code", ""));
			carInfo.setAuto_licence(mycarinfo.getString("auto_licence", ""));
			carInfo.setMileage(mycarinfo.getString("mileage", ""));
			carInfo.setYear(mycarinfo.getString("year", ""));
			carInfo.setEngine_capacity(mycarinfo
					.getString("engine_capacity", ""));
			carInfo.setEc_unit(mycarinfo.getString("ec_unit", ""));
			carInfo.setCustomer_auto_id(mycarinfo
					.getString("customer_auto_id", ""));
			carInfo.setMileage(mycarinfo.getString("mileage", ""));
			carInfo.setBuy_year(mycarinfo.getString("buy_year", ""));
			carInfo.setAuto_licence(mycarinfo.getString("auto_licence", ""));
			carInfo.setCity_code(mycarinfo.getString("city_code", ""));
			carInfo.setEngine_no(mycarinfo.getString("engine_no", ""));
			carInfo.setCarframe_no(mycarinfo.getString("carframe_no", ""));
			MyApp.getInstance().saveCar("item", carInfo);
			mycarinfo.edit().putBoolean("hascar", true).commit();
		}

	}

	/**
	 * Has an empty body, so a failed user-index request leaves the cached data and the screen
	 * unchanged, and the location lookup, reached only from successCallback, never starts.
	 */
	@Override
	public void errorCallback(ProcessStopException e, String response,
			int resultcode, int tag) {

	}

}
