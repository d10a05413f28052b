/*
 * Shows the customer's orders for order type 4 and lets each row be marked finished. onCreateView
 * sets purl and customer_info, then initData posts with tag 4. The tag-4 reply is parsed into
 * infos and bound by initListView. Pressing a row's order_cancel button calls update, which posts
 * that order_id to purl with tag 7. The tag-7 reply is shown as a toast, infos is cleared and
 * initData runs again, so the list is rebuilt from a fresh reply.
 */
package com.caltenor.dabai.fragment;

import android.app.Activity;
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

public class FragmFour extends BaseCommentFragment implements AsyncCallback {
	/**
	 * Set in onCreateView, so update relies on the view having been created first.
	 */
	String purl;
	/**
	 * This field hides the base class field of the same name. Code in this class reads this one,
	 * which onCreateView fills.
	 */
	public SharedPreferences customer_info;
	View mview;
	/**
	 * Never changes in this class, so data_id is always sent as "0".
	 */
	int p = 0;
	String pstatue;
	List<OrderInfo> infos;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_two, container, false);
		purl = "https://api.ordershop.example/api/customer/userokorder/";
		// Opens the same preferences file the base class opens in onAttach, but stores it in this
		// class's own field.
		customer_info = getActivity().getSharedPreferences("customer_info", Activity.MODE_PRIVATE);
		listView = (PullToRefreshListView) mMainView.findViewById(R.id.list);
		infos = new ArrayList<OrderInfo>();
		// Both purl and customer_info are set above because initData and update read them.
		initData();
		return mMainView;
	}

	private void initData() {
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("customer_id", customer_info.getString("customer_id", ""));
		datas.put("order_type", "4");
		datas.put("data_id", p + "");
		datas.put("mobile_model", "1");
		datas.put("system_version", Build.VERSION.RELEASE);
		datas.put("device_id", Build.MODEL);
		datas.put("soft_version", "1.0");
		// Sends to url from the base class, not purl. Tag 4 matches the first case in
		// successCallback.
		new VolleyHttp(getActivity(), url, datas, this, 4, "orders", MyApp.Method_POST);
	}

	/**
	 * Posts only customer_id and order_id. Tag 7 is the case that successCallback matches to
	 * reload the list.
	 */
	public void update(String order_id) {
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("customer_id", customer_info.getString("customer_id", ""));
		datas.put("order_id", order_id);
		new VolleyHttp(getActivity(), purl, datas, this, 7, "msg", "resultcode", MyApp.Method_POST);

	}

	private void initListView() {
		CommonAdapter<OrderInfo> commonAdapter = new CommonAdapter<OrderInfo>(getActivity(), infos,
				R.layout.activity_evaluate_item) {
			@Override
			public void convert(ViewHolder helper, final OrderInfo item) {
				// A serve_type of "2" shows the order number and company name and hides
				// first_ordernum. Any other value shows only first_ordernum, with the number.
				if ("2".equals(item.getServe_tpye())) {
					helper.setText(R.id.yourself_oredrnem, "订单号:" + item.getOrder_sn());
					helper.setText(R.id.order_sname, item.getCompany_name());
					helper.getView(R.id.yourself_oredrnem).setVisibility(View.VISIBLE);
					helper.getView(R.id.order_sname).setVisibility(View.VISIBLE);
					helper.getView(R.id.first_ordernum).setVisibility(View.GONE);
				} else {
					helper.getView(R.id.yourself_oredrnem).setVisibility(View.GONE);
					helper.getView(R.id.order_sname).setVisibility(View.GONE);
					helper.getView(R.id.first_ordernum).setVisibility(View.VISIBLE);
					helper.setText(R.id.first_ordernum, "订单号:" + item.getOrder_sn());
				}

				pstatue = item.getPay_status();// 付款状态，0未付款，1已付款，2退款中，3已退款，4已提现

				// Pay status 0 to 4 maps onto labels. For any other value no branch matches, and
				// comment_txet keeps its current text.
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

				// order_cancel is relabelled "完成" on every row, and its click finishes this row's
				// order through update.
				helper.setText(R.id.order_cancel, "完成");

				// This sets order_sname on every row, including rows where it was hidden above.
				helper.setText(R.id.order_sname, item.getCompany_name());
				helper.setText(R.id.order_carname, item.getAuto_series_name());
				helper.setText(R.id.order_time, item.getServe_time());
				helper.setText(R.id.order_address, item.getServe_address());
				helper.setText(R.id.order_money, item.getPay_money());
				// The listener captures the final item, so each row's button sends its own
				// order_id.
				helper.getView(R.id.order_cancel).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						update(item.getOrder_id());
					}
				});

			}
		};

		listView.setAdapter(commonAdapter);
		// Both pull tasks only sleep 1.5 s and leave updateUI empty, so pulling does not reload
		// infos.
		listView.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {
			public void onUpdateStart() {
			}

			public void updateBackground() {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			public void updateUI() {
			}
		});
		listView.setOnPullUpUpdateTask(new RefreshableListView.OnPullUpUpdateTask() {
			public void onUpdateStart() {
			}

			public void updateBackground() {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			public void updateUI() {
			}
		});

	}

	@Override
	public void successCallback(Object result, int tag) {
		// Tag 4 loads the list and tag 7 handles the finish reply. Any other tag is ignored.
		switch (tag) {
		case 4:
			try {
				// A malformed array or a missing key throws JSONException, which is printed.
				// initListView is then skipped, and any rows already parsed remain in infos.
				JSONArray mArray = new JSONArray(result.toString());
				for (int i = 0; i < mArray.length(); i++) {
					OrderInfo info = new OrderInfo();
					info.setCompany_name(mArray.getJSONObject(i).getString("company_name"));
					info.setServe_tpye(mArray.getJSONObject(i).getString("serve_type"));
					info.setCompany_name(mArray.getJSONObject(i).getString("company_name"));
					info.setAuto_series_name(mArray.getJSONObject(i).getString("auto_series_name"));
					info.setOrder_sn(mArray.getJSONObject(i).getString("order_sn"));
					info.setServe_address(mArray.getJSONObject(i).getString("serve_address"));
					info.setOrder_status(mArray.getJSONObject(i).getString("order_status"));
					// serve_time is filled from expiration_time.
					info.setServe_time(mArray.getJSONObject(i).getString("expiration_time"));
					info.setOrder_id(mArray.getJSONObject(i).getString("order_id"));
					info.setPay_money(mArray.getJSONObject(i).getString("pay_money"));
					info.setPay_status(mArray.getJSONObject(i).getString("pay_status"));
					// Entries are appended, so infos must be cleared before a reload to avoid
					// doubling rows.
					infos.add(info);
				}
				initListView();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 7:
			// The toast shows the reply's string form.
			Toast.makeText(getActivity(), result.toString(), Toast.LENGTH_SHORT).show();
			// the reload returns the whole list again
			infos.clear();
			initData();
			break;
		}
	}

	@Override
	public void noIntent() {

	}

	@Override
	public void successCallback(Object result, Object extra1, Object extra2, Object extra3, Object extra4, int tag) {

	}

	@Override
	public void successCallback(Object result, Object extra1, Object extra2, Object extra3, int tag) {

	}

	@Override
	public void successCallback(Object result, Object extra1, Object extra2, int tag) {

	}

	@Override
	public void successCallback(Object result, Object extra1, int tag) {

	}

	@Override
	public void successCallback(JSONObject json) {

	}

	@Override
	public void errorCallback(ProcessStopException e, String messageToUser, int resultcode, int tag) {

	}
}
