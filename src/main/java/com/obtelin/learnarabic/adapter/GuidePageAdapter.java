/*
 * Hands a ViewPager a fixed list of prebuilt page views, adding the view at a position to the
 * container when the pager instantiates it and removing that same view when the pager destroys it.
 */
package com.obtelin.learnarabic.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages the category grids of MainActivity, one view a page.
 */
public class GuidePageAdapter extends PagerAdapter {
	private ArrayList<View> pageViews;

	public GuidePageAdapter(Context context, ArrayList<View> pageViews) {
		super();
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the view itself, so identity is the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pageViews.get(position));
		return pageViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removal goes by position, which finds the view that instantiateItem added for that
		// position.
		container.removeView(pageViews.get(position));
	}
}
