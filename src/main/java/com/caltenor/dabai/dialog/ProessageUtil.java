/*
 * Wraps a plain Dialog with the dialog style. The constructor inflates the loading layout once.
 * showDialog starts the image's frame animation and shows the dialog, and dissmisDialog hides it.
 */
package com.caltenor.dabai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.caltenor.dabai.R;

/**
 * Full-screen loading spinner. Each instance shows and dismisses its own dialog.
 */
public class ProessageUtil {

    private Dialog dialog;
    private ImageView loading;

    public ProessageUtil(Context context){
        dialog = new Dialog(context,R.style.dialog);
        dialog.setContentView(R.layout.loading_dialog);
        loading = (ImageView)dialog.findViewById(R.id.loading);
    }

    public void showDialog(){
        loading.setImageResource(R.drawable.loading);

        // The cast requires R.drawable.loading to be a frame animation. The image is set first so
        // that getDrawable returns that animation.
        AnimationDrawable anim = (AnimationDrawable)loading.getDrawable();
        anim.start();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void dissmisDialog(){
        dialog.dismiss();
    }
}
