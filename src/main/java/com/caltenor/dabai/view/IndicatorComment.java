/*
 * A base activity that builds a tab strip and a ViewPager from TabInfo entries the subclass
 * supplies. onCreate inflates one tab view per entry into the strip and keeps each count TextView
 * in textViews for subclasses to update. It wires tab clicks to pager pages and makes one page per
 * entry by instantiating that entry's fragment class. The tab whose id matches supplyTabs' return
 * value opens first, and the tab highlight follows onPageSelected.
 */
package com.caltenor.dabai.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenor.dabai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标签栏的评论页：子类通过 supplyTabs 提供各标签页，标签上显示名称和数量（textViews），
 * 点击标签或左右滑动切换
 */
public abstract class IndicatorComment extends FragmentActivity implements ViewPager.OnPageChangeListener {
	protected List<TextView> textViews = new ArrayList<TextView>();
	private List<TabInfo> tabs = new ArrayList<TabInfo>();
	private List<View> tabViews = new ArrayList<View>();
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.titled_fragment_comment);
		// supplyTabs must run before the loop so tabs is filled. If no entry's id matches the
		// returned id, page 0 opens.
		int first = supplyTabs(tabs);
		LinearLayout strip = (LinearLayout) findViewById(R.id.pagerindicator);
		pager = (ViewPager) findViewById(R.id.pager);
		int firstIndex = 0;
		for (int i = 0; i < tabs.size(); i++) {
			// A final copy of i for the click listener.
			final int index = i;
			TabInfo tab = tabs.get(i);
			View view = LayoutInflater.from(this).inflate(R.layout.title_flow_comment, strip, false);
			((TextView) view.findViewById(R.id.tab_title)).setText(tab.name);
			TextView sum = (TextView) view.findViewById(R.id.tab_title_sum);
			sum.setText(tab.tipText);
			textViews.add(sum);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			strip.addView(view);
			tabViews.add(view);
			// With duplicate ids, the last matching tab wins.
			if (tab.id == first) {
				firstIndex = i;
			}
		}
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Fragment.instantiate needs a public no-argument constructor.
				// FragmentPagerAdapter calls getItem only when a page has no fragment yet.
				return Fragment.instantiate(IndicatorComment.this, tabs.get(position).clss.getName());
			}

			@Override
			public int getCount() {
				return tabs.size();
			}
		});
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(firstIndex);
		// Called directly because setCurrentItem does not notify the listener when the page is
		// unchanged, as with index 0 on a new pager.
		onPageSelected(firstIndex);
	}

	/** 子类加入各标签页，返回首先显示的标签 id */
	protected abstract int supplyTabs(List<TabInfo> tabs);

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tabViews.size(); i++) {
			// Exactly one tab is marked selected, so its selected-state drawables show.
			tabViews.get(i).setSelected(i == position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public static class TabInfo {
		int id;
		String name;
		String tipText;
		Class<? extends Fragment> clss;

		public TabInfo(int id, String name, boolean hasTips, String tipText, Class<? extends Fragment> clss) {
			this.id = id;
			this.name = name;
			this.tipText = tipText;
			this.clss = clss;
		}
	}
}
