/*
 * Lists the customer's orders of type "1" and lets each row cancel, confirm or review its order.
 * onCreateView shows a progress dialog and calls initData, which posts the customer id to the
 * inherited url with tag 1. successCallback parses the reply into OrderInfo objects, builds the
 * adapter in initListView and dismisses the dialog. Row buttons call CanecleData (tag 110) or
 * update (tag 3), or open EvaluateAct. A tag 110 reply shows the server message and runs initData
 * again, so the list is rebuilt from a fresh request.
 */
package com.caltenor.dabai.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.caltenor.dabai.R;
import com.caltenor.dabai.act.EvaluateAct;
import com.caltenor.dabai.adapter.CommonAdapter;
import com.caltenor.dabai.adapter.ViewHolder;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.beans.OrderInfo;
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

public class FragmOne extends BaseCommentFragment implements AsyncCallback {

	/**
	 * Sent as data_id with every list request; nothing here changes it, so each request asks with
	 * 0, and pull-up loads no further page.
	 */
	int p=0;
	 /**
	  * staue and pstatue hold the order and pay status of the row convert is binding; every
	  * convert call rewrites them before its status checks read them, so they mean nothing outside
	  * that call.
	  */
	 String staue,pstatue;
		/**
		 * Holds the order_comm view of the last row bound with status "5"; its click listener
		 * reads that row's own final item, not this field.
		 */
		View mview;
		
		/**
		 * purl and curl keep the URLs of the last confirm and cancel requests.
		 */
		String purl,curl;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView=inflater.inflate(R.layout.fragment_two, container,
				false);
		listView=(PullToRefreshListView) mMainView.findViewById(R.id.list);
		
		proessageUtil = new ProessageUtil(getActivity());
		// The dialog stays up until a tag 1 reply has been parsed, where successCallback dismisses
		// it.
		proessageUtil.showDialog();
		initData();
		return mMainView;
		}
	List<OrderInfo> infos;

	ProessageUtil proessageUtil;
	private void initData() {
		// A fresh list on every call, so the reload after a cancel does not append the new reply
		// to the old rows still held by the previous adapter.
		infos = new ArrayList<OrderInfo>();
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("customer_id", customer_info.getString("customer_id", ""));
		datas.put("order_type", "1");
		datas.put("data_id", p + "");
		// Tag 1 is the case in successCallback(Object, int) that parses the order array and builds
		// the list.
		new VolleyHttp(getActivity(), url, datas, this,  1, "orders", MyApp.Method_POST);
	}
	/**
	 * Asks the server to cancel orderid with reason code "1"; the reply comes back under tag 110,
	 * whose handler shows the message and reloads the whole list.
	 */
	private void CanecleData(String orderid){
		
		curl = "https://api.orders.example/api/customer/usercancelorder/";

		Map<String, String> datas = new HashMap<String, String>();
		datas.put("customer_id", customer_info.getString("customer_id", ""));
		datas.put("order_id", orderid);
		datas.put("cancel_reason_code", "1");
		
		new VolleyHttp(getActivity(), curl, datas, this, 110, "msg", MyApp.Method_POST);
	}
	/**
	 * Sends the confirm request for orderid from rows with status "2" or "3", adding the Android
	 * release and Build.MODEL as device details.
	 */
	public void update(String orderid){
		purl = "https://api.orders.example/api/customer/userokorder/";

		Map<String, String> datas = new HashMap<String, String>();
		datas.put("customer_id", customer_info.getString("customer_id", ""));
		datas.put("order_id", orderid);
		datas.put("mobile_model", "1");
		datas.put("system_version", Build.VERSION.RELEASE);
		datas.put("device_id", Build.MODEL);
		datas.put("soft_version", "1.0");

		new VolleyHttp(getActivity(), purl, datas, this, 3, "msg", MyApp.Method_POST);
	}
	private void initListView(){
		// Built anew on each tag 1 reply and bound to the infos list of that moment; convert runs
		// once for each row it binds.
		CommonAdapter<OrderInfo> ordercomm=new CommonAdapter<OrderInfo>(getActivity(), infos, R.layout.activity_evaluate_item) {

			@Override
			public void convert(ViewHolder helper, final OrderInfo item) {
				
				// Serve type "2" shows the order number together with the company name; any other
				// type shows the number alone in first_ordernum and hides the other two views.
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
				// the order status decides which action buttons the row shows
				staue=item.getOrder_status();
				pstatue=item.getPay_status();
			// The status checks below are separate ifs, but a row matches at most one because
			// staue holds a single value; a status outside "0" to "5", such as "6", runs none of
			// them and leaves the buttons and labels as this view last had them.
			if("0".equals(staue)){
				helper.getView(R.id.order_cancel).setVisibility(View.VISIBLE);
				
				helper.getView(R.id.order_comm).setVisibility(View.GONE);
				helper.getView(R.id.order_recomm).setVisibility(View.GONE);
				helper.getView(R.id.order_play).setVisibility(View.VISIBLE);
				helper.setText(R.id.order_cancel, "取消");
				// Pay status "0" to "4" each map to one label; any other value, or null, leaves
				// comment_txet as it was. The same mapping repeats in every status branch.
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
				
				
			
				// Status "0" cancels this row's order; item is final, so each listener keeps its
				// own row's order id even though staue is shared.
				helper.getView(R.id.order_cancel).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						CanecleData(item.getOrder_id());
						
					}
				});

				
				helper.setText(R.id.order_sname, item.getCompany_name());

				helper.setText(R.id.order_carname, item.getAuto_series_name());
				helper.setText(R.id.order_time, item.getServe_time());
				helper.setText(R.id.order_address, item.getServe_address());
				helper.setText(R.id.order_money, item.getPay_money());
				
			}
			// Status "5" is the only one that shows the evaluate button. Its order_cancel only reads
			// "已完成" and does nothing.
			if("5".equals(staue)){
				helper.setText(R.id.order_cancel, "已完成");
				helper.getView(R.id.order_cancel).setOnClickListener(null);
				helper.getView(R.id.order_cancel).setVisibility(View.VISIBLE);
				helper.getView(R.id.order_recomm).setVisibility(View.GONE);
				helper.getView(R.id.order_play).setVisibility(View.GONE);
				
				helper.setText(R.id.order_sname, item.getCompany_name());

				helper.setText(R.id.order_carname, item.getAuto_series_name());
				helper.setText(R.id.order_time, item.getServe_time());
				helper.setText(R.id.order_address, item.getServe_address());
				helper.setText(R.id.order_money, item.getPay_money());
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
				mview=helper.getView(R.id.order_comm);
				mview.setVisibility(View.VISIBLE);

				// Passes the order and company details to EvaluateAct.
				mview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.putExtra("order_id", item.getOrder_id());
						intent.putExtra("company_id", item.getCompany_id());
						intent.putExtra("company_name", item.getCompany_name());
						intent.putExtra("company_logo", item.getCompany_logo());
						intent.putExtra("company_good_rate", item.getCompany_good_rate());
						intent.setClass(getActivity(), EvaluateAct.class);
						startActivity(intent);
						
						
					}
				});
				
			}
			// Status "1" keeps only the cancel button, wired the same way as status "0" but
			// without order_play.
			if("1".equals(staue)){
				
				helper.setText(R.id.order_cancel, "取消");
				helper.getView(R.id.order_cancel).setVisibility(View.VISIBLE);
				
				helper.getView(R.id.order_comm).setVisibility(View.GONE);
				helper.getView(R.id.order_recomm).setVisibility(View.GONE);
				helper.getView(R.id.order_play).setVisibility(View.GONE);
				helper.setText(R.id.order_sname, item.getCompany_name());

				helper.setText(R.id.order_carname, item.getAuto_series_name());
				helper.setText(R.id.order_time, item.getServe_time());
				helper.setText(R.id.order_address, item.getServe_address());
				helper.setText(R.id.order_money, item.getPay_money());
			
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
				
				helper.getView(R.id.order_cancel).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						CanecleData(item.getOrder_id());
						
					}
				});
				
			}
			if("4".equals(staue)){
				
				helper.setText(R.id.order_cancel, "已取消");
				// Status "4" marks the order cancelled; clearing the listener stops a cancel or
				// confirm handler left on this view by an earlier bind from firing.
				helper.getView(R.id.order_cancel).setOnClickListener(null);
				helper.getView(R.id.order_cancel).setVisibility(View.VISIBLE);
				helper.getView(R.id.order_comm).setVisibility(View.GONE);
				helper.getView(R.id.order_recomm).setVisibility(View.GONE);
				helper.getView(R.id.order_play).setVisibility(View.GONE);
				helper.setText(R.id.order_sname, item.getCompany_name());

				helper.setText(R.id.order_carname, item.getAuto_series_name());
				helper.setText(R.id.order_time, item.getServe_time());
				helper.setText(R.id.order_address, item.getServe_address());
				helper.setText(R.id.order_money, item.getPay_money());
			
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
			}
			// Statuses "2" and "3" reuse order_cancel as a "完成" button whose click sends the
			// confirm request through update instead of a cancel.
			if("2".equals(staue)||"3".equals(staue)){
				helper.setText(R.id.order_cancel, "完成");
				helper.getView(R.id.order_cancel).setVisibility(View.VISIBLE);			
				helper.getView(R.id.order_comm).setVisibility(View.GONE);
				helper.getView(R.id.order_recomm).setVisibility(View.GONE);
				helper.getView(R.id.order_play).setVisibility(View.GONE);
				helper.setText(R.id.order_sname, item.getCompany_name());

				helper.setText(R.id.order_carname, item.getAuto_series_name());
				helper.setText(R.id.order_time, item.getServe_time());
				helper.setText(R.id.order_address, item.getServe_address());
				helper.setText(R.id.order_money, item.getPay_money());
			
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
				helper.getView(R.id.order_cancel).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						update(item.getOrder_id());
					}
				});
			}
			}
		};
		listView.setAdapter(ordercomm);
		// Pull-down refresh only sleeps 1500 ms in updateBackground and reloads nothing, since
		// onUpdateStart and updateUI are empty.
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
		// Pull-up behaves the same way: a 1500 ms pause and no new page, as p never advances.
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
		case 1:
			try {
				// data must be a JSON array of order objects; an empty array still builds an empty
				// list and dismisses the dialog.
				serarry=new JSONArray(data.toString());
				for(int i=0;i<serarry.length();i++){
					OrderInfo info=new OrderInfo();
					// getString throws when a key is missing, which stops the loop: rows parsed so
					// far stay in infos, but initListView and the dialog dismissal are skipped.
					info.setServe_tpye(serarry.getJSONObject(i).getString("serve_type"));
					info.setCompany_name(serarry.getJSONObject(i).getString("company_name"));
					info.setAuto_series_name(serarry.getJSONObject(i).getString("auto_series_name"));
					info.setOrder_sn(serarry.getJSONObject(i).getString("order_sn"));
					info.setServe_address(serarry.getJSONObject(i).getString("serve_address"));
					info.setOrder_status(serarry.getJSONObject(i).getString("order_status"));
					// expiration_time is stored as the serve time and shown in order_time.
					info.setServe_time(serarry.getJSONObject(i).getString("expiration_time"));
					info.setOrder_id(serarry.getJSONObject(i).getString("order_id"));
					info.setPay_money(serarry.getJSONObject(i).getString("pay_money"));
					info.setPay_status(serarry.getJSONObject(i).getString("pay_status"));
					info.setCompany_id(serarry.getJSONObject(i).getString("company_id"));
					info.setCompany_logo(serarry.getJSONObject(i).getString("company_logo"));
					info.setCompany_good_rate(serarry.getJSONObject(i).getString("company_good_rate"));
					infos.add(info);

				}
				initListView();
				proessageUtil.dissmisDialog();
			} catch (JSONException e) {					
				e.printStackTrace();
			}
			break;
		case 110:
			Toast.makeText(mContext, data.toString(), Toast.LENGTH_SHORT).show();
			// Reloads through initData, which replaces infos and leads to a new tag 1 reply that
			// rebuilds the adapter.
			initData();
			break;
		
		default:
			break;
		}
		

	}

	/**
	 * The remaining AsyncCallback methods are empty, so this fragment does nothing for these
	 * callback forms, for errorCallback or for noIntent.
	 */
	@Override
	public void successCallback(Object data, Object otherData, int tag) {

	}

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
