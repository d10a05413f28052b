/*
 * Shows a static merchant-joining page with a titled header. It loads no data, and the header logo
 * is the only control, which closes the screen.
 */
package com.caltenor.dabai.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.caltenor.dabai.R;
import com.caltenor.dabai.view.HeaderLayout;

/**
 * 商家入驻说明
 */
public class RuzhuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ruzhu_layout_activity);
		HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.ruzhu_header);
		headerLayout.setHeaderTitle("商家入驻");
		headerLayout.mIvLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
