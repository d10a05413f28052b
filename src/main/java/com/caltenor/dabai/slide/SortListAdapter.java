/*
 * Binds brand rows, each with name and image, and shows the sort letter above the first row of
 * each letter group. A section is the character code of a row's first sort letter, and a row
 * starts a group when the first row with that section is itself; this expects the list already
 * sorted, for example by ModelComparator.
 */
package com.caltenor.dabai.slide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.caltenor.dabai.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 按首字母分组的品牌列表，每组第一行显示字母
 */
public class SortListAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;
	private List<ExampleModel> list;

	public SortListAdapter(Context context, List<ExampleModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.ui_adapter_sortlist_item, parent, false);
		}
		ExampleModel model = list.get(position);
		TextView letter = (TextView) view.findViewById(R.id.ui_adapter_sortlist_topletter);
		// With letters A, A, B the rows 0 and 2 show a header, while row 1 finds 0 as the first A
		// and hides its own.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			letter.setVisibility(View.VISIBLE);
			letter.setText(model.getSortLetters());
		} else {
			letter.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.ui_adapter_sortlist_name)).setText(model.getName());
		ImageLoader.getInstance().displayImage(model.getImgSrc(),
				(ImageView) view.findViewById(R.id.ui_adapter_sortlist_headimg));
		return view;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/** 该首字母第一次出现的位置，没有时为 -1 */
	@Override
	public int getPositionForSection(int section) {
		// Linear scan, so each bound row costs up to one pass over the list.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}
}
