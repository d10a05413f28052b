/*
 * Lets the user pick a day, an hour and a half-hour slot on three wheels and passes the choice to
 * OnDateSelectListener. initDateSelectView builds every list from a Calendar taken at
 * construction: seven day labels in mDays with matching date strings in mDays2 and weekday codes
 * in weeks, starting tomorrow or one day later when the current time plus a two-to-three hour lead
 * passes midnight; a full hour list; and today's remaining hours and minutes. onChanged swaps the
 * hour and minute lists as the day or hour wheel moves. Confirm reads the day by wheel index and
 * the hour and minute from the adapters' stored values.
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

import com.caltenor.dabai.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日期滚轮控件的Dialog
 */
public class DateSelectDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {

	// 日期、小时、分钟、星期列表
	private ArrayList<String> mDays,mDays2,mTodayHours, mHours, mMinutes,weeks;
	private WheelView dayView, hourView, minuteView;
	private DoorToTimeWheelAdapter dayAdapter, hourAdapter, minuteAdapter;
	private int width,height;
	/**
	 * Read once at construction; the list builders take the time from it, while closePop and
	 * onChanged read a fresh Calendar on each call.
	 */
	Calendar mCalendar = Calendar.getInstance();
	private OnDateSelectListener listener;

	public DateSelectDialog(Context context, OnDateSelectListener listener,int width,int height) {
		super(context, R.style.myDialog);
		this.listener = listener;
		this.width=width;
		this.height=height;
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_door_to_time_select_wheel);
		
		initView();
	}

	private void initView() {
		Button btn_confirm = (Button) this.findViewById(R.id.confirm_btn);
		btn_confirm.setOnClickListener(this);
		Button btn_time = (Button) this.findViewById(R.id.time_btn);
		btn_time.setOnClickListener(this);
		
		LinearLayout date_layout = (LinearLayout) findViewById(R.id.date_selelct_layout);
		// The wheel area gets the given width and a third of the given height plus 10, e.g. height
		// 1200 gives 410.
		LinearLayout.LayoutParams lparams_hours= new LinearLayout.LayoutParams(
				width, height/3+10);
		date_layout.setLayoutParams(lparams_hours);
		dayView = (WheelView) this.findViewById(R.id.wheelView_day);
		hourView = (WheelView) this.findViewById(R.id.wheelView_hour);
		minuteView = (WheelView) this.findViewById(R.id.wheelView_minute);
		dayView.setInterpolator(new AnticipateOvershootInterpolator());
		btn_time.setText("设置时间");
		initDateSelectView();
	}
	/**
	 * getHours has to run before getTodayHours, which may reuse mHours, and getTodayHours creates
	 * mMinutes, so all builders run before the adapters below are made.
	 */
	private void initDateSelectView(){
		getDays();
		getDays2();
	    getHours();
		getTodayHours();
		getWeek();
		
		//初始化  Day Wheel View
		dayAdapter = new DoorToTimeWheelAdapter(mDays);
		dayView.setAdapter(dayAdapter);
		dayView.setCurrentItem(0);
		dayView.setVisibleItems(5);
		dayView.setCyclic(false);
		dayView.addChangingListener(this);
		
		//初始化  hour Wheel View
		hourAdapter = new DoorToTimeWheelAdapter(mTodayHours);
		hourView.setAdapter(hourAdapter);
		// The tag records which hour list is shown, so the hour case of onChanged can read the
		// label at the new position.
		hourView.setTag(mTodayHours);
		hourView.setCurrentItem(0);
		hourView.setVisibleItems(5);
		hourView.setCyclic(false);
		hourView.addChangingListener(this);
		//初始化  minute Wheel View
		minuteAdapter = new DoorToTimeWheelAdapter(mMinutes);
		minuteView.setAdapter(minuteAdapter);
		minuteView.setCurrentItem(0);
		minuteView.setVisibleItems(5);
		minuteView.setCyclic(false);
		//按当前选中的日期刷新小时和分钟列表
		dayView.notifyChangingListeners(1, 0);

	}
	

	
	/**
	 * Dismisses once the current time is past 18:00, e.g. 18:05 matches through the second test,
	 * but only while the day list holds the label 今天.
	 */
	private void closePop(){
		//当前时间
		int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int m = Calendar.getInstance().get(Calendar.MINUTE);
		if(h>18||(h==18&&m>0)){
			//18点以后日期列表中还有今天时关闭对话框
			if(mDays.contains("今天")){
				dismiss();
			}
		}
	}
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		closePop();
		switch (wheel.getId()) {
		case R.id.wheelView_day:
			String tempDay=mDays.get(newValue);
			// The check asks whether the literal ends with the selected label, so the label 今天
			// matches.
			if("今天".endsWith(tempDay)){
				//今天：使用今天剩余的小时列表
				hourAdapter = new DoorToTimeWheelAdapter(mTodayHours);
				hourView.setAdapter(hourAdapter);
				//用hourView的tag保存当前显示的小时列表
				hourView.setTag(mTodayHours);
				hourView.setCurrentItem(0);
			    if(hourView.getCurrentItem()==0){
			    	mMinutes.clear();
			    	//当前时间
					int m = Calendar.getInstance().get(Calendar.MINUTE);
			    	// Today's first-hour minutes follow the current minute: past 30 or exactly 0
			    	// allow both slots, 1 to 30 allows only 30分, e.g. 14:15 gives just 30分.
			    	if (m>30) {
			    		mMinutes.add("00分");
						mMinutes.add("30分");
					}else if(m==0){
						mMinutes.add("00分");
						mMinutes.add("30分");
			    	}else if (m>0&&m<=30) {
			    		mMinutes.add("30分");
					}
			    }else if(mHours.size()==1){
			    	mMinutes.clear();
			    	mMinutes.add("00分");
			    }else{
			    	mMinutes.clear();
			    	mMinutes.add("00分");
					mMinutes.add("30分");
			    }
				if(mTodayHours.size()==1){
					mMinutes.clear();
					mMinutes.add("00分");
				}
				// mMinutes was changed in place, so a new adapter is set for the wheel to pick up
				// the new list.
				minuteAdapter = new DoorToTimeWheelAdapter(mMinutes);
				minuteView.setAdapter(minuteAdapter);
			}else{
				//非今天：使用完整的小时列表
				hourAdapter = new DoorToTimeWheelAdapter(mHours);
				hourView.setAdapter(hourAdapter);
				//用hourView的tag保存当前显示的小时列表
				hourView.setTag(mHours);
				hourView.setCurrentItem(0);
				// Restores both half-hour slots only when an earlier case had cut the list below
				// two.
				if(mMinutes.size() <2 ){
					mMinutes.clear();
					mMinutes.add("00分");
					mMinutes.add("30分");
					minuteAdapter = new DoorToTimeWheelAdapter(mMinutes);
					minuteView.setAdapter(minuteAdapter);
				}
			}
			break;
		case R.id.wheelView_hour:
			ArrayList<String> list=(ArrayList<String>) wheel.getTag();
			// The hour label "20时" limits the minutes to :00, because 20:00 is the last slot.
			if((newValue<list.size())&&("20时".equals(list.get(newValue)))){
				mMinutes.clear();
				mMinutes.add("00分");
				minuteAdapter = new DoorToTimeWheelAdapter(mMinutes);
				minuteView.setAdapter(minuteAdapter);
			}else{
				if("今天".equals(mDays.get(dayView.getCurrentItem()))){
					// The first of today's hours uses the same current-minute rule as
					// getTodayHours; later hours allow both slots.
					if(newValue==0){
						mMinutes.clear();
						//当前时间
						int m = Calendar.getInstance().get(Calendar.MINUTE);
						if (m>30) {
							mMinutes.add("00分");
							mMinutes.add("30分");
						}else if(m==0){
							mMinutes.add("00分");
							mMinutes.add("30分");
						}else if (m>0&&m<=30) {
							mMinutes.add("30分");
						}
					}else{
						mMinutes.clear();
						mMinutes.add("00分");
						mMinutes.add("30分");
					}
					minuteAdapter = new DoorToTimeWheelAdapter(mMinutes);
					minuteView.setAdapter(minuteAdapter);
				}else{
					mMinutes.clear();
					mMinutes.add("00分");
					mMinutes.add("30分");
					minuteAdapter = new DoorToTimeWheelAdapter(mMinutes);
					minuteView.setAdapter(minuteAdapter);
				}

			}
			break;
		case R.id.wheelView_minute:
			
			break;
		}
	}	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			String time="";
			// mDays2 covers the same seven days with the same rollover as mDays, so the day wheel
			// index picks the matching date string.
			if(dayView.getCurrentItem()<mDays2.size()){
				time = mDays2.get(dayView.getCurrentItem());
			}else{
				time = dayAdapter.getValue();
			}
			// Hour and minute come from each adapter's last returned item rather than from a wheel
			// index.
			String hour = hourAdapter.getValue();
			String minute = minuteAdapter.getValue();
			String str = getWeekString();
			// Arguments follow the interface order, e.g. ("周三", a year-month-day string, "09时",
			// "30分").
			listener.onDateSelect(str,time,hour,minute);
			dismiss();
			break;
		case R.id.time_btn:	//时间控件的点击头
			dismiss();
			break;
		}
	}

	
	private String formatStr(int num){
		return (num>9)?(num+""):("0"+num);
	}
	/**
	 * Builds seven year-month-day strings starting the day after the base day, moving into the
	 * next month past its last day and from December into January of the next year.
	 */
	private void getDays2(){
		int maxYear = mCalendar.get(Calendar.YEAR)+1;
		int maxDay = mCalendar.getActualMaximum(Calendar.DATE);
		int mon = mCalendar.get(Calendar.MONTH) + 1;
		int day = mCalendar.get(Calendar.DATE);
		//当前时间
		int h = mCalendar.get(Calendar.HOUR_OF_DAY);
		int m = mCalendar.get(Calendar.MINUTE);
		int newH = 0;
		// The lead is two hours, or three past the half hour: 21:45 gives 24 with minutes over 1,
		// so the base day becomes tomorrow; 21:30 gives 23 and keeps today.
		if(m>30){
			newH = h+3;
		}else{
			newH = h+2;
		}
		if(newH>24||(newH==24&&m>1)){
			day++;
		}
		mDays2 = new ArrayList<String>();
		for (int i = 1; i < 8; i++) {	//从后面 i=1   i=0每天截单时间为 今天
				// Wraps into the next month, e.g. base day 30 in a 31-day month with i=3 gives
				// 33-31, day 02.
				if (day + i > maxDay) {
					if(mon==12){
						mDays2.add(maxYear+"-"+1+"-"+formatStr(day + i - maxDay));
					}else{
						mDays2.add(mCalendar.get(Calendar.YEAR)+"-"+formatStr(mon + 1)+"-"+formatStr(day + i - maxDay));
					}
				} else {
					mDays2.add(mCalendar.get(Calendar.YEAR)+"-"+formatStr(mon)+"-"+formatStr(day + i));
				}
		}
	}
	
	/**
	 * 填充日期数据
	 * 
	 */
	private void getDays() {
		// Fills mDays with M月D日 labels, without zero padding, for the same seven days as getDays2.
		int maxDay = mCalendar.getActualMaximum(Calendar.DATE);
		int mon = mCalendar.get(Calendar.MONTH) + 1;
		int day = mCalendar.get(Calendar.DATE);
		//当前时间
		int h = mCalendar.get(Calendar.HOUR_OF_DAY);
		int m = mCalendar.get(Calendar.MINUTE);
		
		int newH = 0;
		if(m>30){
			newH = h+3;
		}else{
			newH = h+2;
		}
		// The same rollover rule as getDays2, so the labels match the dates.
		if(newH>24||(newH==24&&m>1)){
			day++;
		}
		mDays = new ArrayList<String>();
		for (int i = 1; i < 8; i++) {	//从后面 i=1   i=0每天截单时间为 今天
			if(i==0){
				if(newH<20||(newH==20&&m==0)){
					mDays.add("今天");
				}else{
					mDays.add("明天");
				}
			}
			if (day + i > maxDay) {
				if(mon==12){
					mDays.add("1月" + (day + i-maxDay) + "日");
				}else{
					mDays.add((mon + 1)+ "月" + (day + i-maxDay) + "日");
				}
			} else {
				mDays.add(mon + "月" + (day + i) + "日");
			}
		}
	}

	


	/**
	 * 填充小时数据
	 * 
	 */
	private void getTodayHours(){
		// Today's hours start two hours ahead, or three past the half hour, and run to 20, e.g.
		// 14:45 gives 17时 to 20时, four entries, with both minute slots.
		int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		int min = mCalendar.get(Calendar.MINUTE);
		// Before 06:00 the time is treated as 06:00, giving 8时 to 20时.
		if(hour<6){
			hour = 6;
			min = 0;
		}
		int newHour = 0;
		mMinutes=new ArrayList<String>();
		if (min>30) {
			newHour = hour+3;
			mMinutes.add("00分");
			mMinutes.add("30分");
		}else if(min==0){
			newHour = hour+2;
			mMinutes.add("00分");
			mMinutes.add("30分");
		}else if (min>0&&min<=30) {
			newHour = hour+2;
			mMinutes.add("30分");
		}
		// A first hour of exactly 20 on the hour, e.g. from 18:00, leaves only 20:00, so only 00分
		// is kept.
		if(newHour==20&&min==0){
			mMinutes.clear();
			mMinutes.add("00分");
		}
		mTodayHours = new ArrayList<String>();
		if(newHour<20||(newHour==20&&min==0)){
			for(int i=0;i<20-newHour+1;i++){
				mTodayHours.add((newHour+i)+"时");
			}
		}else{
			// When the first hour passes 20, or is 20 with minutes other than 0, today's list
			// becomes the same object as mHours, which must already exist.
			mTodayHours=mHours;
		}	
	}
	/**
	 * Thirteen padded labels, 08时 to 20时; 20时 is the label the hour case of onChanged checks.
	 */
	private void getHours() {
		mHours=new ArrayList<String>();
		for(int i=8;i<21;i++){
			if(i>9){
				mHours.add(i+"时");
			}else{
				mHours.add("0"+i+"时");
			}
		}
	
	}

	/**得到周几*/
	private String getWeekString(){
		String str="";
		// weeks runs parallel to the day wheel, so the selected index gives that day's weekday
		// code, 0 being Sunday.
		String str2=weeks.get(dayView.getCurrentItem());
		if(str2==null){
			str="";
			return str;
		}
		if(str2.equals("1")){
			str="周一";
		}
		if(str2.equals("2")){
			str="周二";
		}
		if(str2.equals("3")){
			str="周三";
		}
		if(str2.equals("4")){
			str="周四";
		}
		if(str2.equals("5")){
			str="周五";
		}
		if(str2.equals("6")){
			str="周六";
		}
		if(str2.equals("0")){
			str="周日";
		}
		return str;
	}
	/**
	 * Builds seven weekday codes 0 to 6 for the same days as the day wheel; DAY_OF_WEEK is 1 for
	 * Sunday, so index is 0 on Sunday before the rollover shift.
	 */
	public void getWeek() {
		// 获取当前日期
		Calendar cd = Calendar.getInstance();
		// 获取本周的第几天
		int index = cd.get(Calendar.DAY_OF_WEEK) - 1;
		int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		int min = mCalendar.get(Calendar.MINUTE);
		
		
		int newHour = 0;
		if(min>30){
			newHour = hour+3;
		}else{
			newHour = hour+2;
		}
		// Shifts the weekdays by one when the day lists start a day later, by getDays2's rule.
		if(newHour>24||(newHour==24&&min>1)){
			index = index+1;
		}
		weeks = new ArrayList<String>();
		for (int i = 1; i < 8; i++) {
			// Wraps around the week, for example index 6 (Saturday) with i=1 gives 7%7=0, which is
			// Sunday.
			if(i+index>=7){
				weeks.add((i+index)%7+"");
			}else{
				weeks.add((index+i)+"");
			}
		}
	}
	/**
	 * 得到年
	 */
	private void getYear() {
		Calendar.getInstance().get(Calendar.YEAR);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public interface OnDateSelectListener {
		public void onDateSelect(String week,String day,String hour,String Minute);
	}
}
