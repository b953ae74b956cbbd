/*
 * Shows the splash layout without a title bar for one second, then opens MainActivity with a
 * slide-in transition and closes itself.
 */
package com.obtelin.learnarabic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import com.obtelin.learnarabic.R;

/**
 * 静态启动界面.
 */
public class SplashActivity extends Activity {

	private String TAG = "SplashActivity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.splash);
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){
			public void run(){
				startActivity();
			}
		}, 1000);//1000 ms
	}

	// define a method to handle the activity
	private void startActivity() {
		Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
		Log.i(TAG, "Splash 界面");
		SplashActivity.this.startActivity(mainIntent);
		 // The transition must follow startActivity to apply to this switch, and finish() removes
		 // the splash from the back stack so Back does not return to it.
		 this.overridePendingTransition(R.anim.push_right_in,
				 R.anim.push_right_out);
			finish();
	}

}
