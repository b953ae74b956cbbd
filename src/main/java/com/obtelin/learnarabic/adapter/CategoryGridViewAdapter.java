/*
 * Serves a GridView from the list of maps handed to the constructor, one inflated category_item
 * per map. The adapter keeps a reference to that list, not a copy, so the cell count and contents
 * follow the list each time the grid asks again.
 */
package com.obtelin.learnarabic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtelin.learnarabic.R;

import java.util.List;
import java.util.Map;

/**
 * One cell per category: the map's "img" drawable above its "title".
 */
public class CategoryGridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, Object>> mData;

	public CategoryGridViewAdapter(Context context,
			List<Map<String, Object>> mData) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.mData = mData;
	}

	@Override
	public int getCount() {
		// The grid asks this first and then calls getView for positions 0 to size minus one.
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell already has the category_item layout, so inflation happens only when the
		// grid has none to give back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.category_item, parent, false);
		}
		ImageView ivCategory = (ImageView) convertView
				.findViewById(R.id.iv_category);
		TextView txtCategory = (TextView) convertView
				.findViewById(R.id.txt_category);
		// "img" must hold an Integer drawable id; any other type fails the cast, and a missing key
		// fails when the null is unboxed.
		ivCategory.setImageResource((Integer) mData.get(position).get("img"));
		// A map without "title" throws here, because toString is called on null.
		txtCategory.setText(mData.get(position).get("title").toString());
		return convertView;
	}
}
