/*
 * A first-launch guide that shows three prebuilt layouts in a ViewPager; the adapter adds and
 * removes those same views. The start button on the third page writes the ismfist flag to the
 * isfInfo preferences, opens MainTabActivity and finishes.
 */
package com.caltenor.dabai.viewpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.caltenor.dabai.R;
import com.caltenor.dabai.act.MainTabActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页，最后一页的按钮进入首页
 */
public class Guide extends Activity {
	private List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewPager pager = new ViewPager(this);
		// The pager needs an id so ViewPager can save its state. The Start runner also looks it up
		// by this id.
		pager.setId(R.id.viewPager);
		setContentView(pager);
		for (int layout : new int[] { R.layout.view_one, R.layout.view_two, R.layout.view_three }) {
			views.add(getLayoutInflater().inflate(layout, pager, false));
		}
		// Index 2 is the third and last layout inflated above.
		views.get(2).findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes the flag synchronously, so it is stored before the next activity
				// starts.
				getSharedPreferences("isfInfo", Context.MODE_PRIVATE).edit().putBoolean("ismfist", true).commit();
				startActivity(new Intent(Guide.this, MainTabActivity.class));
				finish();
			}
		});
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page key is the view itself, so identity comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The prebuilt view is reused. destroyItem must remove it from the container
				// before the pager adds it again.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
