/*
 * Adapter for the horizontal date list that pairs priceTitles and dateTitles by index. The count
 * comes from priceTitles, so dateTitles must be at least as long. getItem returns the date text.
 */
package com.caltenor.dabai.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltenor.dabai.R;

/**
 * 横向日期列表：每项显示价格与日期，选中项另有底色
 */
public class HorizontalListViewAdapter extends BaseAdapter {
	private Context context;
	private String[] priceTitles;
	private String[] dateTitles;
	private int selectIndex = 0;

	public HorizontalListViewAdapter(Context context, String[] priceTitles, String[] dateTitles) {
		this.context = context;
		this.priceTitles = priceTitles;
		this.dateTitles = dateTitles;
	}

	@Override
	public int getCount() {
		return priceTitles.length;
	}

	@Override
	public Object getItem(int position) {
		return dateTitles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only stores the index. The new highlight shows once rows are rebuilt, for example after
	 * notifyDataSetChanged, which makes HorizontalListView rebuild every child.
	 */
	public void setSelectIndex(int index) {
		selectIndex = index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.horizontal_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text_list_item)).setText(priceTitles[position]);
		((TextView) convertView.findViewById(R.id.text_list_time)).setText(dateTitles[position]);
		// The colour is set on every bind because a reused view would otherwise keep its old
		// background.
		convertView.setBackgroundColor(position == selectIndex ? 0xFFF08519 : 0xFFFFFFFF);
		return convertView;
	}
}
