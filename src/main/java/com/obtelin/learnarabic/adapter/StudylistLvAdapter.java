/*
 * Backs a word list from the list of row maps handed to the constructor, writing each row's
 * DATABASE_COLUMN1 and DATABASE_COLUMN2 values into two text views. setSelectItem stores one
 * position and triggers a redraw, and getView then paints only that row with the selected colour.
 * At most one row is highlighted at a time.
 */
package com.obtelin.learnarabic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtelin.learnarabic.Constant;
import com.obtelin.learnarabic.R;

import java.util.List;
import java.util.Map;

/**
 * One row per word, its English and native word; the selected row is highlighted.
 */
public class StudylistLvAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> mData;
	/**
	 * -1 matches no position, so no row starts highlighted.
	 */
	private int selectItem = -1;

	public StudylistLvAdapter(Context context, List<Map<String, Object>> mData) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.mData = mData;
	}

	/**
	 * Any position outside the list, such as -1, clears the highlight; notifyDataSetChanged makes
	 * the visible rows be drawn again with the new choice.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.studylist_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txt_native_item)).setText(mData
				.get(position).get(Constant.DATABASE_COLUMN1).toString());
		((TextView) convertView.findViewById(R.id.txt_english_item)).setText(mData
				.get(position).get(Constant.DATABASE_COLUMN2).toString());
		// Both branches set the background, because a recycled view may still carry the highlight
		// of the row it showed before.
		if (position == selectItem) {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.selected));
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}
}
