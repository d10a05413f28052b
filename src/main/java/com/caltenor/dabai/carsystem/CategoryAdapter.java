/*
 * Flattens a list of categories into one list of rows, where each category contributes its brand
 * row followed by its series rows. getItem, getid and getItemViewType walk the categories,
 * subtracting each one's row count until the position falls inside one.
 */
package com.caltenor.dabai.carsystem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltenor.dabai.R;

import java.util.ArrayList;

/**
 * 品牌标题行之后跟随该品牌的车系行；标题行不可点击
 */
public class CategoryAdapter extends BaseAdapter {
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;
	private LayoutInflater inflater;
	private ArrayList<Category> categories;

	public CategoryAdapter(Context context, ArrayList<Category> categories) {
		inflater = LayoutInflater.from(context);
		this.categories = categories;
	}

	@Override
	public int getCount() {
		// Example: brands with 2 and 3 series give 3 + 4 = 7 rows.
		int count = 0;
		for (Category category : categories) {
			count += category.getItemCount();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		for (Category category : categories) {
			// Example with row counts 3 and 4: position 4 is not below 3, so it becomes 1 and
			// returns the second brand's first series. A position past the end gives null.
			if (position < category.getItemCount()) {
				return category.getItem(position);
			}
			position -= category.getItemCount();
		}
		return null;
	}

	/** 该位置车系的 id，标题行为 null */
	public String getid(int position) {
		for (Category category : categories) {
			if (position < category.getItemCount()) {
				return category.getId(position);
			}
			position -= category.getItemCount();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		for (Category category : categories) {
			// A remaining position of 0 is the current category's brand row.
			if (position == 0) {
				return TYPE_HEADER;
			}
			if (position < category.getItemCount()) {
				return TYPE_ITEM;
			}
			position -= category.getItemCount();
		}
		// Out-of-range positions count as items.
		return TYPE_ITEM;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout is chosen by row type only when a view is created. A recycled view
			// already has the right layout because getViewTypeCount and getItemViewType keep
			// header and item views in separate pools.
			convertView = inflater.inflate(getItemViewType(position) == TYPE_HEADER
					? R.layout.car_item_header : R.layout.car_system_item, parent, false);
		}
		((TextView) convertView).setText((String) getItem(position));
		return convertView;
	}
}
