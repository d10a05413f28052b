/*
 * Builds a bottom tab bar from three parallel arrays and a layout, which subclasses may replace
 * before calling onCreate. Each tab is inflated into the tabs container, and a tap calls select
 * with that tab's index. select hides every other tab's fragment and shows the chosen one. A
 * fragment is added only the first time its tab is picked.
 */
package com.caltenor.dabai.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.fragment.FragmentPage1;
import com.caltenor.dabai.fragment.FragmentPage2;

/**
 * 主界面：底部标签在首页（FragmentPage1）与商家（FragmentPage2）之间切换；
 * 子类可换成自己的布局与标签页
 */
public class MainTabActivity extends FragmentActivity {
	/**
	 * fragments, titles and icons (unless icons is null) are indexed together, so each needs at
	 * least fragments.length entries. Titles also serve as fragment tags, so duplicate titles
	 * would make two tabs find the same fragment.
	 */
	protected Class<?>[] fragments = { FragmentPage1.class, FragmentPage2.class };
	protected int[] icons = { R.drawable.tab_home_btn, R.drawable.tab_square_btn };
	protected String[] titles = { "首页", "商家" };
	protected int layout = R.layout.main_tab_layout;
	private LinearLayout tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		tabs = (LinearLayout) findViewById(android.R.id.tabs);
		for (int i = 0; i < fragments.length; i++) {
			final int index = i;
			View tab = getLayoutInflater().inflate(R.layout.tab_item_view, tabs, false);
			ImageView icon = (ImageView) tab.findViewById(R.id.imageview);
			if (icons == null) {
				icon.setVisibility(View.GONE);
			} else {
				icon.setImageResource(icons[i]);
			}
			((TextView) tab.findViewById(R.id.textview)).setText(titles[i]);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
				}
			});
			tabs.addView(tab);
		}
		select(0);
	}

	/**
	 * Relies on the tab views being the first children of tabs, in the same order as fragments, as
	 * onCreate adds them.
	 */
	protected void select(int index) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			tabs.getChildAt(i).setSelected(i == index);
			Fragment fragment = manager.findFragmentByTag(titles[i]);
			if (i != index) {
				if (fragment != null) {
					transaction.hide(fragment);
				}
			} else if (fragment == null) {
				// On the first visit, the fragment is created from its class name and tagged with
				// its title, so later calls find and show it instead of creating another.
				transaction.add(R.id.realtabcontent, Fragment.instantiate(this, fragments[i].getName()), titles[i]);
			} else {
				transaction.show(fragment);
			}
		}
		transaction.commit();
	}
}
