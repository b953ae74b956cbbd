/*
 * Each onDraw paints four layers: the page scaled to the view, then the snapshot clipped left of
 * the fold, then a grey strip, then a shadow right of the fold. The animation drives itself:
 * doPageCurl stamps the start time, and every frame recomputes progress from the clock and posts
 * the next frame FRAME_TIME ms later until progress reaches 1. Both bitmaps are kept on the
 * CantoneseApp instance, so the page set here stays visible to anything else that reads
 * nextBitmap.
 */
package com.obtelin.learnarabic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.SystemClock;
import android.view.View;

import com.obtelin.learnarabic.CantoneseApp;

/**
 * Turns the screen snapshot in CantoneseApp.currentBitmap away like a page: a fold line runs
 * from the right edge to the left and uncovers the page given to addPage(). The snapshot is the
 * window from its visible top down, so it is drawn unscaled where it was taken, shifted by this
 * view's own place in the window; the page is scaled to the view. The curl takes CURL_TIME ms,
 * less than Constant.PAGECURL_DELAYTIME, after which the activity replaces this view.
 */
public class PageCurlView extends View {

	/**
	 * Duration of the whole curl, in ms.
	 */
	private static final long CURL_TIME = 800;
	/**
	 * Delay between posted frames, in ms.
	 */
	private static final long FRAME_TIME = 16;

	private final CantoneseApp cantoneseApp;
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint stripPaint = new Paint();
	private final Paint shadowPaint = new Paint();
	private final Rect dst = new Rect();
	private final Rect frame = new Rect();
	private final int[] location = new int[2];

	// -1 until doPageCurl() starts the curl
	private long startTime = -1;

	public PageCurlView(Context context) {
		super(context);
		// The context is the activity, whose application holds the snapshot.
		cantoneseApp = (CantoneseApp) context.getApplicationContext();
	}

	/**
	 * Sets the page that lies under the snapshot; flag (0 before a question, 1 before the result
	 * page) does not change the curl.
	 */
	public void addPage(int flag, Bitmap page) {
		cantoneseApp.nextBitmap = page;
		invalidate();
	}

	/**
	 * Starts the curl; it runs from the next frame for CURL_TIME ms.
	 */
	public void doPageCurl() {
		// uptimeMillis is the same clock onDraw reads, so progress starts at 0 on the next frame.
		startTime = SystemClock.uptimeMillis();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		dst.set(0, 0, w, h);

		// 0 = snapshot covers everything, 1 = page fully uncovered
		float progress = 0f;
		if (startTime >= 0) {
			// Progress comes from elapsed time, not frame count, so dropped frames do not slow the
			// curl. Example: 400 ms in gives 0.5, and with a width of 480 foldX is 240.
			progress = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) CURL_TIME);
		}
		float foldX = w * (1f - progress);

		// The page lies under everything.
		drawScaled(canvas, cantoneseApp.nextBitmap);

		// The part of the snapshot left of the fold is still flat, where it was on screen.
		canvas.save();
		canvas.clipRect(0, 0, foldX, h);
		if (cantoneseApp.currentBitmap != null) {
			getWindowVisibleDisplayFrame(frame);
			getLocationInWindow(location);
			// The snapshot's row 0 is the window's visible top. Example: frame.top 25 and the view
			// at window y 75 give an offset of -50, so snapshot row 50 lands on the view's row 0.
			canvas.drawBitmap(cantoneseApp.currentBitmap, -location[0], frame.top - location[1], bitmapPaint);
		}
		canvas.restore();

		// The turned part shows as a strip left of the fold, half as wide as the part
		// already turned, with a shadow falling on the page right of the fold.
		float strip = Math.min(foldX, (w - foldX) / 2f);
		// Strips of 1 px or less, at the very start and end of the curl, are not drawn.
		if (strip > 1f) {
			// A new gradient is needed each frame because its end points move with the fold.
			stripPaint.setShader(new LinearGradient(foldX - strip, 0, foldX, 0,
					Color.rgb(235, 235, 235), Color.rgb(170, 170, 170), Shader.TileMode.CLAMP));
			canvas.drawRect(foldX - strip, 0, foldX, h, stripPaint);

			float shadow = strip / 2f;
			shadowPaint.setShader(new LinearGradient(foldX, 0, foldX + shadow, 0,
					0x66000000, 0x00000000, Shader.TileMode.CLAMP));
			canvas.drawRect(foldX, 0, foldX + shadow, h, shadowPaint);
		}

		// Keep drawing frames until the curl is done.
		if (startTime >= 0 && progress < 1f) {
			postInvalidateDelayed(FRAME_TIME);
		}
	}

	// Draws the bitmap stretched over the whole view, if there is one.
	private void drawScaled(Canvas canvas, Bitmap bitmap) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, null, dst, bitmapPaint);
		}
	}
}
