/*
 * Splash screen that plays the splash animation and, after two seconds, opens either the main tabs
 * or the guide, depending on a stored flag, then finishes itself. A background thread only
 * schedules the delayed message; the handler does the navigation.
 */
package com.caltenor.dabai.viewpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.caltenor.dabai.R;
import com.caltenor.dabai.act.MainTabActivity;
import com.umeng.analytics.MobclickAgent;

public class WelcomeAct extends Activity {
	ImageView imageView;
	Animation animation;
	SharedPreferences isfist;
	static final int UPDATE = 100;
	 public static boolean isForeground = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_act);
		isfist = getSharedPreferences("isfInfo", Context.MODE_PRIVATE);
		initViews();

	}

	protected void initViews() {
		imageView = (ImageView) findViewById(R.id.welcome_img);
		animation = AnimationUtils.loadAnimation(this, R.anim.splash);
		imageView.startAnimation(animation);
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = UPDATE;
				handler.sendEmptyMessageDelayed(UPDATE, 2000);
			}
		}).start();
	}

	protected void initEvents() {
		
	}

	/**
	 * The handler is created during construction on the main thread, so handleMessage runs there
	 * even though the message is sent from a worker thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE:
				// getBoolean returns false when the key is absent, so the guide is shown unless a
				// true value has been stored.
				if (isfist.getBoolean("ismfist", false) == true) {
					Intent intent = new Intent();
					intent.setClass(WelcomeAct.this, MainTabActivity.class);
					startActivity(intent);
					finish();
				}else{
					Intent intent = new Intent();
					intent.setClass(WelcomeAct.this, Guide.class);
					startActivity(intent);
					finish();
				}

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a still-pending message, so a destroyed splash screen does not start the next
		// screen.
		handler.removeMessages(UPDATE);
	}

}
