/*
 * Shows a titled single-wheel picker over a caller-supplied list of strings. The constructor
 * stores the listener, size, list and title; onCreate inflates the layout, and initView sets the
 * title, wires both buttons and sizes the wheel area before initDateSelectView binds mlist to the
 * wheel through a DoorToTimeWheelAdapter. Confirm reports the chosen string, the title and the
 * wheel index to OnDateSelectListener and closes the dialog; the other button closes it without a
 * report.
 */
package com.caltenor.dabai.dateview;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenor.dabai.R;

import java.util.ArrayList;

/**
 * 选项滚轮控件的Dialog
 */
public class ItemSelectDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {

	private WheelView dayView;
	private DoorToTimeWheelAdapter dayAdapter;
	private int width,height;
	private OnDateSelectListener listener;
	/**
	 * The same list object is handed to the adapter and read again on confirm.
	 */
	ArrayList<String> mlist;
	String mTitle;

	public ItemSelectDialog(Context context, OnDateSelectListener listener,int width,int height,ArrayList<String> mlist,
			String mTitle) {
		super(context, R.style.myDialog);
		this.listener = listener;
		this.width=width;
		this.height=height;
		this.mlist=mlist;
		this.mTitle=mTitle;
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_wheel);
		
		initView();
	}

	private void initView() {
		TextView textView=(TextView)findViewById(R.id.myselect_title);
		textView.setText(mTitle);
		Button btn_confirm = (Button) this.findViewById(R.id.confirm_btn);
		btn_confirm.setOnClickListener(this);
		Button btn_time = (Button) this.findViewById(R.id.time_btn);
		btn_time.setOnClickListener(this);
		
		LinearLayout date_layout = (LinearLayout) findViewById(R.id.date_selelct_layout);
		// The wheel area gets the given width and a third of the given height plus 10, e.g. height
		// 900 gives 310.
		LinearLayout.LayoutParams lparams_hours= new LinearLayout.LayoutParams(
				width, height/3+10);
		date_layout.setLayoutParams(lparams_hours);
		dayView = (WheelView) this.findViewById(R.id.wheelView_day);
		dayView.setInterpolator(new AnticipateOvershootInterpolator());
		initDateSelectView();
	}
	private void initDateSelectView(){
		
		//初始化  Day Wheel View
		dayAdapter = new DoorToTimeWheelAdapter(mlist);
		dayView.setAdapter(dayAdapter);
		dayView.setCurrentItem(0);
		dayView.setVisibleItems(5);
		dayView.setCyclic(false);
		dayView.addChangingListener(this);

	}
	

	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
	}	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			String time="";
			// A position inside mlist reads the string directly; otherwise it falls back to the
			// last string the adapter returned from getItem.
			if(dayView.getCurrentItem()<mlist.size()){
				time =mlist.get(dayView.getCurrentItem());
			}else{
				time = dayAdapter.getValue();
			}
			listener.onDateSelect(time,mTitle,dayView.getCurrentItem());
			dismiss();
			break;
		case R.id.time_btn:	//时间控件的点击头
			dismiss();
			break;
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Unlike DateSelectDialog's listener of the same name, this one reports a single item, the
	 * dialog title and its index.
	 */
	public interface OnDateSelectListener {
		public void onDateSelect(String item,String title,int index);
	}
	
}
