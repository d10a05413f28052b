/*
 * Offers camera or photo as a source and reports the pick through getItem. onCreate drops the
 * title bar, inflates the fixed layout and gives each option a click handler. The camera option
 * reports -5 and the photo option reports 5, and each then dismisses the dialog.
 */
package com.caltenor.dabai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.caltenor.dabai.R;

public class SelectPhotoDialog extends Dialog {
    Context context;
    public getItem item;

    public SelectPhotoDialog(Context context,getItem getItem) {
        super(context);
        this.context = context;
        item=getItem;
    }

    private TextView camear,photo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_photo);
        camear= (TextView) findViewById(R.id.camera_item);
        photo= (TextView) findViewById(R.id.photo_item);
        camear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values -5 and 5 are the only codes this dialog sends, so callers branch on
                // them.
                item.getSelect(-5);
                dismiss();
            }
        });
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.getSelect(5);
                dismiss();
            }
        });
    }
    public interface  getItem{
        void getSelect(int id);
    }
}
