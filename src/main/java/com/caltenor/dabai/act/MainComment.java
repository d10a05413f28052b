/*
 * Shows one company's profile above four tab fragments. onCreate reads the company id from the
 * launching intent, binds the views, posts a company-info request and wires the back and favourite
 * buttons. The info reply is handled under tag 1 in successCallback(Object, int), which fills the
 * review counts, good rate, stars, address, name, logo and favourite state. Tapping the favourite
 * icon flips is_collected locally, redraws the icon, disables it and posts a request. The tag-2
 * reply to that request shows a toast and re-enables the icon. The click handler and both
 * callbacks share is_collected and tpye.
 */
package com.caltenor.dabai.act;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltenor.dabai.R;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.callback.AsyncCallback;
import com.caltenor.dabai.fragment.FragmentFour;
import com.caltenor.dabai.fragment.FragmentOne;
import com.caltenor.dabai.fragment.FragmentThree;
import com.caltenor.dabai.fragment.FragmentTwo;
import com.caltenor.dabai.util.ProcessStopException;
import com.caltenor.dabai.util.VolleyHttp;
import com.caltenor.dabai.view.IndicatorComment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainComment extends IndicatorComment implements AsyncCallback {
	public static final int FRAGMENT_ONE = 0;
	public static final int FRAGMENT_TWO = 1;
	public static final int FRAGMENT_THREE = 2;
	public static final int FRAGMENT_FOUR = 3;
	public static final int FRAGMENT_FIVE = 4;
	private ImageView star1,star2,star3,star4,star5;
	private TextView goodComm,name;
	/**
	 * is_collected holds "1" while the company is a favourite; the other strings are review counts
	 * filled by the tag-1 reply.
	 */
	private String  good, bad,mid,
	sum,id, url,curl,is_collected;
	String tpye;
	private ImageView imageView;//收藏
	 public ImageView header_back;
	 private List<ImageView> imageViews;
	 private SharedPreferences customer_info;
	 private DisplayImageOptions options;
	 TextView store_address;//地址
	 ImageView ava;//商家图片
	 String imgurl;
	 TextView textSelect;
	/**
	 * The order matters: initData reads customer_info and initEvent attaches listeners to
	 * header_back and imageView, and initMyView sets all three, so it must run first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = "http://api.shop-service.example/api/customer/companyinfo/";
		curl = "http://api.shop-service.example/api/customer/handlecollection/";
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		// getStringExtra gives null when the intent carries no "id", and that null is then stored
		// in both id and the static MyApp.company_id.
		MyApp.company_id = id;
		initMyView();
		initData();
		initEvent();
		
	}
	
	private void initEvent(){
		header_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		imageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The flip is relative to the current state. If is_collected is "1", the request
				// code becomes "2" (remove) and is_collected becomes "0"; otherwise the code is
				// "1" (add) and is_collected becomes "1". The icon changes before the server
				// answers.
				tpye = "1".equals(is_collected) ? "2" : "1";
				is_collected = "1".equals(tpye) ? "1" : "0";
				showCollected();
				// The icon stays disabled until the tag-2 success callback enables it again, so no
				// second toggle can start meanwhile.
				imageView.setEnabled(false);
				initCollect();
			}});
	}
	
	/**
	 * 已收藏时显示选中的收藏图标
	 */
	private void showCollected() {
		imageView.setImageResource("1".equals(is_collected) ? R.drawable.list_ico_collect_selected : R.drawable.list_ico_collect_default);
	}
	
	protected void initCollect() {
		Map<String,String> datas=new HashMap<String, String>();
		datas.put("company_id", id);
		datas.put("handlecode", tpye);
		datas.put("customer_id", customer_info.getString("customer_id", ""));
		datas.put("mobile_model", "1");
		datas.put("system_version", Build.VERSION.RELEASE);
		datas.put("device_id", Build.MODEL);
		datas.put("soft_version", "1.0");
		// Tag 2 is the value the two-object successCallback switches on; handlecode carries tpye
		// exactly as the click handler set it.
		new VolleyHttp(MainComment.this.getApplicationContext(), curl, datas, MainComment.this, 2, "resultcode", "msg", MyApp.Method_POST);
		}
	
	/**
	 * The stars are added to imageViews in order, so imageViews index i is star i+1, which the
	 * star loop in successCallback relies on.
	 */
	private void initMyView() {	
		imageViews=new ArrayList<ImageView>();
		customer_info = getSharedPreferences("customer_info", MODE_PRIVATE);
		goodComm = (TextView)findViewById(R.id.good_common);
		imageView = (ImageView)findViewById(R.id.collection_img);
		name = (TextView) findViewById(R.id.store_name);
		star1 = (ImageView) findViewById(R.id.start_1);
		imageViews.add(star1);
		star2 = (ImageView) findViewById(R.id.start_2);
		imageViews.add(star2);
		star3 = (ImageView) findViewById(R.id.start_3);
		imageViews.add(star3);
		star4 = (ImageView) findViewById(R.id.start_4);
		imageViews.add(star4);
		star5 = (ImageView) findViewById(R.id.start_5);
		imageViews.add(star5);
		store_address = (TextView) findViewById(R.id.store_address);
		name=(TextView) findViewById(R.id.store_name);
		ava = (ImageView) findViewById(R.id.imageView1);
		header_back = (ImageView) findViewById(R.id.header_back);
		textSelect = (TextView)findViewById(R.id.textSelect);
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		Map<String,String> datas=new HashMap<String, String>();
		datas.put("company_id", id);
		datas.put("type", "2");
		datas.put("data_id", "0");
		datas.put("customer_id", customer_info.getString("customer_id", ""));
		datas.put("mobile_model", "1");
		datas.put("system_version", Build.VERSION.RELEASE);
		datas.put("device_id", Build.MODEL);
		datas.put("soft_version", "1.0");
		new VolleyHttp(MainComment.this.getApplicationContext(), url, datas, MainComment.this, 1, "data", MyApp.Method_POST);
	}

	/**
	 * Registers four tabs with ids 0 to 3 and returns FRAGMENT_ONE; FRAGMENT_FIVE gets no tab.
	 */
	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		tabs.add(new TabInfo(FRAGMENT_ONE, getString(R.string.fragment_1),
				false, "0", FragmentOne.class));
		tabs.add(new TabInfo(FRAGMENT_TWO, getString(R.string.fragment_2),
				false, "0", FragmentTwo.class));
		tabs.add(new TabInfo(FRAGMENT_THREE, getString(R.string.fragment_3),
				false, "0", FragmentThree.class));
		tabs.add(new TabInfo(FRAGMENT_FOUR, getString(R.string.fragment_4),
				false, "0", FragmentFour.class));
		return FRAGMENT_ONE;
	}

	@Override
	public void successCallback(JSONObject obj) {
	
	}

	@Override
	public void noIntent() {
		
	}

	@Override
	public void successCallback(Object obj, int pos) {
		switch (pos) {
		case 1:
			try {
				// The tag-1 payload is a JSON array whose first element holds "company_info". A
				// missing key makes getString throw, and the catch then skips every update after
				// that point.
				JSONObject jobj = new JSONArray(obj.toString()).getJSONObject(0).getJSONObject("company_info");
			 sum=jobj.getString("total_sum");
			 bad=jobj.getString("poor_sum");
			 mid=jobj.getString("middle_sum");
			 good = jobj.getString("good_sum");
			// Inherited text view i receives ssArray[i], so the counts go out in the order total,
			// poor, middle, good.
			String[] ssArray = new String[]{sum,bad,mid,good};
			for(int i = 0;i<textViews.size();i++){
				textViews.get(i).setText(ssArray[i]);
			}
			// An empty good_rate leaves the text unchanged. Otherwise the fraction is scaled to a
			// percentage, so "0.5" shows as "50.0%".
			if(!"".equals(jobj.getString("good_rate"))){
			float f = (Float.parseFloat(jobj.getString("good_rate"))*100);
			goodComm.setText(f+"%");
			}
			// An empty serve_stars counts as zero. The loop runs while i < star, so a fraction
			// rounds up: "3.5" shows stars 1 to 4 (i = 0, 1, 2, 3).
			float star = "".equals(jobj.getString("serve_stars")) ? 0 : Float.parseFloat(jobj.getString("serve_stars"));
			if(star>0){
				for(int i=0;i<star;i++){
					imageViews.get(i).setVisibility(View.VISIBLE);
				}
			}
			// optString yields "" when the key is absent, and showCollected draws that as the
			// default icon.
			is_collected = jobj.optString("is_collected");
			showCollected();
			store_address.setText(jobj.getString("address"));
			name.setText(jobj.getString("name"));
			imgurl = jobj.getString("logo");
			// The logo is cached both in memory and on disc.
			options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
			ImageLoader.getInstance().displayImage(imgurl, ava, options);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}


	@Override
	public void errorCallback(ProcessStopException e, String tip, int resultcode,
			int position) {
	
	}

	@Override
	public void successCallback(Object obj1, Object obj2, int pos) {
		switch (pos) {
		case 2:
			// tpye still holds the code the click handler sent, so "1" confirms an add and any
			// other value a removal.
			if("1".equals(tpye)){
				Toast.makeText(getBaseContext(), "添加收藏成功", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getBaseContext(), "取消收藏成功", Toast.LENGTH_SHORT).show();
			}
			imageView.setEnabled(true);

		default:
			break;
		}
	}

	@Override
	public void successCallback(Object obj1, Object obj2, Object obj3, int pos) {
		
	}

	@Override
	public void successCallback(Object obj1, Object obj2, Object obj3, Object obj4,
			int pos) {
		
	}

	@Override
	public void successCallback(Object obj1, Object obj2, Object obj3, Object obj4,
			Object obj5, int pos) {
		
	}

	

	
	
}
