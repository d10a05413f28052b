/*
 * Shows an about screen whose header carries a fixed title and whose text line shows the app's
 * installed version name; tapping the header logo closes it. onCreate must set the layout before
 * initViews looks up views, and initEvents runs after initViews because it uses the header found
 * there.
 */
package com.caltenor.dabai.act;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.base.BaseActivity;
import com.caltenor.dabai.view.HeaderLayout;

public class AboutUs extends BaseActivity {
	HeaderLayout headerLayout;
	TextView dbout_code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		initViews();
		initEvents();
	}
	/**
	 * Reads versionName of this app's own package; if that lookup throws, a fixed 1.0 label is
	 * returned instead.
	 */
	public String getVersion() {
		String value="";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version=info.versionName;
			value="示例应用V"+version;
		} catch (Exception e) {
			e.printStackTrace();
			value="示例应用V1.0";
		}
		return value;
	}
	@Override
	protected void initViews() {
		headerLayout=(HeaderLayout)findViewById(R.id.about_header);
		headerLayout.setHeaderTitle("关于我们");
		dbout_code=(TextView)findViewById(R.id.dbout_code);
		dbout_code.setText(getVersion());
	}

	@Override
	protected void initEvents() {
		headerLayout.mIvLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				finish();			
			}
		});
	}

}
