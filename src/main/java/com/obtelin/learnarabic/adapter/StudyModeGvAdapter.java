/*
 * Shows the strings of the study_modes array resource in a grid, one studymode_item cell per
 * entry. Cell i always shows entry i, so the order of that array decides which mode each tapped
 * position stands for.
 */
package com.obtelin.learnarabic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtelin.learnarabic.R;

/**
 * The nine study modes, named in the order StudyModeActivity.onItemClick maps them.
 */
public class StudyModeGvAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] modeNames;

	public StudyModeGvAdapter(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
		// The array is read once here, so the cell count is fixed for the adapter's life.
		this.modeNames = context.getResources().getStringArray(
				R.array.study_modes);
	}

	@Override
	public int getCount() {
		return modeNames.length;
	}

	@Override
	public Object getItem(int position) {
		return modeNames[position];
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, which is what a click listener receives as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing recycled view is inflated; a recycled one just has its text replaced.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.studymode_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txt_studymode))
				.setText(modeNames[position]);
		return convertView;
	}
}
