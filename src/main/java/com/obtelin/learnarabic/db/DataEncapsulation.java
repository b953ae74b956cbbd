/*
 * Reads the category and words tables through DBHelper and turns each cursor row into a map for
 * list and grid adapters. Each query method appends to the list it is given and returns that same
 * list. Cursors are handed to the Activity's managed-cursor handling, and every method closes the
 * helper before returning. Word rows store image and audio names as digit pairs, which
 * decryptionDatabase maps through charName.
 */
package com.obtelin.learnarabic.db;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

import com.obtelin.learnarabic.Constant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataEncapsulation {
	private DBHelper dbHelper = null;
	private Cursor studylistLvCursor = null;
	private Cursor categoryListViewCursor = null;
	private Activity activity = null;
	/**
	 * Lookup table for decryptionDatabase; it has 78 entries, so valid indexes run from 0 to 77.
	 */
	private char[] charName = new char[] { 'z', 'e', 'q', 'y', 'i', 'l', 'g',
			'u', 'y', 'm', 'f', 'p', 'a', 's', 'i', 'q', 'd', 'k', 'g', 'w',
			'x', 'z', 'h', 'f', 't', 'a', 'p', 'n', 's', 'z', 'r', 'o', 'c',
			'e', 'g', 'c', 'u', 'b', 'q', 'k', 'h', 'v', 'n', 'p', 'w', 'm',
			'f', 'w', 't', 'm', 'a', 'e', 'u', 'c', 'j', 'o', 'y', 'r', 'v',
			'i', 'o', 'j', 'j', 't', 'v', 'r', 'd', 'k', 'x', 'x', 'b', 'd',
			'h', 'b', 's', 'l', 'n', 'l' };

	/**
	 * Leaves activity and dbHelper null; only the Activity constructor sets them up, and every
	 * query and update method dereferences dbHelper.
	 */
	public DataEncapsulation() {
		super();
	}

	public DataEncapsulation(Activity activity) {
		super();
		this.activity = activity;
		dbHelper = new DBHelper(activity);
	}

	/*
	 * get category name and the id of category table
	 */
	public List<Map<Integer, String>> getCategoryNameAndId(
			List<Map<Integer, String>> mData) {
		// A null column list returns every column in table order, so index 0 is read as the name
		// and index 1 as the numeric id; a non-numeric id throws NumberFormatException.
		categoryListViewCursor = dbHelper.query(Constant.TBL_NAME_CATEGORY,
				null, null, null, null, null, null);
		activity.startManagingCursor(categoryListViewCursor);
		while (categoryListViewCursor.moveToNext()) {
			Map<Integer, String> mapForIdCategory = new HashMap<Integer, String>();
			mapForIdCategory.put(
					Integer.parseInt(categoryListViewCursor.getString(1)),
					categoryListViewCursor.getString(0));
			mData.add(mapForIdCategory);
		}
		dbHelper.close();
		return mData;
	}

	/*
	 * get data for category gridview
	 */
	public List<Map<String, Object>> getDataForCategoryGridView(
			List<Map<String, Object>> mData) {
		categoryListViewCursor = dbHelper.query(Constant.TBL_NAME_CATEGORY,
				null, null, null, null, null, null);
		activity.startManagingCursor(categoryListViewCursor);
		String imageSrc = new String();
		while (categoryListViewCursor.moveToNext()) {
			Map<String, Object> mapForFirstListView = new HashMap<String, Object>();
			mapForFirstListView.put("title",
					categoryListViewCursor.getString(0));
			// get resource id of images by image name
			imageSrc = Constant.PREFIX_PUR_IMG
					+ categoryListViewCursor.getString(1);
			// getIdentifier yields 0 when no drawable has that name, so a missing image is stored
			// as 0 rather than failing.
			mapForFirstListView.put("img", activity.getResources()
					.getIdentifier(imageSrc, "drawable",
							activity.getPackageName()));
			mData.add(mapForFirstListView);
		}
		dbHelper.close();
		return mData;
	}

	public List<Map<String, Object>> getDataForCategoryGridView_unPurchased(
			List<Map<String, Object>> mData) {
		categoryListViewCursor = dbHelper.query(Constant.TBL_NAME_CATEGORY,
				null, null, null, null, null, null);
		activity.startManagingCursor(categoryListViewCursor);
		// Counts rows in cursor order: rows 0 to 2 get the category image and rows from 3 onward
		// get the categorylite image, so a fourth row with id 7 looks up categorylite7.
		int picIndex = 0;
		String imageSrc = new String();
		while (categoryListViewCursor.moveToNext()) {
			Map<String, Object> mapForFirstListView = new HashMap<String, Object>();
			mapForFirstListView.put("title",
					categoryListViewCursor.getString(0));
			// the first three categories use the purchased images
			if (picIndex < 3) {
				imageSrc = Constant.PREFIX_PUR_IMG
						+ categoryListViewCursor.getString(1);
				mapForFirstListView.put("img", activity.getResources()
						.getIdentifier(imageSrc, "drawable",
								activity.getPackageName()));
			} else if (picIndex >= 3) {
				imageSrc = Constant.PREFIX_UNPUR_IMG
						+ categoryListViewCursor.getString(1);
				mapForFirstListView.put("img", activity.getResources()
						.getIdentifier(imageSrc, "drawable",
								activity.getPackageName()));
			}
			mData.add(mapForFirstListView);
			picIndex++;
		}
		dbHelper.close();
		return mData;
	}

	/*
	 * get data for study word in table <<Words>> coloum<<categoryId>>
	 */
	public List<Map<String, Object>> getDataForStudylist(
			List<Map<String, Object>> mData, int categoryId) {
		String[] colums = { Constant.DATABASE_COLUMN1,
				Constant.DATABASE_COLUMN2, Constant.DATABASE_COLUMN3,
				Constant.DATABASE_COLUMN4 };
		// Builds a quoted literal such as categoryId='5'; because the parameter is an int, the
		// value is always numeric.
		String selection = "categoryId=" + "'" + categoryId + "'";
		studylistLvCursor = dbHelper.query(Constant.TBL_NAME_WORDS, colums,
				selection, null, null, null, null);
		activity.startManagingCursor(studylistLvCursor);
		// Columns come back in the order of colums, so indexes 0 to 3 match COLUMN1 to COLUMN4; a
		// null image or audio name would throw on trim.
		while (studylistLvCursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(Constant.DATABASE_COLUMN1,
					studylistLvCursor.getString(0));
			map.put(Constant.DATABASE_COLUMN2,
					studylistLvCursor.getString(1));
			map.put(Constant.DATABASE_COLUMN3,
					decryptionDatabase(studylistLvCursor.getString(2).trim()));
			map.put(Constant.DATABASE_COLUMN4,
					decryptionDatabase(studylistLvCursor.getString(3).trim()));
			mData.add(map);
		}
		dbHelper.close();
		// closeDataBase also stops managing and closes studylistLvCursor, so once this returns the
		// maps hold the only copy of the row data.
		closeDataBase();
		return mData;
	}

	public List<Map<String, Object>> getDataForReview(
			List<Map<String, Object>> mData, int categoryId) {
		String[] colums = { Constant.DATABASE_COLUMN1,
				Constant.DATABASE_COLUMN2, Constant.DATABASE_COLUMN3,
				Constant.DATABASE_COLUMN4 };
		// Same lookup as getDataForStudylist, narrowed to rows whose review column is the string
		// '1'.
		String selection = "categoryId=\"" + categoryId
				+ "\" and review='1'";
		studylistLvCursor = dbHelper.query(Constant.TBL_NAME_WORDS, colums,
				selection, null, null, null, null);
		activity.startManagingCursor(studylistLvCursor);
		while (studylistLvCursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(Constant.DATABASE_COLUMN1,
					studylistLvCursor.getString(0));
			map.put(Constant.DATABASE_COLUMN2,
					studylistLvCursor.getString(1));
			map.put(Constant.DATABASE_COLUMN3,
					decryptionDatabase(studylistLvCursor.getString(2).trim()));
			map.put(Constant.DATABASE_COLUMN4,
					decryptionDatabase(studylistLvCursor.getString(3).trim()));
			mData.add(map);
		}
		dbHelper.close();
		closeDataBase();
		return mData;
	}

	/**
	 * Returns the review value of the last row whose native word matches, or null when none does;
	 * the word is bound as an argument rather than spliced into the SQL.
	 */
	public String getDataForReview(String nativeWord) {
		String[] colums = { Constant.DATABASE_COLUMN7 };
		String selection = Constant.DATABASE_COLUMN1 + "=?";
		String reviewFlag = null;
		studylistLvCursor = dbHelper.query(Constant.TBL_NAME_WORDS, colums,
				selection, new String[] { nativeWord }, null, null, null);
		activity.startManagingCursor(studylistLvCursor);
		while (studylistLvCursor.moveToNext()) {
			reviewFlag = studylistLvCursor.getString(0);
		}
		dbHelper.close();
		closeDataBase();
		return reviewFlag;
	}

	/**
	 * Writes values into the review column of every row whose native word equals primaryWord; no
	 * cursor is opened here, so only the helper is closed.
	 */
	public void updateForReview(String values, String primaryWord) {
		ContentValues cValues = new ContentValues();
		cValues.put(Constant.DATABASE_COLUMN7, values);
		String whereClause = Constant.DATABASE_COLUMN1 + "=?";
		dbHelper.update(Constant.TBL_NAME_WORDS, cValues, whereClause,
				new String[] { primaryWord });
		dbHelper.close();
	}

	/**
	 * Closes only studylistLvCursor, which the Activity then stops managing so that it is not
	 * requeried; the category cursor is left to the Activity's managed-cursor handling.
	 */
	public void closeDataBase() {
		if (studylistLvCursor != null) {
			activity.stopManagingCursor(studylistLvCursor);
			if (!studylistLvCursor.isClosed()) {
				studylistLvCursor.close();
			}
		}
		dbHelper.close();
	}

	// each pair of digits is an index into charName
	private String decryptionDatabase(String name) {
		// Reads name two characters at a time, each pair a decimal index into charName; for
		// example, "0112" gives charName[1] then charName[12]. An odd trailing character is
		// dropped, an empty name gives an empty string, and a pair that is not a number or exceeds
		// 77 throws.
		String returnStr = "";
		int length = name.length() / 2;
		for (int i = 0; i < length; i++) {
			int tempInt = Integer
					.valueOf(name.substring(i * 2, (i + 1) * 2));
			returnStr += charName[tempInt];
		}
		return returnStr;
	}
}
