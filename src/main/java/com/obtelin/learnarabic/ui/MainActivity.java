/*
 * Shows the app's home screen as swipeable pages of category tiles, with dot indicators below
 * them. Category rows are read from the database into shared lists, split into fixed-size pages,
 * and shown in one grid per page. The current page index turns a grid tap into a position in the
 * full list. Until the purchase flag is set, only the first three categories open a lesson; other
 * taps open the purchase screen and wait for an update broadcast, which reloads the lists and
 * rebuilds the screen.
 */
package com.obtelin.learnarabic.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.obtelin.learnarabic.Constant;
import com.obtelin.learnarabic.R;
import com.obtelin.learnarabic.adapter.CategoryGridViewAdapter;
import com.obtelin.learnarabic.adapter.GuidePageAdapter;
import com.obtelin.learnarabic.db.DataEncapsulation;
import com.obtelin.learnarabic.dungeons.Dungeons;
import com.obtelin.learnarabic.util.AESEncryptor;
import com.obtelin.learnarabic.util.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity {
	private ViewPager viewPager;
	private ViewGroup viewGroup;
	private ViewGroup mainScreen;
	private GridView categoryGridView;
	private CategoryGridViewAdapter categoryGridViewAdapter1;
	private CategoryGridViewAdapter categoryGridViewAdapter2;
	private GuidePageAdapter guidePageAdapter;
	/**
	 * Rows pairing each category id with its name. StudyModeActivity gets its name from here by
	 * global position.
	 */
	private List<Map<Integer, String>> mDataForIdAndCategory = null;
	/**
	 * Rows shown in the grids, loaded with either the purchased or the unpurchased query;
	 * dividePage slices pages from this list.
	 */
	private List<Map<String, Object>> mDataForCategory = null;
	private double categoryNum;
	private DataEncapsulation dataEncapsulation = null;
	private ArrayList<View> viewPagersList;// the item of each page
	private List<Map<String, Object>> dataPerpage1 = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> dataPerpage2 = new ArrayList<Map<String, Object>>();
	private View contentView;
	private SharedPreferences sp;
	private FileUtils fileUtils = null;
	private ImageView imageView;
	private ImageView[] imageViewsList;// bottom sign array
	/**
	 * Page currently shown, set by GuidePageChangeListener and read by the grid click listener to
	 * turn a tap into a global position.
	 */
	private int pageIndex = 0;
	/**
	 * Keeps the purchase broadcast receiver from being registered twice; cleared once the
	 * broadcast has arrived.
	 */
	private boolean receiverRegistered = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The database is opened before getCategoryNum reads from it, and categoryNum must be set
		// before init calls dividePage.
		super.onCreate(savedInstanceState);
		fileUtils = new FileUtils(this);
		fileUtils.openDatabase();
		categoryNum = getCategoryNum();
		init();
	}

	public void init() {
		LayoutInflater inflater = getLayoutInflater();

		mainScreen = (ViewGroup) inflater.inflate(R.layout.mainscreen, null);
		viewGroup = (ViewGroup) mainScreen.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) mainScreen.findViewById(R.id.viewPager);

		sp = getSharedPreferences("config", Activity.MODE_PRIVATE);
		viewPagersList = new ArrayList<View>();
		// Page 0 gets adapter 1 and every later page gets adapter 2, so each page after the first
		// replaces dataPerpage2 with its own slice.
		for (int i = 0; i < Constant.MAIN_PAGE_NUM; i++) {
			contentView = inflater.inflate(R.layout.mainscreen_item, null);
			categoryGridView = (GridView) contentView
					.findViewById(R.id.category_gv);
			if (i == 0) {
				dataPerpage1 = dividePage(i);
				categoryGridViewAdapter1 = new CategoryGridViewAdapter(this,
						dataPerpage1);
				categoryGridView.setAdapter(categoryGridViewAdapter1);
			} else {
				dataPerpage2 = dividePage(i);
				categoryGridViewAdapter2 = new CategoryGridViewAdapter(this,
						dataPerpage2);
				categoryGridView.setAdapter(categoryGridViewAdapter2);
			}
			categoryGridView.setOnItemClickListener(mainGvClickListener);
			viewPagersList.add(contentView);// add the view to the list
		}
		// One indicator dot is made per page; the first starts focused to match the ViewPager's
		// starting page.
		imageViewsList = new ImageView[viewPagersList.size()];
		for (int i = 0; i < viewPagersList.size(); i++) {
			imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			imageViewsList[i] = imageView;
			if (i == 0) {
				imageViewsList[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViewsList[i]
						.setBackgroundResource(R.drawable.page_indicator);
			}
			viewGroup.addView(imageViewsList[i]);
		}
		setContentView(mainScreen);// set mainscreen to view

		// imageView still holds the last dot made in the loop, so these margins are applied to
		// that dot only.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView
				.getLayoutParams();
		params.setMargins(5, 0, 5, 0);
		imageView.setLayoutParams(params);

		guidePageAdapter = new GuidePageAdapter(this, viewPagersList);
		viewPager.setAdapter(guidePageAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Reset because updateUI calls init again, and the rebuilt pager starts on page 0.
		pageIndex = 0;
	}

	/**
	 * Loads both category lists into the fields and returns how many grid rows there are; which
	 * query runs depends on the purchase flag.
	 */
	public int getCategoryNum() {// get the number of category
		dataEncapsulation = new DataEncapsulation(this);
		/* read the category data from the database */
		mDataForCategory = new ArrayList<Map<String, Object>>();
		mDataForIdAndCategory = new ArrayList<Map<Integer, String>>();
		mDataForIdAndCategory = dataEncapsulation
				.getCategoryNameAndId(mDataForIdAndCategory);
		if (isPurchased()) {
			mDataForCategory = dataEncapsulation
					.getDataForCategoryGridView(mDataForCategory);
		} else {
			mDataForCategory = dataEncapsulation
					.getDataForCategoryGridView_unPurchased(mDataForCategory);
		}
		return mDataForCategory.size();
	}

	/**
	 * Returns up to DATANUMOFPAGE rows starting at pageNum * DATANUMOFPAGE. For example, with a
	 * page size of 9 and 12 categories, page 0 gets rows 0 to 8 and page 1 gets rows 9 to 11. A
	 * page past the end gets an empty list, because the remainder is zero or negative.
	 */
	public ArrayList<Map<String, Object>> dividePage(int pageNum) {
		ArrayList<Map<String, Object>> showList = new ArrayList<Map<String, Object>>();
		/* At least 9 categories remain for this page */
		if ((categoryNum - Constant.DATANUMOFPAGE * pageNum) >= Constant.DATANUMOFPAGE) {
			for (int i = 0; i < Constant.DATANUMOFPAGE; i++) {
				showList.add(mDataForCategory.get(pageNum * Constant.DATANUMOFPAGE + i));
			}
		} else {
			for (int i = 0; i < (categoryNum - Constant.DATANUMOFPAGE * pageNum); i++) {
				showList.add(mDataForCategory.get(pageNum * Constant.DATANUMOFPAGE + i));
			}
		}
		return showList;

	}

	AdapterView.OnItemClickListener mainGvClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Turns the tap's position inside its page into an index in the full list. For
			// example, with a page size of 9, tapping position 2 on page 1 gives 11.
			int gobalPos = pageIndex * Constant.DATANUMOFPAGE + position;

			if (!isPurchased()) {
				// Without the purchase flag, only global positions 0, 1 and 2 open a lesson; any
				// other tap opens the purchase screen.
				if (gobalPos >= 3) {

					// The receiver is registered before the purchase screen starts, so the update
					// broadcast it may send reaches this activity.
					registerBoradcastReceiver();

					Intent intent = new Intent();
					intent.setClass(MainActivity.this, Dungeons.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				} else {
					Intent intent = new Intent(MainActivity.this,
							StudyModeActivity.class);

					// Add the parameter

					Bundle bundle = new Bundle();
					// Category ids are taken to be the global position plus one, and each row in
					// mDataForIdAndCategory is keyed by that id.
					bundle.putInt("id", gobalPos + 1);
					bundle.putString("category",
							mDataForIdAndCategory.get(gobalPos)
									.get(gobalPos + 1).toString());

					intent.putExtras(bundle);

					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}
			} else {
				Intent intent = new Intent(MainActivity.this,
						StudyModeActivity.class);

				// Add the parameter

				Bundle bundle = new Bundle();
				bundle.putInt("id", gobalPos + 1);
				bundle.putString("category", mDataForIdAndCategory
						.get(gobalPos).get(gobalPos + 1).toString());

				intent.putExtras(bundle);

				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}

		}
	};

	/**
	 * 
	 * the slide guide page's changing listener
	 * 
	 * 
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		/**
		 * Focuses the selected page's dot, unfocuses the rest, and saves the page so grid taps are
		 * mapped correctly.
		 */
		public void onPageSelected(int position) {
			pageIndex = position;
			for (int i = 0; i < imageViewsList.length; i++) {
				imageViewsList[position]
						.setBackgroundResource(R.drawable.page_indicator_focused);

				if (position != i) {
					imageViewsList[i]
							.setBackgroundResource(R.drawable.page_indicator);
				}
			}
		}

	}

	/**
	 * judge user have purchased APK or not
	 * 
	 * @return true: purchased false: didn't purchased
	 */
	public boolean isPurchased() {
		// The stored flag is decrypted before it is compared. If decryption throws, the stored
		// text is compared as it is, and a missing flag gives an empty string, which means not
		// purchased.
		SharedPreferences sharePre = getSharedPreferences("purchased",
				MODE_WORLD_READABLE);
		String purchased = sharePre.getString("purchaseflag", "");
		try {
			purchased = AESEncryptor.decrypt("AES_KEY_PLACEHOLDER", purchased);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.v("CategoryActivity", "isPurchased() purchased = " + purchased);

		if (purchased.equals("purchased")) {
			return true;
		}
		return false;
	}

	/**
	 * Registers the receiver for the purchase update broadcast; called when
	 * the user touches an unpurchased category, once until it is received
	 */
	public void registerBoradcastReceiver() {
		// Repeated taps on locked categories before a purchase broadcast arrives return here, so
		// the receiver is registered only once.
		if (receiverRegistered) {
			return;
		}
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.apkpig.update");
		// register broadcast
		registerReceiver(mBroadcastReceiver_spe, myIntentFilter);
		receiverRegistered = true;
	}

	// refreshes the UI when the purchase update broadcast arrives
	private BroadcastReceiver mBroadcastReceiver_spe = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The receiver unregisters itself after the first update, so a later locked tap
			// registers it again.
			if (action.equals("com.apkpig.update")) {
				updateUI();
				unregisterReceiver(mBroadcastReceiver_spe);
				receiverRegistered = false;
			}
		}

	};

	// reloads the category pages after a purchase
	private void updateUI() {

		// The list is cleared before the reload, presumably because the query adds rows to the
		// list it is passed. init then rebuilds every page from the new rows.
		mDataForCategory.clear();
		if (isPurchased()) {
			mDataForCategory = dataEncapsulation
					.getDataForCategoryGridView(mDataForCategory);
		} else {
			mDataForCategory = dataEncapsulation
					.getDataForCategoryGridView_unPurchased(mDataForCategory);
		}

		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and Back are handled here and return true, so the system never runs its default
		// Back action; leaving happens only through the dialog.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			super.openOptionsMenu();
			break;
		case KeyEvent.KEYCODE_BACK:
			exitAffirm();
			break;
		default:
			// Volume and the other keys go on to the system.
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	private void exitAffirm() { // shows the exit confirmation dialog
		new AlertDialog.Builder(this)
				.setTitle("Exit")
				.setMessage("Are you sure to exit?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The database is closed before finish. Choosing No leaves everything as
						// it was.
						dataEncapsulation.closeDataBase();
						// --- exit the application
						finish();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						return;
					}
				}).show();
	}

}
