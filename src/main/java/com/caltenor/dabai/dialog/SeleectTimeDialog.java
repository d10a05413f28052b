/*
 * Lets the user pick a day and an hour on two wheels and returns the choice as one "day:hour"
 * string. The constructor stores the listener, the size, the two value lists and the title.
 * onCreate inflates the layout and calls initView, which sizes the wheel area and calls
 * initDateSelectView to fill each wheel from its list. Nothing is reported while the wheels
 * scroll. Confirm reads both wheel positions, calls the listener and dismisses, while time_btn
 * only dismisses.
 */
package com.caltenor.dabai.dialog;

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
import com.caltenor.dabai.dateview.DoorToTimeWheelAdapter;
import com.caltenor.dabai.dateview.OnWheelChangedListener;
import com.caltenor.dabai.dateview.WheelView;

import java.util.ArrayList;

public class SeleectTimeDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {

    private DoorToTimeWheelAdapter dayAdapter,hourAdapter;
    private WheelView dayView, hourView;
    private OnDateSelectListener listener;
    private int width, height;
    ArrayList<String> mlist, mlist2;
    String mTitle;

    /**
     * mlist fills the day wheel and mlist2 fills the hour wheel. mTitle is shown as the header and
     * is passed back to the listener. width and height size the wheel container.
     */
    public SeleectTimeDialog(Context context, OnDateSelectListener listener, int width, int height, ArrayList<String> mlist, ArrayList<String> mlist2, String mTitle) {
        super(context, R.style.myDialog);
        this.listener = listener;
        this.width = width;
        this.height = height;
        this.mlist = mlist;
        this.mlist2 = mlist2;
        this.mTitle = mTitle;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_time_dialog);
        initView();
    }

    /**
     * 初始化view组件
     */
    private void initView() {
        TextView textView=(TextView)findViewById(R.id.myselect_title);
        textView.setText(mTitle);
        Button btn_confirm = (Button) findViewById(R.id.confirm_btn);
        btn_confirm.setOnClickListener(this);
        Button btn_time = (Button) findViewById(R.id.time_btn);
        btn_time.setOnClickListener(this);
        LinearLayout date_layout = (LinearLayout) findViewById(R.id.date_selelct_layout);
        // The container takes the full width and a third of the height plus 10 pixels. For a
        // height of 1920 that is 1920/3+10 = 650 px, and integer division drops any remainder.
        LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(width,
                height / 3 + 10);
        date_layout.setLayoutParams(lparams_hours);
        dayView = (WheelView) findViewById(R.id.wheelView_day);
        hourView = (WheelView) findViewById(R.id.wheelView_min);
        // Only the day wheel gets the anticipate-overshoot interpolator.
        dayView.setInterpolator(new AnticipateOvershootInterpolator());
        initDateSelectView();
    }

    /**
     * 时间选择
     */
    private void initDateSelectView() {
        dayAdapter = new DoorToTimeWheelAdapter(mlist);
        dayView.setAdapter(dayAdapter);
        // Both wheels start at index 0, show five rows and are set as non-cyclic.
        dayView.setCurrentItem(0);
        dayView.setVisibleItems(5);
        dayView.setCyclic(false);
        dayView.addChangingListener(this);
        hourAdapter = new DoorToTimeWheelAdapter(mlist2);
        hourView.setAdapter(hourAdapter);
        hourView.setCurrentItem(0);
        hourView.setVisibleItems(5);
        hourView.setCyclic(false);
        hourView.addChangingListener(this);
    }


    /**
     * This is registered on both wheels but is empty, so the selection is read only when confirm
     * is pressed.
     */
    @Override
    public void onChanged(WheelView myWheelView, int oldValue, int newValue) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                String item;
                // When the wheel index is inside the list, the list value is used. Otherwise the
                // adapter's getValue() supplies the text. The hour wheel below follows the same
                // rule.
                if(dayView.getCurrentItem() < mlist.size())
                {
                    item=mlist.get(dayView.getCurrentItem());
                }else
                {
                    item=dayAdapter.getValue();
                }
                String min;
                if(hourView.getCurrentItem() < mlist2.size())
                {
                    min=mlist2.get(hourView.getCurrentItem());
                }else
                {
                    min=hourAdapter.getValue();
                }


                // Only the day index is passed on, not the hour index. For example, with day list
                // [Mon, Tue] and hour list [09, 10], wheels at 1 and 0 send "Tue:09", the title,
                // and 1.
                listener.onDateSelect(item + ":" + min, mTitle,dayView.getCurrentItem()
                        );
                dismiss();
                break;
            // time_btn closes the dialog without calling the listener, so no selection is
            // reported.
            case R.id.time_btn:
                dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * These overrides only defer to Dialog and change nothing.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public interface OnDateSelectListener {
        void onDateSelect(String selectTime, String title, int item);
    }
}
