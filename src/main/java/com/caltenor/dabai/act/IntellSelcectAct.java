/*
 * Shows a maintenance plan for the car stored in MyApp at the mileage passed in the intent.
 * onCreate reads the order type and mileage, initViews fills the header and car details, and
 * initDate posts a request whose reply arrives in the four-argument successCallback. That callback
 * splits the reply into recommended parts, optional parts and discount entries. updateView then
 * builds one row per part into infos, initmyEvent wires row clicks by view id, and updatePrice
 * totals the selected rows. Row taps and the oil picker (showDialog, then onDateSelect) change the
 * selection and recompute the prices, and the next-step button passes the selected part ids on.
 */
package com.caltenor.dabai.act;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltenor.dabai.R;
import com.caltenor.dabai.app.MyApp;
import com.caltenor.dabai.base.BaseActivity;
import com.caltenor.dabai.beans.CompanyTimeFree;
import com.caltenor.dabai.beans.IntellInfo;
import com.caltenor.dabai.beans.PartsInfo;
import com.caltenor.dabai.callback.AsyncCallback;
import com.caltenor.dabai.dateview.ItemSelectDialog;
import com.caltenor.dabai.dateview.ItemSelectDialog.OnDateSelectListener;
import com.caltenor.dabai.dialog.CheckDialog;
import com.caltenor.dabai.dialog.CheckDialog.getCheckItem;
import com.caltenor.dabai.dialog.InfoDialog;
import com.caltenor.dabai.dialog.ProessageUtil;
import com.caltenor.dabai.util.ProcessStopException;
import com.caltenor.dabai.util.VolleyHttp;
import com.caltenor.dabai.view.HeaderLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for rows, the callback for the plan request and the listener for
 * the oil picker, so all three kinds of event land in methods of this one activity.
 */
public class IntellSelcectAct extends BaseActivity implements OnClickListener,AsyncCallback, OnDateSelectListener{
	String mileage;
	LinearLayout yours_select;//自己的选择
	/**
	 * Tracks whether the optional list yours_select is expanded; it starts false to match that
	 * list being hidden in initViews.
	 */
	Boolean isMyselect=false;
	LinearLayout recommend_layout;//推荐的显示
	TextView select_button;//下一步
	HeaderLayout headerLayout;//标头
	LinearLayout youselect_show;//自选方案页
	LinearLayout detection_layout;//[检测方案]
	TextView my_car_tpye;//车型
	TextView mydrive_miles;//我的行驶里程
	TextView tuijian_layout;//推荐说明
	TextView jyuan_layout;
	
	/**
	 * Recommended items from the reply; they fill the first partsInfos.size() positions of infos,
	 * which onClick uses to decide whether to ask before deselecting.
	 */
	List<PartsInfo> partsInfos;
	/**
	 * Optional items, appended to infos after all recommended ones and shown unselected.
	 */
	List<PartsInfo> mpartsInfos;//跟我自己选择的内容做区分
	/**
	 * Discount entries; updatePrice applies each one and keeps the lowest resulting price.
	 */
	List<CompanyTimeFree> frees;
	
	ScrollView showimg;
	ImageView mycar_logo;//车型标志
	ImageView img_show_notice;//自选方案展开箭头
	TextView fours_price;// 4S
	TextView mdong_price;
	TextView total_money;//共计
	
	ProessageUtil proessageUtil;
	String order_type;
	int mCount;
	String url;//api地址
	
	
	/**
	 * Set in updateView from the item whose sort_num is "1"; the oil picker lists its entries and
	 * onDateSelect reads the chosen entry by the same index.
	 */
	JSONArray oilarray;//机油配件列表
	
	/**
	 * One entry per displayed row, recommended first and then optional; a row's index here is also
	 * the id given to its name view and, plus 100, to its toggle layout.
	 */
	List<IntellInfo> infos;
	SharedPreferences citycarinfo;
	LinearLayout info_layout;
	ArrayList<String> oilas;//机油选择对话框的选项
	/**
	 * Registers with MyApp's activity list and reads the city preferences and intent extras before
	 * initViews, because both the views and the request use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intelligence_layout);
		MyApp.getInstance().addActivity(this);
		citycarinfo=getSharedPreferences("citycarinfo", Context.MODE_PRIVATE);
		Intent intent=getIntent();
		// order_type "2" hides the detection block, and "1" sends the next step to DaodianAct
		// while other values go to SelectStoreAct.
		order_type=intent.getStringExtra("order_type");
		mileage=intent.getStringExtra("mileage");
		initViews();
		initEvents();
	}


	/**
	 * Binds the views and fills the car name, mileage and logo from MyApp's stored car, then
	 * starts the request.
	 */
	protected void initViews() {
		yours_select=(LinearLayout)findViewById(R.id.yours_select);//我的选择--
		yours_select.setVisibility(View.GONE);
		recommend_layout=(LinearLayout)findViewById(R.id.recommend_layout);
		detection_layout=(LinearLayout)findViewById(R.id.detection_layout);
		
		select_button=(TextView)findViewById(R.id.select_button);
		fours_price=(TextView)findViewById(R.id.fours_price);
		mdong_price=(TextView)findViewById(R.id.mdong_price);
		total_money=(TextView)findViewById(R.id.total_money);
		youselect_show=(LinearLayout)findViewById(R.id.youselect_show);
		my_car_tpye=(TextView)findViewById(R.id.my_car_tpye);
		// The car comes from MyApp under the key "item"; the same entry supplies the logo and
		// auto_info_id, so it must be set before this screen opens.
		my_car_tpye.setText(MyApp.getInstance().getCar("item").getAuto_series_name());
	
		mydrive_miles=(TextView)findViewById(R.id.mydrive_miles);
		mydrive_miles.setText("行驶里程"+mileage+"公里");
		tuijian_layout=(TextView)findViewById(R.id.tuijian_layout);
		jyuan_layout=(TextView)findViewById(R.id.zjyuan_layout);
		
		headerLayout=(HeaderLayout)findViewById(R.id.indatail_header);
		headerLayout.setHeaderTitle("智能保养方案");
		
		showimg=(ScrollView)findViewById(R.id.showimg);
		mycar_logo=(ImageView)findViewById(R.id.mycar_logo);
		img_show_notice=(ImageView)findViewById(R.id.img_show_notice);
		imageLoader.displayImage(MyApp.getInstance().getCar("item").getAuto_make_logo(), mycar_logo, options);
		info_layout=(LinearLayout)findViewById(R.id.info_layout);
		
		url="http://api.carcare.example/api/Baoyang/Plan";
		infos=new ArrayList<IntellInfo>();
		if("2".equals(order_type)){
			detection_layout.setVisibility(View.GONE);
		}
		// The request starts last, so every view the callback touches is already bound.
		initDate();
	}
	private void initDate() {
		proessageUtil=new ProessageUtil(this);
		// This progress dialog is closed in successCallback, noIntent and errorCallback.
		proessageUtil.showDialog();
		
		// The lists are created before the request because the callback appends to them.
		partsInfos=new ArrayList<PartsInfo>();
		mpartsInfos=new ArrayList<PartsInfo>();
		frees=new ArrayList<CompanyTimeFree>();
		Map<String, String> datas=new HashMap<String, String>();
		datas.put("auto_info_id", MyApp.getInstance().getCar("item").getId());
		datas.put("mileage", mileage);
		datas.put("order_type", order_type);
		// Falls back to an empty city code when no city has been saved.
		datas.put("city_code", citycarinfo.getString("cityid", ""));
		datas.put("mobile_model", "1");
		datas.put("system_version", Build.VERSION.RELEASE);
		datas.put("device_id", Build.MODEL);
		datas.put("soft_version", "1.0");
		// The reply is handled in the four-argument successCallback, whose first three parameters
		// carry the same three names as the keys listed here.
		new VolleyHttp(context, url, datas, this, 1, "recommend","Nrecommend", "company_time_limit", MyApp.Method_POST);
	}
	//oil 选择
	ArrayList<String> peijianid;//oil的id
	/**
	 * Sizes the picker from the screen's pixel dimensions, anchors it at the bottom with the
	 * dialog animation, and gets the picked index back through onDateSelect because this activity
	 * is passed as the listener.
	 */
	public void showDialog(ArrayList<String> item,String title){
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width=dm.widthPixels;
		int height=dm.heightPixels;
		ItemSelectDialog dialog=new ItemSelectDialog(context, this, width, height, item, title);
		Window window=dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogstyle);
		dialog.setCancelable(true);
		dialog.show();
	}
	/**
	 * Builds a row for each recommended item into recommend_layout and each optional item into
	 * yours_select, recording the row's views and price strings in an IntellInfo appended to
	 * infos. Every row shows the first entry of its PartsDetail array as its default choice.
	 */
	private void updateView() {
		
		// Binds the back button to finish again, as initEvents also does.
		headerLayout.mIvLogo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		LayoutInflater inflaters=LayoutInflater.from(context);
		recommend_layout.removeAllViews();
		yours_select.removeAllViews();
		for (int i = 0; i < partsInfos.size(); i++) {
			IntellInfo info=new IntellInfo();
			View view=inflaters.inflate(R.layout.intelligence_item, null);
			LinearLayout layout_view=(LinearLayout)view.findViewById(R.id.img_lay);
			ImageView item_img=(ImageView)view.findViewById(R.id.item_img);
			TextView item_name=(TextView)view.findViewById(R.id.item_name);
			TextView peijian_item=(TextView)view.findViewById(R.id.peijian_item);
			TextView item_price=(TextView)view.findViewById(R.id.item_price);
			TextView item_timefree=(TextView)view.findViewById(R.id.item_timefree);
			TextView item_oil_free=(TextView)view.findViewById(R.id.item_oil_free);
			String sort_sum=partsInfos.get(i).getSort_num();//机油顺序
			String name=partsInfos.get(i).getName();//配件name
			// sort_num "1" marks the oil item: its row hides the original/non-original label and
			// shows a brand line instead, which initmyEvent makes the tap target for picking
			// another oil.
			if(!"".equals(sort_sum)&&"1".equals(sort_sum)){//机油项
				peijian_item.setVisibility(View.GONE);
				item_oil_free.setVisibility(View.VISIBLE);
				oilarray=partsInfos.get(i).getPartsDetail();
				try {
					// Entry 0 is the default oil; a JSONException here leaves the row's texts at
					// their layout defaults and the IntellInfo price fields unset.
					JSONObject partlist=oilarray.getJSONObject(0).getJSONObject("partlist");//第一次加载用
					item_price.setText("￥"+partlist.getString("TotalPrice"));//价格
					info.setTotalPrice(partlist.getString("TotalPrice"));//data
					info.setPrice(partlist.getString("price"));//data
					item_timefree.setText("含工时费"+oilarray.getJSONObject(0).getString("timefee"));
					info.setTimefee(oilarray.getJSONObject(0).getString("timefee"));//data
					info.setAuto_part_id(oilarray.getJSONObject(0).getString("auto_part_id"));//data
					info.setInfo(oilarray.getJSONObject(0).getString("mileage_explain"));//info
					// is_original "1" shows the brand alone; any other value prefixes it with the
					// non-original label, and Is_origina records which case applied.
					if("1".equals(partlist.getString("is_original"))){//原厂
						item_oil_free.setText(partlist.getString("trademark_name"));
						info.setIs_origina("1");//是否原厂
					}else{//非原厂
						item_oil_free.setText("非原厂,"+partlist.getString("trademark_name"));
						info.setIs_origina("0");//是否原厂
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{//普通的不需要特殊处理
				JSONArray array=partsInfos.get(i).getPartsDetail();
				try {
					JSONObject partlist=array.getJSONObject(0).getJSONObject("partlist");
					item_price.setText("￥"+partlist.getString("TotalPrice"));
					info.setTotalPrice(partlist.getString("TotalPrice"));//data
					info.setPrice(partlist.getString("price"));//data
					item_timefree.setText("含工时费"+array.getJSONObject(0).getString("timefee"));
					info.setTimefee(array.getJSONObject(0).getString("timefee"));//data
					info.setAuto_part_id(array.getJSONObject(0).getString("auto_part_id"));//data
					info.setInfo(array.getJSONObject(0).getString("mileage_explain"));
					if("1".equals(partlist.getString("is_original"))){
						peijian_item.setText("原厂件");
					}else{
						peijian_item.setText("非原厂");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			item_name.setText(name);  //配件名称
			info.setPeijianname(name);
			info.setItem_img(item_img);
			info.setItem_name(item_name);
			info.setPeijian_item(peijian_item);
			info.setItem_price(item_price);
			info.setItem_timefree(item_timefree);
			info.setItem_oil_free(item_oil_free);
			// Recommended rows start selected, so their prices count in the first updatePrice.
			info.setIsSelect(true);
			info.setLayout_view(layout_view);
			infos.add(info);
			recommend_layout.addView(view);
		}
		
		for (int i = 0; i < mpartsInfos.size(); i++) {//自己选择,页面,并且状态和上边不一样
			IntellInfo info=new IntellInfo();
			View view=inflaters.inflate(R.layout.myselect_item, null);
			LinearLayout layout_view=(LinearLayout)view.findViewById(R.id.img_lay);
			ImageView item_img=(ImageView)view.findViewById(R.id.item_img);
			TextView item_name=(TextView)view.findViewById(R.id.item_name);
			TextView peijian_item=(TextView)view.findViewById(R.id.peijian_item);
			TextView item_price=(TextView)view.findViewById(R.id.item_price);
			TextView item_timefree=(TextView)view.findViewById(R.id.item_timefree);
			TextView item_oil_free=(TextView)view.findViewById(R.id.item_oil_free);
			String name=mpartsInfos.get(i).getName();
			item_name.setText(name);
			JSONArray array=mpartsInfos.get(i).getPartsDetail();
			try {
				JSONObject mpartlist=array.getJSONObject(0).getJSONObject("partlist");
				item_price.setText("￥"+mpartlist.getString("TotalPrice"));
				info.setTotalPrice(mpartlist.getString("TotalPrice"));//data
				info.setPrice(mpartlist.getString("price"));//data
				item_timefree.setText("含工时费"+array.getJSONObject(0).getString("timefee"));
				info.setInfo(array.getJSONObject(0).getString("mileage_explain"));//info
				info.setAuto_part_id(array.getJSONObject(0).getString("auto_part_id"));//data
				info.setTimefee(array.getJSONObject(0).getString("timefee"));//data
				if("1".equals(mpartlist.getString("is_original"))){
					peijian_item.setText("原厂件");
				}else{
					peijian_item.setText("非原厂");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			info.setItem_img(item_img);
			info.setPeijianname(name);
			info.setItem_name(item_name);
			info.setPeijian_item(peijian_item);
			info.setItem_price(item_price);
			info.setItem_timefree(item_timefree);
			info.setItem_oil_free(item_oil_free);
			// Optional rows start unselected and count toward the totals only after the user
			// switches them on.
			info.setIsSelect(false);
			info.setLayout_view(layout_view);
			infos.add(info);
			yours_select.addView(view);
		}
	}
	/**
	 * Assigns ids and click handlers to every row. It treats infos index 0 as the oil row, so it
	 * relies on the oil item being the first recommended item; the name view gets id i and the
	 * toggle layout i+100, which keeps the two ranges apart while there are fewer than 100 rows.
	 */
	protected void initmyEvent() {
		peijianid=new ArrayList<String>();
		for (int i = 0; i < infos.size(); i++) {
			if(i==0){
				// With no recommended items, peijianid stays empty.
				if(partsInfos.size()!=0){
					JSONArray jsonArray=partsInfos.get(0).getPartsDetail();
					for (int j = 0; j < jsonArray.length(); j++) {
						try {
							peijianid.add(jsonArray.getJSONObject(j).getString("auto_part_id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				 // Each tap on the brand line rebuilds the option texts from oilarray as the brand
				 // followed by its total price, in oilarray order.
				 infos.get(0).getItem_oil_free().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						oilas=new ArrayList<String>();
						for (int j = 0; j < oilarray.length(); j++) {
							try {
								JSONObject object=oilarray.getJSONObject(j).getJSONObject("partlist");
								oilas.add(object.getString("trademark_name")+"￥"+object.getString("TotalPrice"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						showDialog(oilas, "选择汽油");
					}
				});
			}
		
		
		infos.get(i).getItem_name().setOnClickListener(this);
		// Overwriting the view ids is what lets the shared onClick find the row from the tapped
		// view alone.
		infos.get(i).getItem_name().setId(i);
		infos.get(i).getLayout_view().setOnClickListener(this);
		infos.get(i).getLayout_view().setId(i+100);
		
		infos.get(i).getLayout_view().setOnClickListener(this);
		}
	}
	protected void initEvents() {
		select_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Three parallel lists: part ids, part names and descriptions.
				ArrayList<String> arrayList=new ArrayList<String>();
				ArrayList<String> peijianname=new ArrayList<String>();
				ArrayList<String> peijintuduce=new ArrayList<String>();
				
				// Walks infos in row order and keeps only selected rows, so the three lists stay
				// aligned index by index.
				for (int i = 0; i < infos.size(); i++) {
					if(infos.get(i).getIsSelect()){
						arrayList.add(infos.get(i).getAuto_part_id());
						peijianname.add(infos.get(i).getPeijianname());
						// Row 0 is described by its brand text, since the oil row hides the
						// original/non-original label; the other rows use that label.
						if(i==0){
							peijintuduce.add(infos.get(i).getItem_oil_free().getText().toString());
						}else{
							peijintuduce.add(infos.get(i).getPeijian_item().getText().toString());
						}
					}
				}
				// Names and descriptions go through MyApp's list store, while part ids travel in
				// the intent as partlist.
				MyApp.getInstance().saveMlist("peijianname", peijianname);
				MyApp.getInstance().saveMlist("peijintuduce", peijintuduce);
				Intent intent=new Intent();
				intent.putExtra("order_type", order_type);
				intent.putStringArrayListExtra("partlist", arrayList);
				if("1".equals(order_type)){
					intent.setClass(IntellSelcectAct.this, DaodianAct.class);
				}else{
					intent.setClass(IntellSelcectAct.this, SelectStoreAct.class);
				}
				startActivity(intent);
			}
		});
		detection_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showimg.setVisibility(View.VISIBLE);
			}
		});
		info_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showimg.setVisibility(View.GONE);
			}
		});
		youselect_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Flips the expanded state and swaps the arrow: up when collapsed, down when
				// expanded.
				if(isMyselect){
					yours_select.setVisibility(View.GONE);
					isMyselect=isMyselect?false:true;
					img_show_notice.setBackgroundResource(R.drawable.care_arrow_up_default);
				}else{
					yours_select.setVisibility(View.VISIBLE);
					isMyselect=isMyselect?false:true;
					img_show_notice.setBackgroundResource(R.drawable.care_arrow_down_default);
				}
			}
		});
		headerLayout.mIvLogo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	/**
	 * Routes by view id: below 100 shows that row's mileage_explain text in an info dialog, and
	 * 100 or above toggles row id minus 100. For example, id 103 toggles infos entry 3.
	 */
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id<100){//对话框展示配件信息
			InfoDialog dialog=new InfoDialog(context, R.style.mystyle, R.layout.customdialog, "配件信息", infos.get(id).getInfo());
			dialog.show();
		}else{//选择按钮
			id=id-100;
			if(infos.get(id).getIsSelect()){//选中
				// Deselecting a recommended row goes through a confirmation dialog, and the change
				// applies only when the dialog hands back a non-negative id.
				if(id<partsInfos.size()){//弹出对话框提示
					CheckDialog checkDialog=new CheckDialog(context,id, R.style.mystyle, R.layout.customdialog, "提示", "此项目为厂家推荐项目,建议慎重取消",new getCheckItem() {
						@Override
						public void getCheckitem(int id) {
							if(id>=0){
								Boolean iselect=infos.get(id).getIsSelect()?false:true;
								infos.get(id).setIsSelect(iselect);
								infos.get(id).getItem_img().setBackgroundResource(R.drawable.oil_btn_close_default);//置灰
								infos.get(id).getItem_name().setTextColor(0xff333333);
								infos.get(id).getItem_price().setTextColor(0xff333333);
								updatePrice();
							}
						}
					});
					checkDialog.show();
				}else{
					// Optional rows are deselected at once, with no confirmation.
					Boolean iselect=infos.get(id).getIsSelect()?false:true;
					infos.get(id).setIsSelect(iselect);
					infos.get(id).getItem_img().setBackgroundResource(R.drawable.oil_btn_close_default);//置灰
					infos.get(id).getItem_name().setTextColor(0xff333333);
					infos.get(id).getItem_price().setTextColor(0xff333333);
					updatePrice();
				}
			}else{
				// Selecting is never confirmed: the row switches to the selected icon and
				// highlight color, then the totals are recomputed.
				Boolean iselect=infos.get(id).getIsSelect()?false:true;
				infos.get(id).setIsSelect(iselect);
				infos.get(id).getItem_img().setBackgroundResource(R.drawable.oil_btn_open_selected);//选中
				infos.get(id).getItem_name().setTextColor(0xff00a8e6);
				infos.get(id).getItem_price().setTextColor(0xff00a8e6);
				updatePrice();
			}
		}
	}
	public String floatchage(float price){
		// Always two decimals, with a leading zero below one: 0.5 shows as "0.50".
		DecimalFormat decimalFormat=new DecimalFormat("0.00");
		String p=decimalFormat.format(price);
		return p;
		
	}
	/**
	 * Sums price, TotalPrice and timefee over the selected rows. The dealer label shows the
	 * TotalPrice sum, and the discounted price is (timefee sum × worktime factor + price sum ×
	 * part factor) × total factor. For example, timefee 100, price 200 and factors 0.8, 0.9 and 1
	 * give (80 + 180) × 1 = 260.00. Float.parseFloat throws on a null or non-numeric string.
	 */
	public void updatePrice(){
		float mTotalPrice=0,mprice=0,mtimefee=0;
		for (int i = 0; i < infos.size(); i++) {
			if(infos.get(i).getIsSelect()){
				float price=Float.parseFloat(infos.get(i).getPrice());//价格
				float TotalPrice=Float.parseFloat(infos.get(i).getTotalPrice());//总价
				float timefee=Float.parseFloat(infos.get(i).getTimefee());//工时费
				mTotalPrice=mTotalPrice+TotalPrice;
				mtimefee=mtimefee+timefee;
				mprice=mprice+price;
			}
		}
		fours_price.setText("￥"+floatchage(mTotalPrice));//四s报价
		float mdong=0;
		// With exactly one discount entry, its result is shown directly.
		if(frees.size()==1){//有一个活动
			float autopart=Float.parseFloat(frees.get(0).getDiscount_autopart());
			float worktime=Float.parseFloat(frees.get(0).getDiscount_worktime());
			float tprice=Float.parseFloat(frees.get(0).getDiscount_totalprice());
			mdong=(mtimefee*worktime+mprice*autopart)*tprice;
			total_money.setText("￥"+floatchage(mdong));
			mdong_price.setText("￥"+floatchage(mdong));
		}else{//多个活动取最低价
			// With several entries the smallest result wins, and both labels are written when the
			// last index is reached. With no entries the loop does nothing, and both labels keep
			// their previous text.
			for (int j = 0; j < frees.size(); j++) {
				float autopart=Float.parseFloat(frees.get(j).getDiscount_autopart());
				float worktime=Float.parseFloat(frees.get(j).getDiscount_worktime());
				float tprice=Float.parseFloat(frees.get(j).getDiscount_totalprice());
				if(j==0){
					mdong=(mtimefee*worktime+mprice*autopart)*tprice;
				}else{
					float num=(mtimefee*worktime+mprice*autopart)*tprice;
					if(mdong>num){
						mdong=num;
					}
					if(j==frees.size()-1){
						total_money.setText("￥"+floatchage(mdong));
						mdong_price.setText("￥"+floatchage(mdong));
					}
				}
			}
		}
		
	}
	@Override
	public void successCallback(JSONObject json) {
	}

	@Override
	public void successCallback(Object data, int tag) {
	}
	@Override
	public void successCallback(Object data, Object data1, int tag) {
	}
	/**
	 * Parses the three payloads, each through its string form, into mpartsInfos, partsInfos and
	 * frees, then runs updateView, initmyEvent and updatePrice in that order. Rows must exist
	 * before ids and listeners are attached, and infos must be filled before the totals are
	 * summed. A JSONException anywhere skips all three steps, so no rows are built.
	 */
	@Override
	public void successCallback(Object recommend, Object nrecommend, Object companyTimeLimit,int tag) {
		proessageUtil.dissmisDialog();
		try {
			JSONArray Nrecommend=new JSONArray(nrecommend.toString());//可不选择------
			for (int i = 0; i < Nrecommend.length(); i++) {
				PartsInfo info=new PartsInfo();
				info.setId(Nrecommend.getJSONObject(i).getString("id"));
				info.setName(Nrecommend.getJSONObject(i).getString("name"));
				info.setSort_num(Nrecommend.getJSONObject(i).getString("sort_num"));
				info.setPartsDetail(Nrecommend.getJSONObject(i).getJSONArray("PartsDetail"));
				mpartsInfos.add(info);
			}
			// The count shown is the number of optional items parsed.
			jyuan_layout.setText("还有"+mpartsInfos.size()+"项暂时不需要保养，可自主选择");
			JSONArray recommendArray=new JSONArray(recommend.toString());
			for (int i = 0; i < recommendArray.length(); i++) {
				PartsInfo info=new PartsInfo();
				info.setId(recommendArray.getJSONObject(i).getString("id"));
				info.setName(recommendArray.getJSONObject(i).getString("name"));
				info.setSort_num(recommendArray.getJSONObject(i).getString("sort_num"));
				info.setPartsDetail(recommendArray.getJSONObject(i).getJSONArray("PartsDetail"));
				partsInfos.add(info);
			}
			tuijian_layout.setText("为您推荐"+mileage+"公里的保养方案，有"+partsInfos.size()+"处需要保养");

			// Only the three discount factors feed updatePrice; the id, order limit and time
			// fields are just stored.
			JSONArray company_time_limit=new JSONArray(companyTimeLimit.toString());
			for (int i = 0; i < company_time_limit.length(); i++) {
				CompanyTimeFree free=new CompanyTimeFree();
				JSONObject jsonObject=company_time_limit.getJSONObject(i);
				free.setDiscount_autopart(jsonObject.getString("discount_autopart"));
				free.setDiscount_totalprice(jsonObject.getString("discount_totalprice"));
				free.setDiscount_worktime(jsonObject.getString("discount_worktime"));
				
				free.setId(jsonObject.getString("id"));
				free.setOrders_limit(jsonObject.getString("orders_limit"));
				free.setTime_begin(jsonObject.getString("time_begin"));
				free.setTime_end(jsonObject.getString("time_end"));
				frees.add(free);
			}
			updateView();
			initmyEvent();//条目的点击监听
			updatePrice();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void successCallback(Object data, Object data1, Object data2,Object data3, int tag) {
	}
	@Override
	public void successCallback(Object data, Object data1, Object data2,Object data3, Object data4, int tag) {
	}
	@Override
	public void noIntent() {
		// No request result came back, so only the progress dialog is closed.
		proessageUtil.dissmisDialog();
	}
	@Override
	public void errorCallback(ProcessStopException e, String messageToUser,
			int resultcode, int tag) {
		// Only result code 155 shows the message that no dealer in this city serves this car, but
		// every error closes the progress dialog.
		if("155".equals(""+resultcode)){
			Toast.makeText(context, "该城市还没有可以为这种汽车服务的4S店", Toast.LENGTH_LONG).show();
		}
		proessageUtil.dissmisDialog();
	}
	/**
	 * Applies the oil picked at index id. Brand, total price, labor fee and unit price come from
	 * oilarray entry id, and the part id comes from peijianid at the same index, so both must list
	 * the same entries in the same order. Any failed lookup is swallowed, and the values it did
	 * not reach stay null.
	 */
	@Override
	public void onDateSelect(String item,String title, int id) {
		String mtrademark_name = null,mTotalPrice = null,mtimefee = null,mprice = null,Is_origina=null;
		try {
			// Is_origina is read from row 0, so it reflects the default oil set in updateView
			// rather than the picked entry.
			Is_origina=infos.get(0).getIs_origina();
			mtrademark_name = oilarray.getJSONObject(id).getJSONObject("partlist").getString("trademark_name");
			mTotalPrice= oilarray.getJSONObject(id).getJSONObject("partlist").getString("TotalPrice");
			mtimefee=oilarray.getJSONObject(id).getString("timefee");
			mprice= oilarray.getJSONObject(id).getJSONObject("partlist").getString("price");
		} catch (Exception e) {
		}
		if("1".equals(Is_origina)){
			infos.get(0).getItem_oil_free().setText(mtrademark_name);//品牌
		}else{
			infos.get(0).getItem_oil_free().setText(mtrademark_name);//品牌
		}
		
		// Writes the new values into row 0 and recomputes, so both price labels follow the chosen
		// oil.
		infos.get(0).setAuto_part_id(peijianid.get(id));//所选机油的配件id
		infos.get(0).getItem_price().setText("￥"+mTotalPrice);//价格
		infos.get(0).getItem_timefree().setText("含工时费"+mtimefee);//工时费显示
		infos.get(0).setPrice(mprice);//data
		infos.get(0).setTotalPrice(mTotalPrice);//data
		infos.get(0).setTimefee(mtimefee);//data
		updatePrice();
	}
}
