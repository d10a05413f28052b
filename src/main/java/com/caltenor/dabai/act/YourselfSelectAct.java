/*
 * Lists service companies for the user's stored city so a store can be picked for a fast service
 * order. initViews shows a progress dialog, and initData posts city_id and customer_id for page 0.
 * The reply's datalist array arrives in successCallback(Object, Object, int), which fills infos
 * and builds the list, and every reply path closes the dialog. Tapping a store logo opens
 * MainComment with that store's id. The select_order button opens FastServiceAct with the
 * company_id field.
 */
package com.caltenor.dabai.act;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.caltenor.dabai.R;
import com.caltenor.dabai.adapter.CommonAdapter;
import com.caltenor.dabai.adapter.ViewHolder;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.base.BaseActivity;
import com.caltenor.dabai.beans.CarListInfo;
import com.caltenor.dabai.callback.AsyncCallback;
import com.caltenor.dabai.dialog.ProessageUtil;
import com.caltenor.dabai.pulltorefreshlistview.widget.RefreshableListView;
import com.caltenor.dabai.pulltorefreshlistview.widget.extend.PullToRefreshListView;
import com.caltenor.dabai.util.ProcessStopException;
import com.caltenor.dabai.util.VolleyHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自己选店 选商家
 * 
 */
public class YourselfSelectAct extends BaseActivity implements AsyncCallback {

	private PullToRefreshListView listView;
	SharedPreferences citycarinfo;
	private SharedPreferences customer_info;
	/**
	 * infos holds the parsed companies shown in the list and is recreated by initData; aInfos
	 * gathers items as rows are bound.
	 */
	List<CarListInfo> infos, aInfos;
	/**
	 * id is what the select_order button sends as company_id.
	 */
	String url, id;
	TextView select_order;
	int old = -1;
	boolean issel = false;
	ProessageUtil proessageUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_list);
		customer_info = getSharedPreferences("customer_info", MODE_PRIVATE);
		citycarinfo = getSharedPreferences("citycarinfo", MODE_PRIVATE);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		aInfos = new ArrayList<CarListInfo>();
		url = "http://api.autoshop.example/api/customer/companylist/";
		listView = (PullToRefreshListView) findViewById(R.id.store_list);
		select_order = (TextView) findViewById(R.id.select_order);
		proessageUtil = new ProessageUtil(this);
		// The dialog opened here is closed in successCallback, noIntent and errorCallback.
		proessageUtil.showDialog();
		initData();
	}

	private void initData() {
		// A fresh infos list for each request keeps earlier results out; only page 0 is requested.
		infos = new ArrayList<CarListInfo>();
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("city_id", citycarinfo.getString("cityid", ""));
		datas.put("customer_id", customer_info.getString("customer_id", ""));
		datas.put("page_no", "0");
		datas.put("mobile_model", "1");
		datas.put("system_version", android.os.Build.VERSION.RELEASE);
		datas.put("device_id", android.os.Build.MODEL);
		datas.put("soft_version", "1.0");
		new VolleyHttp(context, url, datas, this, 1,
				"datalist", "msg", MyApp.Method_POST);
	}

	@Override
	protected void initEvents() {
		select_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(YourselfSelectAct.this, FastServiceAct.class);
				// The id extra is a boolean true, while the chosen company goes in company_id.
				intent.putExtra("id", true);
				intent.putExtra("company_id", id);
				startActivity(intent);

			}
		});
	}

	@Override
	public void successCallback(Object result, int flag) {

	}

	@Override
	public void successCallback(Object result, Object result2, int flag) {
		try {
			// Each element must have id, good_rate, logo and name. If one is missing, getString
			// throws JSONException, the list is not built, and the dialog still closes. An empty
			// array shows a prompt and still sets an empty list.
			JSONArray array = new JSONArray(result.toString());
			for (int i = 0; i < array.length(); i++) {
				CarListInfo carListInfo = new CarListInfo();
				carListInfo.setId(array.getJSONObject(i).getString("id"));
				carListInfo.setGood_rate(array.getJSONObject(i)
						.getString("good_rate"));
				carListInfo.setLogo(array.getJSONObject(i).getString("logo"));
				carListInfo.setName(array.getJSONObject(i).getString("name"));
				infos.add(carListInfo);
			}
			if (0 == infos.size()) {
				Toast.makeText(context, "请添加车辆信息", Toast.LENGTH_LONG).show();
			}
			initListView();
			proessageUtil.dissmisDialog();
		} catch (JSONException e1) {
			e1.printStackTrace();
			proessageUtil.dissmisDialog();
		}
	}

	private void initListView() {
		// 下拉刷新
		CommonAdapter<CarListInfo> adapter = new CommonAdapter<CarListInfo>(
				context, infos, R.layout.activity_store_item) {

			@Override
			public void convert(ViewHolder helper,
					final CarListInfo item) {
				// Every call to convert appends its item, so aInfos grows once per bind rather
				// than once per company.
				aInfos.add(item);
				helper.setText(R.id.store_name, item.getName());
				helper.setImageByUrl(R.id.storeimage, item.getLogo());
				helper.setText(R.id.store_great, item.getGood_rate());
				// Only the logo image opens the store's page; no row click listener is set here.
				helper.getView(R.id.storeimage).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(YourselfSelectAct.this,MainComment.class);
								intent.putExtra("id", item.getId());
								startActivity(intent);
							
							}
						});
			}
		};
		listView.setAdapter(adapter);

		// Both pull-down refresh and pull-up loading only sleep 1500 ms in updateBackground.
		// updateUI does nothing, so infos and the adapter stay as first loaded.
		listView.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {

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
			}
		});
		// 上拉加载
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

			}
		});
	}

	@Override
	public void successCallback(Object result, Object result2, Object result3,
			int flag) {

	}

	@Override
	public void successCallback(Object result, Object result2, Object result3,
			Object result4, int flag) {

	}

	@Override
	public void successCallback(Object result, Object result2, Object result3,
			Object result4, Object result5, int flag) {

	}

	@Override
	public void noIntent() {
		proessageUtil.dissmisDialog();
	}

	@Override
	public void errorCallback(ProcessStopException result, String result2,
			int result3, int flag) {
		proessageUtil.dissmisDialog();
		// Comparing the code as text matches when result3 is 154, which shows a no-car notice;
		// other codes only close the dialog.
		if("154".equals(result3+"")){
			Toast.makeText(context, "该用户还没有添加车辆", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void successCallback(JSONObject result) {

	}

}
