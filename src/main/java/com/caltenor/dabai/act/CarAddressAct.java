/*
 * Lets the user pick an address and returns it as address, lat and lng extras with RESULT_OK. The
 * address comes either from the customer's saved history or from place suggestions for the text
 * typed into the search box. History is fetched once through VolleyHttp and bound to adlist in
 * successCallback(Object, int). Each text change switches which views are visible and starts send,
 * whose reply parseJsonOBject turns into infos; a Handler message then binds infos to maddlist.
 */
package com.caltenor.dabai.act;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.adapter.CommonAdapter;
import com.caltenor.dabai.adapter.ViewHolder;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.base.BaseActivity;
import com.caltenor.dabai.beans.AddrInfo;
import com.caltenor.dabai.beans.HistoryAddrInfo;
import com.caltenor.dabai.callback.AsyncCallback;
import com.caltenor.dabai.util.MD5;
import com.caltenor.dabai.util.ProcessStopException;
import com.caltenor.dabai.util.VolleyHttp;
import com.caltenor.dabai.view.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarAddressAct extends BaseActivity implements AsyncCallback{
    ImageView comeback;
    private TextWatcher watcher;
    ClearEditText editText;
    ListView adlist,maddlist; 
    List<HistoryAddrInfo> addrInfos;
    List<AddrInfo> infos;
    TextView title;
    private SharedPreferences customer_info;
    View my_lay;
    int p=0;
    /**
     * Message code that handleMessage checks before rebinding the suggestion list.
     */
    public static int UPDATEUI=1;
    LinearLayout my_layout;
    String url,name,city,district;
    private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_act);
		customer_info=getSharedPreferences("customer_info", MODE_PRIVATE);
		initViews();
		initEvents();
	}
	// Queries the Baidu place suggestion API on a background thread; the reply is parsed on the UI
	// thread, which owns infos
	private void send(final CharSequence s){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The typed text goes through MD5.getUTF8XMLString before it is placed in the
					// query string.
					String ss=MD5.getUTF8XMLString(s.toString());
					HttpClient httpClient=new DefaultHttpClient();
					HttpGet httpGet=new HttpGet("http://api.map.baidu.com/place/v2/suggestion?query="+ss+"&region=%E4%B8%9C%E8%8E%9E%E5%B8%82&output=json&ak=YOUR_BAIDU_AK&qq-pf-to=pcqq.discussion");
		    		HttpResponse httpResponse = httpClient.execute(httpGet);
		    		// Only a 200 reply is parsed. Other statuses, and any exception from building
		    		// or running the request, are dropped silently, so the list keeps its last
		    		// contents.
		    		if (httpResponse.getStatusLine().getStatusCode() == 200) {
		    			final String respoce=EntityUtils.toString(httpResponse.getEntity(), "utf-8");
		    			runOnUiThread(new Runnable() {
							@Override
							public void run() {
								parseJsonOBject(respoce);
							}
						});
					}
					httpClient.getConnectionManager().shutdown();
				} catch (Exception e) {					
				}
			}
		}).start();
	}
	
	protected void parseJsonOBject(String respoce) {
		try {
			// Clears the previous suggestions so each reply replaces the list rather than adding
			// to it.
			infos.removeAll(infos);
			JSONObject ob=new JSONObject(respoce);
		JSONArray array=ob.getJSONArray("result");
		for (int i = 0; i < array.length(); i++) {
			AddrInfo info=new AddrInfo();
			info.setLocation(array.getJSONObject(i).getJSONObject("location"));
			info.setUid(array.getJSONObject(i).getString("uid"));
			name = array.getJSONObject(i).getString("name");
			city = array.getJSONObject(i).getString("city");
			district = array.getJSONObject(i).getString("district");
			// District is prefixed first and city second, each only when the name lacks it; name
			// "Park", district "D" and city "C" become "CDPark".
			if (!name.contains(district)) {
				name = district + name;
			}
			if (!name.contains(city)) {
				name = city + name;
			}
			info.setName(name);
			info.setCityid(array.getJSONObject(i).getString("cityid"));
			infos.add(info);
		}
		// The adapter is set from the handler rather than here; a JSONException from any element
		// skips this message, so maddlist is not rebound.
		Message message = new Message();
		message.what = UPDATEUI;
		handler.sendMessage(message);
	} catch (JSONException e) {
		e.printStackTrace();
	}
	}
	@Override
	protected void initViews() {
		maddlist = (ListView) findViewById(R.id.maddress_list);
		my_lay =  findViewById(R.id.my_lay);
		my_layout = (LinearLayout) findViewById(R.id.my_layout);
		comeback=(ImageView)findViewById(R.id.come_back);
		editText=(ClearEditText)findViewById(R.id.search_text);
		adlist=(ListView)findViewById(R.id.address_list);
		title=(TextView)findViewById(R.id.address_title);
		url="http://api.carservice.example/api/customer/cushistoryaddress/";
		initData();
        infos = new ArrayList<AddrInfo>();
        addrInfos = new ArrayList<HistoryAddrInfo>();
		// Made with no Looper argument on the UI thread, so handleMessage runs there too. Each
		// UPDATEUI message builds a new adapter over the same infos list.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == UPDATEUI) {
					maddlist.setAdapter(new CommonAdapter<AddrInfo>(context,
							infos, R.layout.activity_search_item) {

						@Override
						public void convert(ViewHolder helper,final AddrInfo item) {

							helper.setText(R.id.city_name, item.getName());
							helper.getView(R.id.city_name).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.putExtra("address", item.getName());
									try {
										// The coordinates are turned into strings, so 22.5 becomes
										// "22.5"; if location lacks either one, the exception is
										// logged and the result is still returned without it.
										intent.putExtra("lat", item.getLocation().getDouble("lat") + "");
										intent.putExtra("lng", item.getLocation().getDouble("lng") + "");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									setResult(RESULT_OK, intent);
									finish();										
								}
							});
						}
					}
					);
				}
				super.handleMessage(msg);
			}
		};
        watcher=new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Non-empty text hides the history block and its title and shows the suggestions;
				// cleared text does the reverse. A request is sent on every change, including when
				// the box is cleared.
				if(!"".equals(s.toString())){
					my_lay.setVisibility(View.GONE);
					title.setVisibility(View.GONE);
					maddlist.setVisibility(View.VISIBLE);
				}else{
					my_lay.setVisibility(View.VISIBLE);
					title.setVisibility(View.VISIBLE);
					maddlist.setVisibility(View.GONE);
				}
				send(s);			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable view) {			
			}
		};
	}
	private void initData() {
     	Map<String, String> datas = new HashMap<String, String>();
     	datas.put("customer_id", customer_info.getString("customer_id", ""));
     	// p is never changed in this class, so page 0 is always requested.
     	datas.put("page_no", p+"");
     	datas.put("mobile_model", "1");
        datas.put("system_version", Build.VERSION.RELEASE);
        datas.put("device_id", Build.MODEL);
        datas.put("soft_version", "1.0");
		new VolleyHttp(context, url, datas, this, 1, "data", MyApp.Method_POST);
	}

	@Override
	protected void initEvents() {
		comeback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				finish();			
			}
		});
		editText.addTextChangedListener(watcher);
	}
	@Override
	public void successCallback(Object result, int tag) {
		try {
			// A missing key in any element throws, which ends the parse before the list is bound.
			JSONArray array = new JSONArray(result.toString());
			for (int i = 0; i < array.length();i++ ) {
				HistoryAddrInfo info=new HistoryAddrInfo();
				info.setAddress(array.getJSONObject(i).getString("address"));
				info.setLat(array.getJSONObject(i).getString("lat"));
				info.setLng(array.getJSONObject(i).getString("lng"));
				info.setId(array.getJSONObject(i).getString("id"));
				info.setCustomer_id(array.getJSONObject(i).getString("customer_id"));
				addrInfos.add(info);
			}
			// The title and history list appear only when at least one saved address came back.
			if(addrInfos.size()!=0){
				title.setVisibility(View.VISIBLE);
				initListView();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	private void initListView() {
		adlist.setAdapter(new CommonAdapter<HistoryAddrInfo>(context, addrInfos,R.layout.activity_address_item) {

			@Override
			public void convert(ViewHolder helper,final HistoryAddrInfo item) {
				helper.setText(R.id.address_item, item.getAddress());
				helper.getView(R.id.address_item).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.putExtra("address", item.getAddress());
						// Stored lat and lng strings are returned as the server sent them.
						intent.putExtra("lat", item.getLat());
						intent.putExtra("lng", item.getLng());
						setResult(RESULT_OK, intent);
						finish();						
					}
				});
			}			
		});
	}
	@Override
	public void successCallback(Object result, Object s, int tag) {	
	}
	/**
	 * Request failures are ignored; the history block then stays without entries.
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
