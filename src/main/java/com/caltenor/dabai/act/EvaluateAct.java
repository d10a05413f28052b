/*
 * Lets the customer rate a finished order on three five-star rows (service attitude, delivery
 * speed, goods quality), write a review and post both to the comment endpoint. The store name,
 * good-rate figure, company id and order id arrive as Intent extras, and the customer id comes
 * from the customer_info preferences. initViews must run before initEvents, because initEvents
 * walks the star lists that initViews fills. Star touches set attitude, rate and standard. The
 * header's right button checks those values and the text, then savCommon posts everything, and
 * successCallback(Object, int) toasts the reply and closes the screen.
 */
package com.caltenor.dabai.act;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltenor.dabai.R;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.base.BaseActivity;
import com.caltenor.dabai.callback.AsyncCallback;
import com.caltenor.dabai.util.ProcessStopException;
import com.caltenor.dabai.util.VolleyHttp;
import com.caltenor.dabai.view.HeaderLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Class Note: 待评价订单
 */
public class EvaluateAct extends BaseActivity implements
		AsyncCallback, OnTouchListener {
	private HeaderLayout headerLayout;
	ImageView storeava;
	TextView textname;
	TextView good;
	EditText datail;
	// 服务态度
	ImageView fstar1, fstar2, fstar3, fstar4, fstar5;
	// 送货速度
	ImageView sstar1, sstar2, sstar3, sstar4, sstar5;
	// 商品质量
	ImageView xstar1, xstar2, xstar3, xstar4, xstar5;
	/**
	 * Star views of each row in left-to-right order; a view's position in its list is the star
	 * index 0 to 4 that onTouch uses.
	 */
	List<ImageView> fList;
	List<ImageView> sList;
	List<ImageView> xList;
	String company_id;
	String order_id;
	String url;
	private SharedPreferences customer_info;
	/**
	 * Each of these three holds -1 until its row is touched, then the 0-based index of the touched
	 * star, so a three-star rating is stored and sent as 2.
	 */
	int attitude;//服务态度
	int rate;//送货速度
	int standard;//商品质量
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_evaluate);
		customer_info = this.getSharedPreferences("customer_info",
				Context.MODE_PRIVATE);
		url = "http://api.shop.example/api/customer/addcomment/";
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		// Starting at -1 marks every row as unrated; the post button refuses to submit while any
		// of the three is still negative.
		attitude=-1;
		rate=-1;
		standard=-1;
		headerLayout = (HeaderLayout) this.findViewById(R.id.evaluate_header);
		headerLayout.setHeaderTitle("待评价订单");
		headerLayout.righttext.setVisibility(View.VISIBLE);
		headerLayout.righttext.setText("发表");

		datail = (EditText) findViewById(R.id.feedback_detail);
		storeava = (ImageView) findViewById(R.id.store_img);
		textname = (TextView) findViewById(R.id.store_name);
		good = (TextView) findViewById(R.id.store_good);
		Intent it = getIntent();
		textname.setText(it.getStringExtra("company_name"));
		// An empty rate leaves the label as laid out; otherwise the fraction is shown as a
		// percentage, e.g. "0.5" becomes 50.0%.
		if (!"".equals(it.getStringExtra("company_good_rate"))) {
			float f = Float.parseFloat(it.getStringExtra("company_good_rate")) * 100;
			good.setText(f + "%");
		}
		company_id = it.getStringExtra("company_id");
		order_id = it.getStringExtra("order_id");
		// 服务态度
		fList = new ArrayList<ImageView>();
		sList =new ArrayList<ImageView>();
		xList =new ArrayList<ImageView>();
		// The order of the add calls fixes each star's index, so star 1 must be added first in
		// every row.
		fstar1 = (ImageView) findViewById(R.id.f_star1);
		fList.add(fstar1);
		fstar2 = (ImageView) findViewById(R.id.f_star2);
		fList.add(fstar2);
		fstar3 = (ImageView) findViewById(R.id.f_star3);
		fList.add(fstar3);
		fstar4 = (ImageView) findViewById(R.id.f_star4);
		fList.add(fstar4);
		fstar5 = (ImageView) findViewById(R.id.f_star5);
		fList.add(fstar5);
		// 送货速度
		sstar1 = (ImageView) findViewById(R.id.s_star1);
		sList.add(sstar1);
		sstar2 = (ImageView) findViewById(R.id.s_star2);
		sList.add(sstar2);
		sstar3 = (ImageView) findViewById(R.id.s_star3);
		sList.add(sstar3);
		sstar4 = (ImageView) findViewById(R.id.s_star4);
		sList.add(sstar4);
		sstar5 = (ImageView) findViewById(R.id.s_star5);
		sList.add(sstar5);
		// 商品质量
		xstar1 = (ImageView) findViewById(R.id.x_star1);
		xList.add(xstar1);
		xstar2 = (ImageView) findViewById(R.id.x_star2);
		xList.add(xstar2);
		xstar3 = (ImageView) findViewById(R.id.x_star3);
		xList.add(xstar3);
		xstar4 = (ImageView) findViewById(R.id.x_star4);
		xList.add(xstar4);
		xstar5 = (ImageView) findViewById(R.id.x_star5);
		xList.add(xstar5);
	}

	@Override
	protected void initEvents() {
		// tags tell the three rows apart: <100, 100..999, >1000
		for (int i = 0; i < fList.size(); i++) {
			// The tag marks the row: 0-4 for service, 100-104 for delivery and 2000-2004 for
			// quality, which onTouch separates by testing against 100 and 1000.
			fList.get(i).setTag(i);
			// The view id is overwritten with the star index 0-4, so each id appears once per row
			// and onTouch reads it as the chosen star.
			fList.get(i).setId(i);
			fList.get(i).setOnTouchListener(this);
			sList.get(i).setTag(i+100);
			sList.get(i).setId(i);
			sList.get(i).setOnTouchListener(this);
			xList.get(i).setTag(i+2000);
			xList.get(i).setId(i);
			xList.get(i).setOnTouchListener(this);
		}
		headerLayout.mIvLogo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headerLayout.headerRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// All three rows must be rated and the review text non-empty before savCommon
				// runs; otherwise a toast says what is missing.
				if(attitude>=0 && rate>=0 && standard>=0){
					if("".equals(datail.getText().toString())){
						Toast.makeText(context, "请填写完整评价内容", Toast.LENGTH_SHORT).show();	
					}else{
						savCommon();
					}
				}else{
					Toast.makeText(context, "请完成星级评价", Toast.LENGTH_SHORT).show();	
				}
				
			}
		});
	}

	/**
	 * Builds the form for the comment endpoint and hands it to VolleyHttp as a POST with request
	 * tag 1; the reply comes back through this activity's AsyncCallback methods.
	 */
	protected void savCommon() {
		Map<String, String> datas = new HashMap<String, String>();
		// An empty customer id is sent when no login has stored one.
		datas.put("customer_id", customer_info.getString("customer_id", ""));
		datas.put("company_id", company_id);
		datas.put("order_id", order_id);
		datas.put("content", datail.getText().toString());
		datas.put("attitude_stars", attitude+"");
		datas.put("rate_stars", rate+"");
		datas.put("standard_stars", standard+"");
		// 手机信息
		datas.put("mobile_model", "1");
		datas.put("system_version", android.os.Build.VERSION.RELEASE);
		datas.put("device_id", android.os.Build.MODEL);
		datas.put("soft_version", "1.0");
		new VolleyHttp(context, url, datas, this, 1,"msg", MyApp.Method_POST);
	}

	@Override
	public void successCallback(JSONObject result) {

	}

	/**
	 * Shows the server's message and closes the screen; this is the only success callback here
	 * with a body.
	 */
	@Override
	public void successCallback(Object datas, int tag) {
		Toast.makeText(context, datas.toString(), Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void successCallback(Object datas, Object datas2, int tag) {

	}

	@Override
	public void successCallback(Object datas, Object datas2, Object datas3,
			int tag) {

	}

	@Override
	public void successCallback(Object datas, Object datas2, Object datas3,
			Object datas4, int tag) {

	}

	@Override
	public void successCallback(Object datas, Object datas2, Object datas3,
			Object datas4, Object datas5, int tag) {

	}

	@Override
	public void noIntent() {

	}

	@Override
	public void errorCallback(ProcessStopException mProcessStopException,
			String mErrStr, int resultcode, int tag) {

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Every registered star view gets an Integer tag in initEvents, so this cast holds for all
		// fifteen of them.
		int tag = (Integer) view.getTag();
		// Example: touching the third delivery star gives tag 102 and id 2, so the second branch
		// fills stars 0-2, clears 3-4 and sets rate to 2.
		if (tag < 100) {
			for (int i = 0; i < fList.size(); i++) {
				if (i <= view.getId()) {
					fList.get(i).setBackgroundResource(
							R.drawable.list_ico_star_selected);
					   attitude=view.getId();
				} else {
					fList.get(i).setBackgroundResource(
							R.drawable.list_ico_star_default);
				}
			}
			
		} else if (tag < 1000) {
			for (int i = 0; i < fList.size(); i++) {
				if (i <= view.getId()) {
					rate=view.getId();
					sList.get(i).setBackgroundResource(
							R.drawable.list_ico_star_selected);
				} else {
					sList.get(i).setBackgroundResource(
							R.drawable.list_ico_star_default);
				}
			}
		}else if (tag > 1000) {
			for (int i = 0; i < fList.size(); i++) {
				if (i <= view.getId()) {
					standard=view.getId();
					xList.get(i).setBackgroundResource(
							R.drawable.list_ico_star_selected);
				} else {
					xList.get(i).setBackgroundResource(
							R.drawable.list_ico_star_default);
				}
			}
		}

		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
