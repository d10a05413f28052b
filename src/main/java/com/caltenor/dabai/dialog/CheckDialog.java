/*
 * Shows a confirm/cancel dialog that hands a caller-chosen id back when the user confirms. The
 * seven-argument constructor stores the id, layout, texts and getCheckItem callback. onCreate
 * inflates the layout, fills the title and message and routes both buttons to onClick. onClick
 * reports the stored id for confirm or -5 for cancel, then dismisses.
 */
package com.caltenor.dabai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caltenor.dabai.R;

public class CheckDialog extends Dialog implements View.OnClickListener {
    Context context;
    private Button confirmBtn;
    private Button cancelBtn;
    int layoutRes;
    private int check_count = 0;
    getCheckItem checkItem;

    public static final int TOAST_TIME = 1000;
    int id;
    String massages, mtitle;
    TextView massage, title;

    public CheckDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CheckDialog(Context context, int resLayout) {
        super(context);
        this.context = context;
        layoutRes = resLayout;
    }


    public CheckDialog(Context context, int theme, int resLayout) {
        super(context, theme);
        this.context = context;
        layoutRes = resLayout;
    }

    /**
     * The id comes back unchanged on confirm, so one callback can serve several dialogs and still
     * tell them apart. Pick ids other than -5, because cancel reports that value.
     */
    public CheckDialog(Context context, int id, int theme, int resLayout, String mtitle, String messages, getCheckItem item) {
        super(context, theme);
        this.context = context;
        layoutRes = resLayout;
        massages = messages;
        this.mtitle = mtitle;
        checkItem = item;
        this.id = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touching outside is not disabled here. A dialog closed by an outside touch or by back is
        // dismissed without calling checkItem.
        setContentView(layoutRes);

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
                checkItem.getCheckitem(id);
                dismiss();
                break;
            case R.id.cancel_btn:
                checkItem.getCheckitem(-5);
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface getCheckItem {
        void getCheckitem(int id);
    }
}
