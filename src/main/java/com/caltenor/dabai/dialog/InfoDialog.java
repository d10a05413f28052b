/*
 * Shows a title and message in a caller-supplied layout with the button row hidden. Closing is
 * left to the caller or to the normal dialog cancel paths. The buttons are looked up and coloured
 * but are not given a click listener in onCreate.
 */
package com.caltenor.dabai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltenor.dabai.R;

public class InfoDialog extends Dialog implements View.OnClickListener {
    Context context;
    private Button confirmBtn;
    private Button cancelBtn;
    int layoutRes;
    private int check_count = 0;
    public static final int TOAST_TIME = 1000;
    String massages, mtitle;
    TextView massage, title;

    public InfoDialog(Context context) {
        super(context);
        this.context = context;
    }

    public InfoDialog(Context context, int resLayout) {
        super(context);
        this.context = context;
        layoutRes = resLayout;
    }


    public InfoDialog(Context context, int theme, int resLayout) {
        super(context, theme);
        this.context = context;
        layoutRes = resLayout;
    }

    /**
     * Only this constructor sets the title and message that onCreate puts into the views.
     */
    public InfoDialog(Context context, int theme, int resLayout, String mtitle, String messages) {
        super(context, theme);
        this.context = context;
        layoutRes = resLayout;
        massages = messages;
        this.mtitle = mtitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(layoutRes);

        // These lookups and the colour calls still run, so the layout must contain confirm_btn and
        // cancel_btn even though their row is hidden right after.
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        massage = (TextView) findViewById(R.id.massage);
        title = (TextView) findViewById(R.id.dialog_title);

        massage.setText(massages);
        title.setText(mtitle);

        confirmBtn.setTextColor(0xff1e90ff);
        cancelBtn.setTextColor(0xff1e90ff);
        // GONE removes the button row from layout as well as from view, so the dialog shrinks to
        // just the title and message.
        LinearLayout ll_10 = (LinearLayout) findViewById(R.id.button_layout);
        ll_10.setVisibility(View.GONE);
    }

    /**
     * Shows a toast naming the pressed button, then dismisses. It runs only if some caller
     * registers this dialog as a button's listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                Toast.makeText(context, "您点击了确定按钮", TOAST_TIME).show();
                dismiss();
                break;
            case R.id.cancel_btn:
                Toast.makeText(context, "您点击了取消按钮", TOAST_TIME).show();
                dismiss();
                break;
            default:
                break;
        }
    }

}
