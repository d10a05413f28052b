/*
 * Shows a pull-to-refresh list of service stores for the city saved in the citycarinfo
 * preferences, fetched page by page with POST requests to a company-list endpoint. Creating the
 * view shows a progress dialog and requests page 0. The three-argument success callback parses the
 * reply into CarListInfo entries in infos and builds a new adapter over them. Pulling down resets
 * page to 0 and starts a fresh infos list; pulling up increments page and appends the next page to
 * the same infos. The error and noIntent callbacks dismiss the dialog.
 */
package com.caltenor.dabai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.caltenor.dabai.R;
import com.caltenor.dabai.act.FastServiceAct;
import com.caltenor.dabai.act.MainComment;
import com.caltenor.dabai.act.RuzhuActivity;
import com.caltenor.dabai.adapter.CommonAdapter;
import com.caltenor.dabai.adapter.ViewHolder;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.beans.CarListInfo;
import com.caltenor.dabai.callback.AsyncCallback;
import com.caltenor.dabai.dialog.ProessageUtil;
import com.caltenor.dabai.pulltorefreshlistview.widget.RefreshableListView;
import com.caltenor.dabai.pulltorefreshlistview.widget.extend.PullToRefreshListView;
import com.caltenor.dabai.util.ProcessStopException;
import com.caltenor.dabai.util.VolleyHttp;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPage2 extends Fragment implements AsyncCallback {

	int old = -1;
	boolean issel = false;
	/**
	 * Page number sent as page_no. It is reset to 0 by initData and by a pull-down, and raised by
	 * one on each pull-up.
	 */
	int page=0;
	private PullToRefreshListView listView;
	private SharedPreferences customer_info; 
	String url;
	String id;
	TextView select_order;
	TextView ruzhu_button;
	/**
	 * Backs the adapter. initData replaces it with an empty list, while moreData keeps it, so a
	 * pull-up's entries are added after the earlier pages.
	 */
	List<CarListInfo> infos;
	SharedPreferences citycarinfo;
	ProessageUtil proessageUtil;
	List<CarListInfo> aInfos;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_store_list, null);
		// Both preference files must be loaded before initViews, because initViews triggers
		// initData, which reads cityid from citycarinfo.
		customer_info = getActivity().getSharedPreferences("customer_info",
				Activity.MODE_PRIVATE);
		citycarinfo = getActivity().getSharedPreferences("citycarinfo", Activity.MODE_PRIVATE);
		initViews(view);
		initEvents();
		return view;
	}

	private void initViews(View view) {
		aInfos=new ArrayList<CarListInfo>();
		url="http://api.carservice.example/api/customer/companylist/";
		listView = (PullToRefreshListView)view.findViewById(R.id.store_list);
		select_order=(TextView)view.findViewById(R.id.select_order);
		ruzhu_button=(TextView)view.findViewById(R.id.ruzhu_button);
		proessageUtil=new ProessageUtil(getActivity());
		// The dialog is shown before the first request and is dismissed in successCallback,
		// noIntent or errorCallback.
		proessageUtil.showDialog();
		initData();
	}
	
	private void initData() {
		// Forces page 0 even when this is reached after pull-ups, so a refresh always restarts
		// from the first page.
		if(page>0){
			page=0;
		}
		infos=new ArrayList<CarListInfo>();
		final Map<String, String> datas = new HashMap<String, String>();
		datas.put("city_id", citycarinfo.getString("cityid", ""));
		datas.put("customer_lat", MyApp.lat+"");
		datas.put("customer_lng", MyApp.lng+"");
		datas.put("page_no", page+"");
		new VolleyHttp(getActivity(), url, datas, this, 1, "datalist", "msg",MyApp.Method_POST);
	}
	
	private void moreData() {
		final Map<String, String> datas = new HashMap<String, String>();
		datas.put("city_id", citycarinfo.getString("cityid", ""));
		datas.put("customer_lat", MyApp.lat+"");
		datas.put("customer_lng", MyApp.lng+"");
		datas.put("page_no", page+"");
		// Unlike initData, this request also sends device fields and leaves infos as it is, so the
		// parsed page is appended to the entries already listed.
		datas.put("mobile_model", "1");
		datas.put("system_version", android.os.Build.VERSION.RELEASE);
		datas.put("device_id", android.os.Build.MODEL);
		datas.put("soft_version", "1.0");
		new VolleyHttp(getActivity(), url, datas, this, 1, "datalist", "msg",MyApp.Method_POST);
	}
	
	protected void initEvents() {
		select_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getActivity(), FastServiceAct.class);
				intent.putExtra("id", true);
				// id is sent to FastServiceAct as the company_id extra, next to a boolean id extra
				// set to true.
				intent.putExtra("company_id", id);
				startActivity(intent);
			}
		});
		ruzhu_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getActivity(), RuzhuActivity.class);
				startActivity(intent);
			}
		});
	}


	@Override
	public void successCallback(JSONObject response) {
		
	}

	@Override
	public void successCallback(Object response, int tag) {
		
	}

	@Override
	public void successCallback(Object response, Object response1, int tag) {
		try {
			// Only response is read, as a JSON array; response1 and tag are ignored. If a
			// JSONException occurs, the rest of the block is skipped: entries parsed before the
			// bad one stay in infos, the list is not rebuilt and the dialog stays up.
			JSONArray array=new JSONArray(response.toString());
			for(int i=0;i<array.length();i++){
				CarListInfo info=new CarListInfo();
				info.setId(array.getJSONObject(i).getString("id"));
				info.setAddress(array.getJSONObject(i).getString("address"));
				info.setGood_rate(array.getJSONObject(i).getString("good_rate"));
				info.setLogo(array.getJSONObject(i).getString("logo"));
				info.setName(array.getJSONObject(i).getString("name"));
				info.setDistance(array.getJSONObject(i).getString("distance"));
				info.setSupport_visit(array.getJSONObject(i).getString("support_visit"));
				info.setLowest_discount(array.getJSONObject(i).getString("lowest_discount"));
				infos.add(info);
			}
			// infos holds every page loaded so far, so after a pull-up this toast only appears if
			// the whole list is still empty.
			if(infos.size()==0){
				Toast.makeText(getActivity(), "该城市暂没有为你服务的4s店", Toast.LENGTH_LONG).show();
			}
			initListView();
			proessageUtil.dissmisDialog();
		} catch (JSONException e) {
			e.printStackTrace();
		}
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

	@Override
	public void noIntent() {
		proessageUtil.dissmisDialog();
	}

	@Override
	public void errorCallback(ProcessStopException e, String messageToUser,
			int resultcode, int tag) {
		proessageUtil.dissmisDialog();
		// resultcode is turned into a string and compared, which matches on the int values 154 and
		// 155. Other codes only close the dialog.
		if("154".equals(resultcode+"")){
			Toast.makeText(getActivity(), "该用户还没有添加车辆", Toast.LENGTH_LONG).show();
		}
		if("155".equals(resultcode+"")){
			Toast.makeText(getActivity(), "该城市没有可以为用户的车服务的4S店", Toast.LENGTH_LONG).show();
		}
	}
	
	
	
	/**
	 * The "0.00" pattern always gives exactly two fraction digits and a leading zero for values
	 * below 1. DecimalFormat rounds half-even by default.
	 */
	public String floatchage(float price){
		DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
		String p=decimalFormat.format(price);//format 返回的是字符串
		return p;
	}
	
	/**
	 * Formats a fraction as a percentage with one decimal, e.g. 0.956 gives 95.6. The ".0" pattern
	 * has no minimum integer digits, so 0.004 gives ".4".
	 */
	public String goodchage(float price){
		DecimalFormat decimalFormat=new DecimalFormat(".0");//保留1位小数
		String p=decimalFormat.format(price*100);//format 返回的是字符串
		return p;
	}
	
	/**
	 * Turns a discount fraction into a tenths value, e.g. 0.85 gives 8.5, shown with the 折起
	 * suffix. Values below 0.1 lose the leading zero in the same way as in goodchage.
	 */
	public String danchage(float price){
		DecimalFormat decimalFormat=new DecimalFormat(".0");//保留1位小数
		String p=decimalFormat.format(price*10);//format 返回的是字符串
		return p;
	}
	
	private void initListView() {
		// A new adapter is built over the whole infos list after every response, so the list shows
		// all pages loaded so far.
		CommonAdapter<CarListInfo> commonAdapter = new CommonAdapter<CarListInfo>(
				getActivity(), infos, R.layout.activity_store_item) {

			@Override
			public void convert(ViewHolder helper, final CarListInfo item) {
				aInfos.add(item);
				helper.setText(R.id.store_name, item.getName());
				helper.setImageByUrl(R.id.storeimage, item.getLogo());
				// good_rate, distance and lowest_discount must be numeric strings, otherwise
				// Float.parseFloat throws NumberFormatException while the row is being bound.
				helper.setText(R.id.store_great, goodchage(Float.parseFloat(item.getGood_rate()))+"%");
				helper.setText(R.id.distance, floatchage(Float.parseFloat(item
						.getDistance()))+"km");
				// A discount of exactly 1 means no discount, so the label is hidden. Otherwise,
				// for example, 0.7 shows as 7.0折起.
				if(Float.parseFloat(item.getLowest_discount())==1){
					helper.getView(R.id.store_zhe).setVisibility(View.GONE);
				}
				else{
					helper.setText(R.id.store_zhe, danchage(Float.parseFloat(item.getLowest_discount()))+"折起");
				}
				helper.setText(R.id.store_address, item.getAddress());
				// Only the exact string "1" shows the store_shang marker. Any other value hides
				// it, so a recycled row never keeps the marker from a previous store.
				if("1".equals(item.getSupport_visit())){
					helper.getView(R.id.store_shang).setVisibility(View.VISIBLE);
				}else{
					helper.getView(R.id.store_shang).setVisibility(View.GONE);
				}
				
				helper.getView(R.id.my_store).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), MainComment.class);
						intent.putExtra("id", item.getId());
						startActivity(intent);
					}
				});
			}
		};
		listView.setAdapter(commonAdapter);
		listView.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {

			@Override
			public void onUpdateStart() {

			}

			@Override
			public void updateUI() {
				// Pull-down refresh reloads from page 0 and replaces infos through initData.
				page=0;
				initData();
			}

			@Override
			public void updateBackground() {
				try {
					// Sleeps for 1.5 seconds. An interruption is only printed, which just ends the
					// wait early.
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		});
		listView.setOnPullUpUpdateTask(new RefreshableListView.OnPullUpUpdateTask() {

			@Override
			public void onUpdateStart() {

			}

			@Override
			public void updateBackground() {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void updateUI() {
				// page is incremented before moreData reads it, so the first pull-up after a load
				// asks for page 1.
				page++;
				moreData();
			}

		});
	}
}
