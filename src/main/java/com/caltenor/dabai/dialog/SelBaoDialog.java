/*
 * Shows a two-choice dialog whose buttons are relabelled for in-store versus at-home service, and
 * reports the choice through getSelMyItem. The six-argument constructor stores the layout, texts
 * and callback. onCreate inflates the layout, overwrites both button labels, fills the title and
 * message and routes the buttons to onClick. onClick reports 4 or 0 and dismisses. Outside touches
 * are disabled, so back is the other way to close it without a report.
 */
package com.caltenor.dabai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caltenor.dabai.R;

public class SelBaoDialog extends Dialog implements View.OnClickListener {
    Context context;
    private Button confirmBtn;
    private Button cancelBtn;
    int layoutRes;
    private int check_count = 0;
    getSelMyItem selItem;
    public static final int TOAST_TIME = 1000;
    String massages, mtitle;
    TextView massage, title;

    public SelBaoDialog(Context context) {
        super(context);
        this.context = context;
    }

    public SelBaoDialog(Context context, int resLayout) {
        super(context);
        this.context = context;
        layoutRes = resLayout;
    }


    public SelBaoDialog(Context context, int theme, int resLayout) {
        super(context, theme);
        this.context = context;
        layoutRes = resLayout;
    }

    /**
     * Only this constructor sets selItem and the texts, and onClick uses selItem unchecked.
     */
    public SelBaoDialog(Context context, int theme, int resLayout, String mtitle, String messages, getSelMyItem mSelItem) {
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

        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        // The labels are set in code, so whatever text the layout gives these buttons is replaced.
        // Confirm becomes "到店" (in store) and cancel becomes "上门" (home visit).
        confirmBtn.setText("到店");
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        cancelBtn.setText("上门");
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
                // The codes stay those of a confirm/cancel pair: the in-store button reports 4 and
                // the home-visit button reports 0.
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
