/*
 * Shows the signed-in customer's orders as rows in a pull-to-refresh list and lets the user cancel
 * an order from its row. onCreateView creates the empty row list and calls initData, which posts
 * the order request with tag 2. successCallback(Object, int) turns the JSON array for tag 2 into
 * OrderInfo rows and builds the adapter. A row's cancel button posts a request with tag 114, whose
 * reply is shown as a toast before the list is cleared and requested again. Errors and the other
 * callback overloads are left empty.
 */
package com.caltenor.dabai.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.caltenor.dabai.R;
import com.caltenor.dabai.act.MainActivityManage;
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

public class FragmTwo extends BaseCommentFragment implements AsyncCallback {
	/**
	 * Backing list for the adapter: created in onCreateView, filled by the tag 2 branch and
	 * emptied by the tag 114 branch before a fresh request.
	 */
	List<OrderInfo> infos;
	/**
	 * Sent as data_id by initData; with the initial 0 the request carries "0".
	 */
	int p = 0;// 请求时传递的 data_id
	/**
	 * Written for each row in convert and read straight away in the same call, so it only ever
	 * holds the status of the row being bound.
	 */
	String pstatue;// 付款状态
	String curl;
	/**
	 * Reassigned on each bind, so it refers to the pay button of the last row bound.
	 */
	View mview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_two, container, false);
		listView = (PullToRefreshListView) mMainView.findViewById(R.id.list);
		// The list must exist before initData runs, because the tag 2 callback adds rows to it.
		infos = new ArrayList<OrderInfo>();
		initData();
		return mMainView;
	}

	// 获取数据
	private void initData() {
		// Form fields for the order request: customer id from the shared preferences (empty string
		// if none is stored), order_type "2", paging id, and device details from android.os.Build.
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("customer_id", customer_info.getString("customer_id", ""));
		datas.put("order_type", "2");
		datas.put("data_id", p + "");
		datas.put("mobile_model", "1");
		datas.put("system_version", android.os.Build.VERSION.RELEASE);
		datas.put("device_id", android.os.Build.MODEL);
		datas.put("soft_version", "1.0");
		// Tag 2 selects the parsing branch in successCallback(Object, int).
		new VolleyHttp(getActivity(), url, datas, this, 2, "orders",
				MyApp.Method_POST);
	}

	// 取消订单请求
	private void CanecleData(String orderid) {
		// Posts a cancel for one order with the fixed reason code "1"; tag 114 routes the reply to
		// the toast-and-reload branch.
		curl = "https://api.carservice.example/api/customer/usercancelorder/";
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("customer_id", customer_info.getString("customer_id", ""));
		datas.put("order_id", orderid);
		datas.put("cancel_reason_code", "1");
		datas.put("mobile_model", "1");
		datas.put("system_version", android.os.Build.VERSION.RELEASE);
		datas.put("device_id", android.os.Build.MODEL);
		datas.put("soft_version", "1.0");
		new VolleyHttp(getActivity(), curl, datas, this, 114, "msg",
				MyApp.Method_POST);
	}

	@Override
	public void successCallback(JSONObject object) {
	}

	// 初始化ListView
	private void initListView() {
		CommonAdapter<OrderInfo> commonAdapter = new CommonAdapter<OrderInfo>(
				getActivity(), infos, R.layout.activity_evaluate_item) {

			@Override
			public void convert(final ViewHolder helper, final OrderInfo item) {
				// Rows whose serve type is "2" show the order number and the company name in their
				// own views; any other type hides both and shows the number in first_ordernum.
				if ("2".equals(item.getServe_tpye())) {
					helper.setText(R.id.yourself_oredrnem,
							"订单号:" + item.getOrder_sn());
					helper.setText(R.id.order_sname, item.getCompany_name());
					helper.getView(R.id.yourself_oredrnem).setVisibility(View.VISIBLE);
					helper.getView(R.id.order_sname).setVisibility(View.VISIBLE);
					helper.getView(R.id.first_ordernum).setVisibility(View.GONE);
				} else {
					helper.getView(R.id.yourself_oredrnem).setVisibility(
							View.GONE);
					helper.getView(R.id.order_sname).setVisibility(View.GONE);
					helper.getView(R.id.first_ordernum)
							.setVisibility(View.VISIBLE);
					helper.setText(R.id.first_ordernum,
							"订单号:" + item.getOrder_sn());
				}
				// Pay status codes map to labels: "0" unpaid, "1" paid, "2" refunding, "3"
				// refunded, "4" withdrawn; any other value sets no text here.
				pstatue = item.getPay_status();
				if ("0".equals(pstatue)) {
					helper.setText(R.id.comment_txet, "未付款");
				}
				if ("1".equals(pstatue)) {
					helper.setText(R.id.comment_txet, "已付款");
				}
				if ("2".equals(pstatue)) {
					helper.setText(R.id.comment_txet, "退款中");
				}
				if ("3".equals(pstatue)) {
					helper.setText(R.id.comment_txet, "已退款");
				}
				if ("4".equals(pstatue)) {
					helper.setText(R.id.comment_txet, "已提现");
				}
				// Set for both branches, so for a serve type other than "2" the company name is
				// filled in but stays hidden.
				helper.setText(R.id.order_sname, item.getCompany_name());
				helper.setText(R.id.order_carname, item.getAuto_series_name());
				helper.setText(R.id.order_time, item.getServe_time());
				helper.setText(R.id.order_address, item.getServe_address());
				helper.setText(R.id.order_money, item.getPay_money());
				// Each bind attaches a new listener that captures this row's item, so a tap
				// cancels the order shown in that row.
				helper.getView(R.id.order_cancel).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// 取消订单
								CanecleData(item.getOrder_id());
							}
						});
				mview = helper.getView(R.id.order_play);
				mview.setVisibility(View.VISIBLE);
				// Tapping the pay button calls ShowLay on the shared MainActivityManage instance.
				mview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						MainActivityManage.activityManage.ShowLay();
					}
				});
			}
		};
		// A new adapter is set every time initListView runs, that is after each successful tag 2
		// reply.
		listView.setAdapter(commonAdapter);
		// 设置下拉更新
		listView.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {

			@Override
			public void updateUI() {

			}

			@Override
			public void updateBackground() {
				try {
					// The pull-down background step only waits 1500 ms.
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onUpdateStart() {

			}
		});
		// 设置上拉更新
		listView.setOnPullUpUpdateTask(new RefreshableListView.OnPullUpUpdateTask() {

			@Override
			public void updateUI() {

			}

			@Override
			public void updateBackground() {
				try {
					// The pull-up background step also just waits 1500 ms.
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onUpdateStart() {

			}
		});
	}

	/*
	 * 获取的数据
	 * 
	 * @see
	 * com.caltenor.dabai.callback.AsyncCallback#successCallback(java.lang.Object
	 * , int)
	 */
	@Override
	public void successCallback(Object object, int tag) {
		switch (tag) {
		case 2:
			try {
				// The reply is expected to be a JSON array of order objects; each field is read
				// with getString.
				JSONArray array = new JSONArray(object.toString());
				for (int i = 0; i < array.length(); i++) {
					OrderInfo info = new OrderInfo();
					info.setServe_tpye(array.getJSONObject(i).getString(
							"serve_type"));
					info.setCompany_name(array.getJSONObject(i).getString(
							"company_name"));
					info.setAuto_series_name(array.getJSONObject(i).getString(
							"auto_series_name"));
					info.setOrder_sn(array.getJSONObject(i).getString(
							"order_sn"));
					info.setServe_address(array.getJSONObject(i).getString(
							"serve_address"));
					info.setOrder_status(array.getJSONObject(i).getString(
							"order_status"));
					// The displayed serve time is taken from the expiration_time key.
					info.setServe_time(array.getJSONObject(i).getString(
							"expiration_time"));
					info.setOrder_id(array.getJSONObject(i).getString(
							"order_id"));
					info.setPay_money(array.getJSONObject(i).getString(
							"pay_money"));
					info.setPay_status(array.getJSONObject(i).getString(
							"pay_status"));
					// If any key is missing, getString throws, the rows parsed so far stay in
					// infos, and initListView is not reached.
					infos.add(info);
				}
				// Runs only after every element has parsed, so the adapter sees the complete list.
				initListView();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 114:
			// The cancel reply text is shown, then the list is fetched again from scratch.
			Toast.makeText(mContext, object.toString(), Toast.LENGTH_SHORT).show();
			// Clearing first keeps the reloaded rows from being appended after the old ones.
			infos.clear();
			initData();
			break;

		default:
			break;
		}
	}

	@Override
	public void successCallback(Object object1, Object object2, int tag) {

	}

	@Override
	public void successCallback(Object object1, Object object2, Object object3,
			int tag) {

	}

	@Override
	public void successCallback(Object object1, Object object2, Object object3,
			Object object4, int tag) {

	}

	@Override
	public void successCallback(Object object1, Object object2, Object object3,
			Object object4, Object object5, int tag) {

	}

	@Override
	public void noIntent() {

	}

	/**
	 * Failed requests are ignored here, so the list keeps whatever it showed before.
	 */
	@Override
	public void errorCallback(ProcessStopException e, String messageToUser,
			int resultcode, int tag) {

	}

}
