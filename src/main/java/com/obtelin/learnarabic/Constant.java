/*
 * Shared constants: the database file, table and column names used to build queries, drawable-name
 * prefixes, purchase keys, and timing and count values read elsewhere.
 */
package com.obtelin.learnarabic;

public class Constant {
	// Database
	public final static String DATABASE_FILENAME = "words.sqlite";
	
	/**
	 * Hard-coded path; it only matches while the package name stays com.obtelin.learnarabic.
	 */
	public final static String ROOTDIRECTORY = "/data/data/com.obtelin.learnarabic/databases/";

	/**
	 * These are column names as DataEncapsulation uses them: COLUMN1 is the word that its review
	 * lookup and update match on, and COLUMN7 holds the review flag that it compares with '1'.
	 */
	public final static String DATABASE_COLUMN1 = "nativeWord";
	public final static String DATABASE_COLUMN2 = "EnglishWord";
	public final static String DATABASE_COLUMN3 = "imageName";
	public final static String DATABASE_COLUMN4 = "audioName";
	public final static String DATABASE_COLUMN5 = "category";
	public final static String DATABASE_COLUMN6 = "categoryId";
	public final static String DATABASE_COLUMN7 = "review";

	public final static String TBL_NAME_CATEGORY = "category";
	public final static String TBL_NAME_WORDS = "words";
	
	public final static String FEMALE_SOUND = "audioName_female";
	public final static String MALE_SOUND = "audioName_male";

	public final static int DATANUMOFPAGE = 9;

	public final static int EXCHANG_TIME = 300;
	public final static int SOUND_PLAY_DELAY = 200;
	public final static int MEMALPHA_TIME = 2300;
	public final static int PAGECURL_DELAYTIME = 1050;
	public final static int RESULTNUM = 6;

	// setting activity
	public final static boolean ISFIRSTSTART = false;
	
	// purchase
	public final static String PRODUCT_ID = "com.obtelin.learnarabic.iap";
	public final static String TALK = "Talk Cantonese";
	/**
	 * PURCHASED and PURCHASEDFLAGTRUE hold the same string, so a stored value that matches one
	 * also matches the other.
	 */
	public static final String PURCHASED = "purchased";
	public static final String PURCHASEFLAG = "purchaseflag";
	public static final String PURCHASEDFALSE = "unPurchased";
	public static final String PURCHASEDFLAGTRUE = "purchased";
	/**
	 * Each prefix is joined to a category id to form a drawable name; for example, id 4 gives
	 * category4 or categorylite4.
	 */
	public static final String PREFIX_PUR_IMG = "category";
	public static final String PREFIX_UNPUR_IMG = "categorylite";
	public static final int MAIN_PAGE_NUM = 2;
	
    public static final String ACTION_NAME = "com.apkpig.update";
}
