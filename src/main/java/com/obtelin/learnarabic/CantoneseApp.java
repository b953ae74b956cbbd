/*
 * Application subclass exposing two shared, publicly writable bitmap fields.
 */
package com.obtelin.learnarabic;

import android.app.Application;
import android.graphics.Bitmap;

public class CantoneseApp extends Application {
	public Bitmap currentBitmap;
	public Bitmap nextBitmap;
}
