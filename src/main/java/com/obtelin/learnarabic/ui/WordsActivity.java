/*
 * Runs a multiple-choice vocabulary quiz: each question shows an English word and four native
 * words drawn at random from one category, checks the tapped choice, and after Constant.RESULTNUM
 * answers shows a result screen with a star rating and a review heart for each word. onCreate
 * loads the category's words through DataEncapsulation, then getFourData and init fill the
 * question. onClick scores a choice with setResultWord and showResult, then moves on with a
 * page-curl snapshot (setPageCurlView) followed after a delay by reset, or by displayResult on the
 * last question. Fields carry the state between these steps: wordIndex counts answered questions,
 * keyIndex marks the correct button, and rightCount and tenWordsData collect the answers for the
 * result screen. The result screen's Next button calls resetAll, which zeroes that state and
 * starts a new round, and its heart buttons write each word's review flag to the database.
 */
package com.obtelin.learnarabic.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtelin.learnarabic.CantoneseApp;
import com.obtelin.learnarabic.Constant;
import com.obtelin.learnarabic.R;
import com.obtelin.learnarabic.db.DataEncapsulation;
import com.obtelin.learnarabic.media.Mp3Player;
import com.obtelin.learnarabic.util.PageCurlView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class WordsActivity extends Activity implements View.OnClickListener {
    private PageCurlView pageCurlView = null;
    private TextView txtWordIndex = null;
    private TextView txtEnglishWord = null;
    private Button btSoundWords = null;
    private Button btNextWords = null;
    private Button btChoice1Words = null;
    private Button btChoice2Words = null;
    private Button btChoice3Words = null;
    private Button btChoice4Words = null;
    private Button[] btChoicesWords;
    private LinearLayout llBackWords = null;
    private LinearLayout wordsBackLayout = null;
    private List<Map<String, Object>> mData = null;
    /**
     * Number of questions answered in the current round. It rises on every choice tap, right or
     * wrong, and is compared with Constant.RESULTNUM to choose between another question and the
     * result screen.
     */
    private int wordIndex = 0;
    private int categoryId = 0;
    private DataEncapsulation dataEncapsulation = null;
    private Bundle bundle = null;
    private CantoneseApp cantoneseApp = null;
    /**
     * Position, 0 to 3, of the correct entry in fourDataShow and so of the correct button in
     * btChoicesWords. init picks it, and showResult, setResultWord and the sound button read it.
     */
    private int keyIndex = 0;
    /**
     * The four distinct words offered in the current question, in button order.
     */
    private ArrayList<Map<String, Object>> fourDataShow;
    /**
     * RIGHT and WRONG are the arguments to setResultWord; UPDATE_REVIEW is the message code the
     * handler field acts on.
     */
    private static final int WRONG = 0;
    private static final int RIGHT = 1;
    private static final int UPDATE_REVIEW = 0;
    private Mp3Player mp3Player = null;
    /**
     * Scratch holder for a review flag, reused by setDataToView (database value "1" or other), by
     * the review-button cases (tag "true" or "false") and by the handler.
     */
    private String isReview = new String();
    /**
     * Screen size as "width*height" in pixels, for example "320*480"; init uses it to choose the
     * padding placed before each choice label.
     */
    private String windowSize = null;
    private TextView[] txtNativeResult;  //words native result
    private TextView[] txtEnglishResult;  //words english result
    private Button[] btReviews;  //each review is single btn
    private ImageView ivStar;
    private Button btNextResult;  //next bt on result view
    /**
     * One copy of each answered question's word map plus a "result" entry, appended in answer
     * order, so entry i backs row i of the result screen.
     */
    private ArrayList<Map<String, Object>> tenWordsData;
    private int rightCount = 0;
    private RelativeLayout resultBack = null;
    /**
     * Times of the previous and current Next-button taps, in milliseconds, used by the 500 ms tap
     * filter in onClick.
     */
    private long lastTime = 0;
    private long currentTime = 0;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.words_model);
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Captured before init runs, because init reads windowSize to pad the choice labels.
        windowSize = dm.widthPixels + "*" + dm.heightPixels;
        
        displayWordsAct();
        // The starting intent must carry an int "id" extra naming the word category; with no
        // extras, bundle is null and the next line throws.
        bundle = this.getIntent().getExtras();
        categoryId = bundle.getInt("id");
        
        dataEncapsulation = new DataEncapsulation(this);
        mData = new ArrayList<Map<String, Object>>();
        tenWordsData = new ArrayList<Map<String, Object>>();
        // Every entry later read as a word map must supply nativeWord, EnglishWord and audioName,
        // the keys read in init, onClick and setDataToView.
        mData = dataEncapsulation.getDataForStudylist(mData, categoryId);

        mp3Player = new Mp3Player(getApplicationContext());

        cantoneseApp = (CantoneseApp) this.getApplication();
        
        // Needs the buttons bound by displayWordsAct and the words in mData, so it must run after
        // both; init then fills the first question.
        getFourData();
        init();
    }  //end onCreate()
    
    
    /*
     * init Button and TextView on words view
     * and listen the click event
     */
    public void displayWordsAct(){
    	// Runs again after every setContentView of words_model, since each inflation creates new
    	// view objects and the fields would otherwise point at the detached old ones.
    	txtWordIndex = (TextView) findViewById(R.id.txt_index_words);
        txtEnglishWord = (TextView) findViewById(R.id.txt_egword_words);
        btChoice1Words = (Button) findViewById(R.id.bt_choice1_words);
        btChoice2Words = (Button) findViewById(R.id.bt_choice2_words);
        btChoice3Words = (Button) findViewById(R.id.bt_choice3_words);
        btChoice4Words = (Button) findViewById(R.id.bt_choice4_words);
        btSoundWords = (Button) findViewById(R.id.bt_sound_words);
        btNextWords = (Button) findViewById(R.id.bt_next_words);
        llBackWords = (LinearLayout) findViewById(R.id.ll_back_words);
        wordsBackLayout = (LinearLayout) findViewById(R.id.words_back);
        
        btChoice1Words.setOnClickListener(this);
    	btChoice2Words.setOnClickListener(this);
    	btChoice3Words.setOnClickListener(this);
    	btChoice4Words.setOnClickListener(this);
    	btSoundWords.setOnClickListener(this);
    	btNextWords.setOnClickListener(this);
    	
    	// Array order matches choice numbers, so index keyIndex is the correct button and
    	// fourChoices[i] lands on btChoicesWords[i].
    	btChoicesWords = new Button[4];
    	btChoicesWords[0] = btChoice1Words;
    	btChoicesWords[1] = btChoice2Words;
    	btChoicesWords[2] = btChoice3Words;
    	btChoicesWords[3] = btChoice4Words;    	
    }  //end displayWordsAct() 
    
    
    
    /*
     * end curl page 
     * step 1: add bitmap of before page curl to cantoneseApp's BitMap
     * step 2: new pagecurlview, and set next page
     *         (cantoneseApp's BitMap is current page to show)
     */
    public void setPageCurlView(final int flag){
    	// delay 100 ms
    	Handler handler = new Handler();    	
    	// The Runnable runs on the main thread 100 ms later, after the current click handling has
    	// returned, so the capture sees the screen as the caller left it.
    	handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setPageCurlViewDelay(flag);				
			}
		}, 100);
    }  //end setPageCurlView()
    
    /**
     * Callers pass 0 before another question and 1 before the result screen.
     */
    public void setPageCurlViewDelay(int flag){
    	// The snapshot is taken before setContentView swaps in the curl view; in the other order
    	// the capture would show the curl view rather than the question or result screen.
    	cantoneseApp.currentBitmap = changeViewToBitmap();
    	pageCurlView = new PageCurlView(this);
    	pageCurlView.addPage(flag,
    			BitmapFactory.decodeResource(getResources(), R.drawable.word));
    	setContentView(pageCurlView);
    	pageCurlView.doPageCurl();
    }  //end setPageCurlViewDelay()
    

    /*
     * get an int random num
     */
    private int getIntRandom(int maxNum) {
        Random random = new Random();
        // nextInt(maxNum) returns 0 to maxNum-1, so the modulo by maxNum+1 leaves it unchanged;
        // for maxNum 4 the result is 0, 1, 2 or 3. maxNum must be positive, since nextInt throws
        // IllegalArgumentException for zero or less.
        int randomNum = random.nextInt(maxNum) % (maxNum + 1);

        return randomNum;
    }  //end getIntRandom()


    /*
     * get four random data from the words task
     * that makes the four choices
     */
    private void getFourData() {
        int dataNum = mData.size();
        int randomNum = 0;
       
        fourDataShow = new ArrayList<Map<String, Object>>();
        List<Integer> randomNums = new ArrayList<Integer>();
        
        // Draws indices until four distinct ones are collected, skipping repeats, so mData must
        // hold at least four words for the loop to end, and an empty mData makes getIntRandom
        // throw. Example: draws 5, 2, 5, 9 give indices 5, 2 and 9, and drawing goes on for the
        // fourth.
        while (randomNums.size() != 4) {
            randomNum = getIntRandom(dataNum);
            if (!randomNums.contains(randomNum)) {
            	randomNums.add(randomNum);
                fourDataShow.add(mData.get(randomNum));
            }  //end if()
        }  //end while()
        
        // This stores the last index drawn from mData, not a 0-3 position; init, called right
        // after getFourData in every caller here, replaces it with a position inside fourDataShow.
        keyIndex = randomNum;
    }  //end getFourData()


    public void init() {
    	// showResult disabled and coloured the choice buttons on the previous question;
    	// re-enabling and greying them first gives each question a neutral start.
    	enableBtClick();
    	resetBtChoices();

        // Questions are only filled while fewer than 10 have been answered.
        if (wordIndex < 10) {
            // keyIndex should be 0-3
            keyIndex = getIntRandom(fourDataShow.size());
            // The English word shown belongs to the entry at keyIndex, so the button at that same
            // position carries its native word and is the correct answer.
            String englishWord = fourDataShow.get(keyIndex)
                    .get("EnglishWord").toString();
            String[] fourChoices = new String[4];
            for (int i = 0; i < fourChoices.length; i++) {
            	// On a 320*480 screen the labels get two tabs of padding; on any other size they
            	// get three tabs and a space.
            	if(windowSize.equals("320*480")){
            		fourChoices[i] = "\t\t" + fourDataShow.get(i).get("nativeWord").toString();
            	}else{
            		fourChoices[i] = "\t\t\t "
            			+ fourDataShow.get(i).get("nativeWord").toString();
            	}
            }
            
            //wordIndex +"out of 6"
            String indexWordStr = (wordIndex+1) + " out of " + Constant.RESULTNUM;
            // Shows the 1-based question number: wordIndex 0 gives "1 out of " followed by
            // Constant.RESULTNUM.
            txtWordIndex.setText(indexWordStr);

            txtEnglishWord.setText(englishWord);
            
            //display four native words on view
            for (int i = 0; i < btChoicesWords.length; i++)
            	btChoicesWords[i].setText(fourChoices[i]);
        }  //end if()
    }  //end init()
    
    
    /*
     * change all choices to grey
     */
    public void resetBtChoices(){
    	// Restores the grey look that showResult replaced with green or red.
    	for(int i=0; i<btChoicesWords.length;i++){
    		btChoicesWords[i].setBackgroundResource(R.drawable.grey);
    		btChoicesWords[i].setTextColor(getResources().getColor(R.color.grey));
    	}
    }  //end resetBtChoices()
    
    
    /*
     * reset all of act when click next
     */
    public void resetAll(){
    	// Clears round state before rebuilding the view: wordIndex and rightCount restart at 0,
    	// and tenWordsData is emptied so the next result screen lists only the new round's
    	// answers.
    	wordIndex = 0;
    	keyIndex = 0;
    	tenWordsData.clear();
    	rightCount=0;
    	
    	// Reinflates the question layout because the result screen replaced it; displayWordsAct
    	// must follow to rebind the fields.
    	setContentView(R.layout.words_model);
    	displayWordsAct();
    	getFourData();
        init();
        
    	// Fades the question area in over 250 ms and makes Next clickable once the fade ends.
    	AlphaAnimation aa = new AlphaAnimation(0,1);
    	aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				btNextWords.setClickable(true);
			}
		});
        aa.setDuration(250);
        wordsBackLayout.startAnimation(aa);
    }  //end resetAll()
    
    /*
     * display new data of words on words view,
     * when is not last question of a task
     */
    public void reset() {
        // Inflates a fresh question screen in place of the page-curl view that setPageCurlView
        // installed.
        setContentView(R.layout.words_model);
        
        displayWordsAct();
        
        // disable next bt during the animation
        btNextWords.setClickable(false);
        
        getFourData();
        init();
        
        // The fade lasts 250 ms, and Next becomes clickable again only when it ends, so Next
        // ignores taps during the fade.
        AlphaAnimation aa = new AlphaAnimation(0,1);
        aa.setDuration(250);
        aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				btNextWords.setClickable(true);				
			}
		});
        wordsBackLayout.startAnimation(aa);
    }  //end reset()
    
    
    /*
     * change the current view to Bitmap
     * return Bitmap
     */
    public Bitmap changeViewToBitmap(){
    	// get view on current window
    	View cv = getWindow().getDecorView();
    	
    	// Enabling and building the drawing cache makes getDrawingCache return a bitmap of the
    	// whole decor view, status-bar area included.
    	cv.setDrawingCacheEnabled(true);
    	cv.buildDrawingCache();
        Bitmap b1 = cv.getDrawingCache();
        
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // frame.top is the height of the status bar, which is the first row below it.
        int statusBarHeight = frame.top;

        int width = getWindowManager().getDefaultDisplay().getWidth();

        // Crops away the status bar: on a 480*800 display with a 38-pixel status bar, the result
        // starts at row 38 and is 480 by 762 pixels.
        Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width,
                getWindowManager().getDefaultDisplay().getHeight()-statusBarHeight);
        
        //release the cache of view
        cv.destroyDrawingCache();
        
        return b;
    }  //end changeViewToBitmap()
    
    
    /*
     * show the right or wrong choice on words view
     * 
     * @params: result -- right(true)/Wrong(false)
     * @params: btChoice -- which choice is clicked
     */
    public void showResult(boolean result, Button btChoice){
    	// The choice buttons stop responding first, so a second tap cannot score the same question
    	// twice.
    	disableBtClick();
    	// On a right answer the tapped button is the one at keyIndex, so the green background and
    	// forest-green text land on the same button.
    	if(result){
    		// the curl and the next question or the result follow by themselves
    		btNextWords.setClickable(false);
    		btChoice.setBackgroundResource(R.drawable.green);
    		btChoicesWords[keyIndex].setTextColor(getResources().getColor(R.color.forestgreen));
    		mp3Player.play("right");
    	}else{
    		// On a wrong answer both buttons are marked: the tapped one red and the correct one at
    		// keyIndex green with blue text. Nothing is scheduled, so the user moves on with Next.
    		btChoice.setBackgroundResource(R.drawable.red);
    		btChoice.setTextColor(Color.RED);
    		mp3Player.play("wrong");
    		btChoicesWords[keyIndex].setBackgroundResource(R.drawable.green);
    		btChoicesWords[keyIndex].setTextColor(Color.BLUE);
    	}
    }  //end showResult()
    
    /*
     * disable that all of words are clickable
     */
    public void disableBtClick(){
    	btChoice1Words.setClickable(false);
    	btChoice2Words.setClickable(false);
    	btChoice3Words.setClickable(false);
    	btChoice4Words.setClickable(false);
    }  //end disableBtClick()
    
    /*
     * enable that all of words can be click
     */
    public void enableBtClick(){
    	btChoice1Words.setClickable(true);
    	btChoice2Words.setClickable(true);
    	btChoice3Words.setClickable(true);
    	btChoice4Words.setClickable(true);
    }  //end enableBtClick()
    
    
    /*
     * set right or wrong of thisword
     */
    public void setResultWord(int result){
        // Copies the shown word's map, so the added "result" key stays out of the map held in
        // mData, which later questions can draw again.
        Map<String, Object> wordMap = new HashMap<String, Object>(
        		fourDataShow.get(keyIndex));         
    	if(RIGHT == result){
    		// rightCount counts only right answers and sets the star rating; the stored "result"
    		// is the string "true" or "false", which setDataToView compares against.
    		rightCount++;
    		wordMap.put("result", "true");
    	}else{
    		wordMap.put("result", "false");
    	}
    	
    	tenWordsData.add(wordMap);
    }  //end setResultWord()
    
    
    /*
     * inflate R.layout.result to show the result view
     */
    public boolean getViewOfResult(){
    	try{
    	// Inflates the result screen and binds its rows; any exception while binding, such as a
    	// missing view, is logged and reported as false.
    	setContentView(R.layout.result);
    	
    	// ids of the views in each result row are 3 apart
    	txtNativeResult = new TextView[Constant.RESULTNUM];    	
    	txtEnglishResult = new TextView[Constant.RESULTNUM];    	
    	btReviews = new Button[Constant.RESULTNUM];    
    	int idTxtNative = R.id.txt11_nativeword_result;
    	int idTxtEng    = R.id.txt12_engword_result;
    	int idBtReview  = R.id.bt1_review_result;
    	
    	for(int i=0;i<Constant.RESULTNUM;i++){
    		//get ids of result txt, and put them to txtNative[],txtEng[]
    		//listen the review bts
    		txtNativeResult[i] = (TextView)findViewById(idTxtNative);
    		txtEnglishResult[i] = (TextView)findViewById(idTxtEng);
    		btReviews[i] = (Button)findViewById(idBtReview);
    		btReviews[i].setOnClickListener(this);
    		
    		// Row i therefore reads the first row's ids plus 3*i; for the third row (i = 2) the
    		// ids are the first row's plus 6.
    		idTxtNative +=3;
    		idTxtEng    +=3;
    		idBtReview  +=3;
    	}  //end for()
    	
    	ivStar = (ImageView)findViewById(R.id.iv_star_result);
    	btNextResult = (Button)findViewById(R.id.bt_next_result);
    	resultBack = (RelativeLayout)findViewById(R.id.resultback);
    	btNextResult.setOnClickListener(this);
    	
    	return true;
    	}catch(Exception e){
    		Log.i("getViewOfResult", "false");
    		return false;
    	}
    }  //endgetViewOfResult()
    
    
    /*
     * set data to result view
     */
    public void setDataToView(){
    	String nativeStr = new String();
    	String englishStr = new String();
    	String answerFlag = new String();
    	
    	// Fills one row per recorded answer, so rows past tenWordsData.size() keep their layout
    	// defaults.
    	for(int i=0; i<tenWordsData.size();i++){
    		nativeStr = tenWordsData.get(i).get("nativeWord").toString();
    		englishStr = tenWordsData.get(i).get("EnglishWord").toString();
    		answerFlag = tenWordsData.get(i).get("result").toString();    		
    		// The word's review flag from the database: "1" shows a red heart and tags the button
    		// "true", and anything else tags it "false"; the review cases in onClick toggle from
    		// that tag.
    		isReview = dataEncapsulation.getDataForReview(nativeStr);
    		
    		txtNativeResult[i].setText(nativeStr);
    		txtEnglishResult[i].setText(englishStr);
    		
    		// Right answers show in forest green, wrong ones in red.
    		if(answerFlag.equals("true")){
    			txtNativeResult[i].setTextColor(getResources().getColor(R.color.forestgreen));    			
    			txtEnglishResult[i].setTextColor(getResources().getColor(R.color.forestgreen));
    		}else{
    			txtNativeResult[i].setTextColor(Color.RED);    			
    			txtEnglishResult[i].setTextColor(Color.RED);
    		}
    		
    		if(isReview.equals("1")){
    			btReviews[i].setBackgroundResource(R.drawable.redheart);
    			btReviews[i].setTag("true");
    		}else{
    			btReviews[i].setTag("false");
    		}
    		
    		// Star rating by right answers: 0 or 1 gives star1, 2 gives star2 and 3 gives star3,
    		// all with the keepontrying clip; 4 gives star4 with youaregood; 5 or more gives star5
    		// with goodjob.
    		if(rightCount <=1){
        		ivStar.setBackgroundResource(R.drawable.star1);
        		mp3Player.play("keepontrying");
        	}else if(rightCount <= 2){
        		ivStar.setBackgroundResource(R.drawable.star2);
        		mp3Player.play("keepontrying");
        	}else if(rightCount <= 3){
        		ivStar.setBackgroundResource(R.drawable.star3);
        		mp3Player.play("keepontrying");
        	}else if(rightCount <=4){
        		ivStar.setBackgroundResource(R.drawable.star4);
        		mp3Player.play("youaregood");
        	}else{
        		ivStar.setBackgroundResource(R.drawable.star5);
        		mp3Player.play("goodjob");
        	}

    		// Fades the result screen in over 250 ms.
    		AlphaAnimation aa3 = new AlphaAnimation(0,1);
    	    aa3.setDuration(250);
    	    resultBack.startAnimation(aa3);
    	}
    }  //end setDataToView()
    
    
    public void displayResultDelay(int delayTime){
    	
    	// A delay of 0 shows the result at once; any other value posts it to the main thread that
    	// many milliseconds later.
    	if(0 != delayTime){
    		// delay delayTime ms
        	Handler handler = new Handler();    	
        	handler.postDelayed(new Runnable() {
    			@Override
    			public void run() {
    				displayResult();				
    			}
    		}, delayTime);
    	}else{
    		displayResult();
    	}
    }  //end displayResultDelay
    
    
    public void displayResult(){
    	// Binding must come before filling, since setDataToView writes into the arrays that
    	// getViewOfResult creates.
    	getViewOfResult();
    	setDataToView();
    }  //end displayResult()

    
    /*
     * listen other main bts on words's view
     */
    @Override
    public void onClick(View arg) {
    	// delayTime used to control how long the result show.
    	int delayTime = Constant.PAGECURL_DELAYTIME;
    	

        // Each choice case follows the same steps: count the question, compare the button's
        // position with keyIndex, record and show the result, and on a right answer advance by
        // itself after delayTime.
        switch (arg.getId()) {
        case R.id.bt_choice1_words:
        	// wordIndex rises before the check, so after the last question it equals
        	// Constant.RESULTNUM and the right-answer branch goes to the result screen instead of
        	// another question.
        	wordIndex++;
            // Button n is correct when keyIndex is n-1.
            if (0 == keyIndex) {
            	setResultWord(RIGHT);
            	showResult(true,btChoice1Words);

            	// The curl starts 100 ms from now, and the result screen or next question replaces
            	// it delayTime ms from now.
            	if(Constant.RESULTNUM == wordIndex){
            		setPageCurlView(1);
                	displayResultDelay(delayTime);
            	}else{
            		setPageCurlView(0);

            		Handler handler = new Handler();    	
                	handler.postDelayed(new Runnable() {
            			@Override
            			public void run() {
            				reset();				
            			}
            		}, delayTime);       
            	}
            } else {
            	// A wrong answer is recorded and shown, but the screen stays until Next is tapped.
            	setResultWord(WRONG);
            	showResult(false,btChoice1Words);
            }
            
            break;
        case R.id.bt_choice2_words:
        	wordIndex++;
            if (1 == keyIndex) {
            	setResultWord(RIGHT);
            	showResult(true,btChoice2Words);
            	if(Constant.RESULTNUM == wordIndex){
            		setPageCurlView(1);
                	displayResultDelay(delayTime);
            	}else{
            		setPageCurlView(0);

            		// delay time to reset(init)
                	Handler handler = new Handler();
                	handler.postDelayed(new Runnable() {
            			@Override
            			public void run() {
            				reset();				
            			}
            		}, delayTime);       
            	}
            } else {
            	setResultWord(WRONG);
            	showResult(false,btChoice2Words);
            }
            break;
        case R.id.bt_choice3_words:
        	wordIndex++;
            if (2 == keyIndex) {
            	setResultWord(RIGHT);
            	showResult(true,btChoice3Words);

            	if(Constant.RESULTNUM == wordIndex){
            		setPageCurlView(1);
                	displayResultDelay(delayTime);
            	}else{
            		setPageCurlView(0);

            		// delay time to reset(init)
                	Handler handler = new Handler();
                	handler.postDelayed(new Runnable() {
            			@Override
            			public void run() {
            				reset();				
            			}
            		}, delayTime);       
            	}
            } else {
            	setResultWord(WRONG);
            	showResult(false,btChoice3Words);
            }
            break;
        case R.id.bt_choice4_words:
        	wordIndex++;
            if (3 == keyIndex) {
            	setResultWord(RIGHT);
            	showResult(true,btChoice4Words);
            	
            	if(Constant.RESULTNUM == wordIndex){
            		setPageCurlView(1);
                	displayResultDelay(delayTime);
            	}else{
            		setPageCurlView(0);

            		// delay time to reset(init)
                	Handler handler = new Handler();
                	handler.postDelayed(new Runnable() {
            			@Override
            			public void run() {
            				reset();				
            			}
            		}, delayTime);       
            	}
            } else {
            	setResultWord(WRONG);
            	showResult(false,btChoice4Words);
            }
            break;
        case R.id.bt_sound_words:
            try {
                // Plays the audio of the correct word; any exception, such as a missing audioName
                // entry, is swallowed and nothing plays.
                String soundFile = fourDataShow.get(keyIndex).get("audioName")
                        .toString();                
                mp3Player.play(soundFile);
            } catch (Exception e) {
            }
            break;
        case R.id.bt_next_words:
        	// ignore clicks coming faster than 500 ms
        	currentTime = System.currentTimeMillis();
        	// Every tap, ignored or not, moves lastTime. Taps at 1000 and 1300 ms drop the second,
        	// and a third at 1900 ms passes because 600 ms have gone by since the last tap.
        	if(currentTime - lastTime < 500){
        		lastTime = currentTime;
        		break;
        	}else{
        		lastTime = currentTime;
        	}

        	// Fewer than Constant.RESULTNUM answers means another question; otherwise the round is
        	// complete and the result screen follows, as after a right last answer.
        	if (wordIndex < Constant.RESULTNUM) {
                setPageCurlView(0);
                
        		// delay time to reset(init)
            	Handler handler = new Handler();
            	handler.postDelayed(new Runnable() {
        			@Override
        			public void run() {
        				reset();				
        			}
        		}, delayTime);
                
            } else {
            	//inflate the result view
        		setPageCurlView(1);        		
        		displayResultDelay(delayTime);
            }
            break;
        case R.id.bt1_review_result:
        	// Review buttons toggle from their tag: "true" becomes "false" with a grey heart and
        	// flag "0" written for that row's word, and otherwise the reverse with "1". Row n maps
        	// to tenWordsData entry n-1 because answers were appended in order.
        	isReview = btReviews[0].getTag().toString();
        	{
        		String nativeWord = tenWordsData.get(0).get("nativeWord").toString();
        		if(isReview.equals("true")){           //if was review, then not, and delete tag
        			btReviews[0].setTag("false");
        			btReviews[0].setBackgroundResource(R.drawable.greyheart);
        			dataEncapsulation.updateForReview("0", nativeWord);
        		}else{                                 //if wasnot review, then yes, and add tag
        			btReviews[0].setTag("true");
        			btReviews[0].setBackgroundResource(R.drawable.redheart);
        			dataEncapsulation.updateForReview("1", nativeWord);
        		}
        	}
        	break;
        case R.id.bt2_review_result:
        	isReview = btReviews[1].getTag().toString();
        	{
        		String nativeWord = tenWordsData.get(1).get("nativeWord").toString();
        		if(isReview.equals("true")){
        			btReviews[1].setTag("false");
        			btReviews[1].setBackgroundResource(R.drawable.greyheart);
        			dataEncapsulation.updateForReview("0", nativeWord);
        		}else{
        			btReviews[1].setTag("true");
        			btReviews[1].setBackgroundResource(R.drawable.redheart);
        			dataEncapsulation.updateForReview("1", nativeWord);
        		}
        	}
        	break;
        case R.id.bt3_review_result:
        	isReview = btReviews[2].getTag().toString();
        	{
        		String nativeWord = tenWordsData.get(2).get("nativeWord").toString();
        		if(isReview.equals("true")){
        			btReviews[2].setTag("false");
        			btReviews[2].setBackgroundResource(R.drawable.greyheart);
        			dataEncapsulation.updateForReview("0", nativeWord);
        		}else{
        			btReviews[2].setTag("true");
        			btReviews[2].setBackgroundResource(R.drawable.redheart);
        			dataEncapsulation.updateForReview("1", nativeWord);
        		}
        	}
        	break;
        case R.id.bt4_review_result:
        	isReview = btReviews[3].getTag().toString();
        	{
        		String nativeWord = tenWordsData.get(3).get("nativeWord").toString();
        		if(isReview.equals("true")){
        			btReviews[3].setTag("false");
        			btReviews[3].setBackgroundResource(R.drawable.greyheart);
        			dataEncapsulation.updateForReview("0", nativeWord);
        		}else{
        			btReviews[3].setTag("true");
        			btReviews[3].setBackgroundResource(R.drawable.redheart);
        			dataEncapsulation.updateForReview("1", nativeWord);
        		}
        	}
        	break;
        case R.id.bt5_review_result:
        	isReview = btReviews[4].getTag().toString();
        	{
        		String nativeWord = tenWordsData.get(4).get("nativeWord").toString();
        		if(isReview.equals("true")){
        			btReviews[4].setTag("false");
        			btReviews[4].setBackgroundResource(R.drawable.greyheart);
        			dataEncapsulation.updateForReview("0", nativeWord);
        		}else{
        			btReviews[4].setTag("true");
        			btReviews[4].setBackgroundResource(R.drawable.redheart);
        			dataEncapsulation.updateForReview("1", nativeWord);
        		}
        	}
        	break;
        case R.id.bt6_review_result:
        	isReview = btReviews[5].getTag().toString();
        	{
        		String nativeWord = tenWordsData.get(5).get("nativeWord").toString();
        		if(isReview.equals("true")){
        			btReviews[5].setTag("false");
        			btReviews[5].setBackgroundResource(R.drawable.greyheart);
        			dataEncapsulation.updateForReview("0", nativeWord);
        		}else{
        			btReviews[5].setTag("true");
        			btReviews[5].setBackgroundResource(R.drawable.redheart);
        			dataEncapsulation.updateForReview("1", nativeWord);
        		}
        	}
        	break;
        case R.id.bt_next_result:
        	
        	// Curls away the result screen; after delayTime, resetAll starts a new round with
        	// fresh words.
        	setPageCurlView(0);
        	
        	// delay time to reset(init)
        	Handler handler = new Handler();
        	handler.postDelayed(new Runnable() {
    			@Override
    			public void run() {
    				resetAll();				
    			}
    		}, delayTime);  
           break;    
        }
        
    } //end onClick()
    
    
    /*
     * update the review info of every result row to DB
     * */
    private Handler handler = new Handler() {
    	// On an UPDATE_REVIEW message, writes each result row's tag back to the database as "1" or
    	// "0" for its word.
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
    		case UPDATE_REVIEW:
    			try {
					String nativeStr = new String();
					
					// Loops over btReviews, one button per Constant.RESULTNUM row, but reads
					// tenWordsData at the same index. If fewer answers were recorded the lookup
					// throws, the catch logs it, and rows already written stay written; before
					// getViewOfResult has run, btReviews is null and the catch handles that too.
					for(int i=0; i<btReviews.length; i++){
						isReview = btReviews[i].getTag().toString();
						nativeStr = tenWordsData.get(i).get("nativeWord").toString();
						if(isReview.equals("true")){
							dataEncapsulation.updateForReview("1", nativeStr);
						}else{
							dataEncapsulation.updateForReview("0", nativeStr);
						}
					}
    			}
    			catch (Exception e) {
    				Log.i("UpdateReview", "false");
    			}
    			break;

    		}
    	}
    };
}  //end WordsActivity.class
