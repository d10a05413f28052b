/*
 * Shows a confirm/cancel dialog from a caller-supplied layout and reports the answer through
 * getSelUpMyItem. The six-argument constructor stores the layout, title, message and callback.
 * onCreate inflates the layout, disables outside-touch cancelling, fills both text views and
 * routes both buttons to onClick. onClick reports 4 for confirm or 0 for cancel, then dismisses. A
 * back press still closes the dialog without reporting anything.
 */
package com.caltenor.dabai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caltenor.dabai.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    Context context;
    private Button confirmBtn;
    private Button cancelBtn;
    int layoutRes;
    private int check_count = 0;
    getSelUpMyItem selItem;
    public static final int TOAST_TIME = 1000;
    String massages,mtitle;
    TextView massage, title;


    public UpdateDialog(Context context) {
        super(context);
        this.context = context;
    }

    public UpdateDialog(Context context, int resLayout) {
        super(context);
        this.context = context;
        layoutRes = resLayout;
    }

    public UpdateDialog(Context context, int theme, int resLayout) {
        super(context, theme);
        this.context = context;
        layoutRes = resLayout;
    }

    /**
     * This is the only constructor that sets selItem and the texts, and onClick calls selItem
     * without a check.
     */
    public UpdateDialog(Context context, int theme, int resLayout, String mtitle, String messages, getSelUpMyItem mSelItem) {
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

        setContentView(layoutRes);
        setCanceledOnTouchOutside(false);

        // Each of these four ids must be in the given layout, because every lookup result is used
        // directly.
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        massage = (TextView) findViewById(R.id.massage);
        title = (TextView) findViewById(R.id.dialog_title);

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

    public interface getSelUpMyItem {
        void getSelectitem(int id);
    }
}
