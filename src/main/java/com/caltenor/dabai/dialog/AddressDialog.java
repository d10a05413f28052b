/*
 * Shows a confirm/cancel dialog from a caller-supplied layout and reports which button was pressed
 * through the getSelMyItem callback. The six-argument constructor stores the layout id, title,
 * message and callback. onCreate inflates the layout, fills the title and message views and routes
 * both buttons to onClick. onClick reports 4 for confirm or 0 for cancel, then dismisses the
 * dialog.
 */
package com.caltenor.dabai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caltenor.dabai.R;

public class AddressDialog extends Dialog implements View.OnClickListener {
    Context context;
    private Button confirmBtn;
    private Button cancelBtn;
    int layoutRes;
    private int check_count = 0;
    getSelMyItem selItem;
    public static final int TOAST_TIME = 1000;
    String massages,mtitle;
    TextView massage,title;
    public AddressDialog(Context context) {
        super(context);
        this.context = context;
    }

    public AddressDialog(Context context, int resLayout){
        super(context);
        this.context = context;
        layoutRes = resLayout;
    }



    public AddressDialog(Context context, int theme, int resLayout) {
        super(context, theme);
        this.context = context;
        layoutRes = resLayout;
    }

    /**
     * Only this constructor sets the texts and the callback, and onClick calls selItem without a
     * check, so a dialog whose buttons get clicked has to be built through it.
     */
    public AddressDialog(Context context, int theme, int resLayout, String mtitle, String messages, getSelMyItem mSelItem) {
        super(context, theme);
        this.context = context;
        layoutRes = resLayout;
        massages = messages;
        this.mtitle = mtitle;
        selItem = mSelItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout needs views with the ids confirm_btn, cancel_btn, massage and dialog_title,
        // because each lookup below is used without a null check.
        setContentView(layoutRes);
        setCanceledOnTouchOutside(false);

        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        massage = (TextView) findViewById(R.id.massage);
        title= (TextView) findViewById(R.id.dialog_title);

        massage.setText(massages);
        title.setText(mtitle);

        confirmBtn.setTextColor(0xff1e90ff);
        cancelBtn.setTextColor(0xff1e90ff);

        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                selItem.getSelectitem(4);
                dismiss();
                break;
            case R.id.cancel_btn:
                selItem.getSelectitem(0);
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface getSelMyItem {
        void getSelectitem(int id);
    }

}
