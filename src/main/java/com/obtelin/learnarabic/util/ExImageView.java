/*
 * Extends ImageView so the view's own animation start and end callbacks reach one optional
 * listener; each callback runs the superclass handling first, then the listener if one is set.
 */
package com.obtelin.learnarabic.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ExImageView extends ImageView {
	
	private RealAnimationListener mRealAnimationListener;
	
	public ExImageView(Context context) {
		super(context);
	}
	
	public ExImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Replaces any earlier listener; passing null stops the forwarding.
	 */
	public void setRealAnimationListener(RealAnimationListener l) {
		mRealAnimationListener = l;
	}
	
	
	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
		if (mRealAnimationListener != null) 
			mRealAnimationListener.onAnimationStart();
	}
	
	
	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		if (mRealAnimationListener != null)
			mRealAnimationListener.onAnimationEnd();
	}

	public interface RealAnimationListener {
		
		public void onAnimationStart();
		
		public void onAnimationEnd();
	}
}
