package com.caltenor.dabai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.caltenor.dabai.R;

/**
 * Full-screen loading spinner. Both fields are static, so each new instance replaces the dialog
 * that all instances show and dismiss.
 */
public class ProessageUtil {

    private static Dialog dialog;
    private static ImageView loading;

    public ProessageUtil(Context context){
        dialog = new Dialog(context,R.style.dialog);
        dialog.setContentView(R.layout.loading_dialog);
        loading = (ImageView)dialog.findViewById(R.id.loading);
    }

    public void showDialog(){
        // The image is reset before each show, so the animation is started on the drawable this
        // call gets; the cast requires R.drawable.loading to be an animation-list.
        loading.setImageResource(R.drawable.loading);

        AnimationDrawable anim = (AnimationDrawable)loading.getDrawable();
        anim.start();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void dissmisDialog(){
        dialog.dismiss();
    }
}
