/*
 * Lists the customer's orders of type "3" and lets every row request cancellation. onCreateView
 * reads customer_info from SharedPreferences and calls initData, which posts the customer id and
 * device details with tag 3. successCallback(Object, int) parses the array into infos and builds
 * the adapter in initListView. A row's click calls CanecleData, and the tag 7 reply handled by
 * successCallback(Object, Object, int) shows the message, clears infos and runs initData again. No
 * progress dialog is shown.
 */
package com.caltenor.dabai.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.caltenor.dabai.R;
import com.caltenor.dabai.adapter.CommonAdapter;
import com.caltenor.dabai.adapter.ViewHolder;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.beans.OrderInfo;
import com.caltenor.dabai.callback.AsyncCallback;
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

public class FragmThree extends BaseCommentFragment implements AsyncCallback {
	/**
	 * Sent as data_id; nothing here changes it, so every request sends 0.
	 */
	int p=0;
	View mview;
    /**
     * pstatue holds the pay status of the row convert is binding and is rewritten on each call.
     */
    String pstatue,curl;
	

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		curl = "https://api.orders.example/api/customer/usercancelorder/";
		mMainView=inflater.inflate(R.layout.fragment_two, container,
				false);
		listView=(PullToRefreshListView) mMainView.findViewById(R.id.list);
		// customer_info must be set before initData, which reads customer_id from it; a missing
		// key sends an empty id.
		customer_info = getActivity().getSharedPreferences("customer_info", Context.MODE_PRIVATE);
		// infos is created once; the reload after a cancel clears it before the list comes again.
		infos = new ArrayList<OrderInfo>();
		initData();
		return mMainView;
		}
	List<OrderInfo> infos;
	private void initData() {
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("customer_id", customer_info.getString("customer_id", ""));
		datas.put("order_type", "3");
		datas.put("data_id", p + "");
		datas.put("mobile_model", "1");
		datas.put("system_version", Build.VERSION.RELEASE);
		datas.put("device_id", Build.MODEL);
		datas.put("soft_version", "1.0");
		// Tag 3 selects the parsing case in successCallback(Object, int).
		new VolleyHttp(getActivity(), url, datas, this, 3, "orders", MyApp.Method_POST);
	}

	public SharedPreferences customer_info;
	/**
	 * Cancels orderid with reason code "1", sending the same device fields as initData.
	 */
	private void CanecleData(String orderid){
		
		curl = "https://api.orders.example/api/customer/usercancelorder/";

		Map<String, String> datas2 = new HashMap<String, String>();
		datas2.put("customer_id", customer_info.getString("customer_id", ""));
		datas2.put("order_id", orderid);
		datas2.put("cancel_reason_code", "1");
		datas2.put("mobile_model", "1");
		datas2.put("system_version", Build.VERSION.RELEASE);
		datas2.put("device_id", Build.MODEL);
		datas2.put("soft_version", "1.0");
		// Tag 7 with "msg" and "resultcode" reaches the two-argument successCallback, which shows
		// the message and reloads.
		new VolleyHttp(getActivity(), curl, datas2, this, 7, "msg", "resultcode", MyApp.Method_POST);
	}
	private void initListView(){
		// Every row gets a cancel listener whatever its order status, and convert never sets the
		// button's text, so it keeps whatever the layout gives it.
		CommonAdapter<OrderInfo> ordercomm=new CommonAdapter<OrderInfo>(getActivity(), infos, R.layout.activity_evaluate_item) {

			@Override
			public void convert(ViewHolder helper, final OrderInfo item) {
				// Serve type "2" shows the order number beside the company name; other types show
				// it alone in first_ordernum.
				if("2".equals(item.getServe_tpye())){
					helper.setText(R.id.yourself_oredrnem, "订单号:"+item.getOrder_sn());
					helper.setText(R.id.order_sname, item.getCompany_name());
					helper.getView(R.id.yourself_oredrnem).setVisibility(View.VISIBLE);
					helper.getView(R.id.order_sname).setVisibility(View.VISIBLE);
					helper.getView(R.id.first_ordernum).setVisibility(View.GONE);

				}else{
					helper.getView(R.id.yourself_oredrnem).setVisibility(View.GONE);
					helper.getView(R.id.order_sname).setVisibility(View.GONE);
					helper.getView(R.id.first_ordernum).setVisibility(View.VISIBLE);
					helper.setText(R.id.first_ordernum, "订单号:"+item.getOrder_sn());
				}
				pstatue=item.getPay_status();
				// Pay status "0" to "4" pick a label; any other value leaves comment_txet
				// unchanged.
				if("0".equals(pstatue)){
					helper.setText(R.id.comment_txet, "未付款");
				}
				if("1".equals(pstatue)){
					helper.setText(R.id.comment_txet, "已付款");
				}
				if("2".equals(pstatue)){
					helper.setText(R.id.comment_txet, "退款中");
				}
				if("3".equals(pstatue)){
					helper.setText(R.id.comment_txet, "已退款");
				}
				if("4".equals(pstatue)){
					helper.setText(R.id.comment_txet, "已提现");
				}

				helper.setText(R.id.order_sname, item.getCompany_name());

				helper.setText(R.id.order_carname, item.getAuto_series_name());
				helper.setText(R.id.order_time, item.getServe_time());
				helper.setText(R.id.order_address, item.getServe_address());
				helper.setText(R.id.order_money, item.getPay_money());
			
				helper.getView(R.id.order_cancel).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						// item is final, so each click cancels the order of its own row.
						CanecleData(item.getOrder_id());
						
					}
				});
				
			}
		};
		listView.setAdapter(ordercomm);
		// Both refresh tasks only sleep 1500 ms and load nothing, since onUpdateStart and updateUI
		// are empty.
		listView.setOnUpdateTask(new RefreshableListView.OnUpdateTask(){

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
		listView.setOnPullUpUpdateTask(new RefreshableListView.OnPullUpUpdateTask(){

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
	public void successCallback(Object data, int tag) {
		JSONArray serarry;
		switch (tag) {
		case 3:
			try {
				
				serarry=new JSONArray(data.toString());
				// Only ten fields are read, so company id, logo and rate stay unset, unlike the
				// type "1" list. A missing key throws and stops the loop, keeping the rows already
				// added but building no adapter.
				for(int i=0;i<serarry.length();i++){
					OrderInfo info=new OrderInfo();
					info.setServe_tpye(serarry.getJSONObject(i).getString("serve_type"));
					info.setCompany_name(serarry.getJSONObject(i).getString("company_name"));
					info.setAuto_series_name(serarry.getJSONObject(i).getString("auto_series_name"));
					info.setOrder_sn(serarry.getJSONObject(i).getString("order_sn"));
					info.setServe_address(serarry.getJSONObject(i).getString("serve_address"));
					info.setOrder_status(serarry.getJSONObject(i).getString("order_status"));
					info.setServe_time(serarry.getJSONObject(i).getString("expiration_time"));
					info.setOrder_id(serarry.getJSONObject(i).getString("order_id"));
					info.setPay_money(serarry.getJSONObject(i).getString("pay_money"));
					info.setPay_status(serarry.getJSONObject(i).getString("pay_status"));
					infos.add(info);

				}
				// A new adapter over infos replaces the previous one on every reload.
				initListView();
				
			} catch (JSONException e) {					
				e.printStackTrace();
			}
			break;

		
		default:
			break;
		}
		

	}

	@Override
	public void successCallback(Object data, Object otherData, int tag) {
		switch (tag) {	 
		// Tag 7 is the cancel reply.
		case 7:
			Toast.makeText(mContext, data.toString(), Toast.LENGTH_SHORT).show();
			infos.clear();
			initData();
			break;
		
		}

	}

	/**
	 * The other callback forms, errorCallback and noIntent are empty, so errors and other replies
	 * change nothing on screen.
	 */
	@Override
	public void successCallback(Object data, Object data2, Object otherData,
			int tag) {

	}

	@Override
	public void successCallback(Object datas, Object data1, Object data2,
			Object otherData, int tag) {

	}

	@Override
	public void successCallback(Object datas, Object data1, Object data2,
			Object data3, Object otherData, int tag) {

	}

	@Override
	public void errorCallback(ProcessStopException e, String messageToUser,
			int resultcode, int tag) {

	}

	@Override
	public void noIntent() {

	}

	@Override
	public void successCallback(JSONObject res) {
		
	}
}
