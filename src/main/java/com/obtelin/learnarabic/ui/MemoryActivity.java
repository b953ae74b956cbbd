/*
 * Runs a memory round for one word category: four entries drawn at random from the category's
 * study list fade in one tile at a time with their audio, a fixed chain of five animated pair
 * swaps then moves the pictures around, and the learner taps the tile whose picture matches the
 * native word shown at the end. onCreate loads the list and starts the first round. displayImage,
 * the DisplayAnimationListener chain and exchangeIvs through exChangeIvs5 follow in that order,
 * each started from the end of the previous animation. All steps share resIds, keyIndex and
 * fourDataShow, and onClick's answer mapping holds only for this exact swap order. A correct tap
 * starts the next round by itself through init and the handler, while Next starts one at once.
 */
package com.obtelin.learnarabic.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtelin.learnarabic.Constant;
import com.obtelin.learnarabic.R;
import com.obtelin.learnarabic.db.DataEncapsulation;
import com.obtelin.learnarabic.media.Mp3Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * One onClick serves the four tiles and both buttons, since the activity registers itself as their
 * listener.
 */
public class MemoryActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rlMemModel;
	private ImageView iv1MemModel, iv2MemModel, iv3MemModel, iv4MemModel;
	/**
	 * Right or wrong marks that showResult lays over tiles; cleanResultImages takes them off the
	 * layout again.
	 */
	private List<ImageView> ivsResults;
	/**
	 * Tiles in the order iv1..iv4, so list index i is the tile whose picture is resIds[i]; the
	 * swap methods address tiles only through these indices.
	 */
	private List<ImageView> ivsMemModel;
	private TextView txtNativeWord;
	private Button btSound, btNext;
	private DataEncapsulation dataEncapsulation = null;
	/**
	 * Every entry of the category as filled by getDataForStudylist; each map is read for
	 * "imageName", "audioName" and "nativeWord".
	 */
	private List<Map<String, Object>> mData = null;
	/**
	 * The current round's four entries in draw order; entry i is first shown on tile i, before the
	 * swaps move it.
	 */
	private List<Map<String, Object>> fourDataShow = null;
	private Mp3Player mp3Player = null;
	/**
	 * keyIndex is an index into fourDataShow (0..3), not a tile index; onClick translates it to
	 * the tile the entry ends on after the swaps.
	 */
	private int categoryId, keyIndex;
	private Bundle bundle;
	/**
	 * Time of the last Next press, accepted or ignored, used by the 500 ms debounce in onClick.
	 */
	private long lastTime = 0l;
	private long currentTime = 0l;
	/**
	 * Drawable id meant for each tile position; every swap exchanges two entries, so it follows
	 * the pictures as they move.
	 */
	private int[] resIds;
	/**
	 * Message code the handler treats as "clear and start a new round"; init sends it.
	 */
	protected static final int INIT_IMAGES = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memory_model);
		
		// 初始化控件
		ivsResults = new ArrayList<ImageView>();
		ivsMemModel = new ArrayList<ImageView>();
		iv1MemModel = (ImageView) findViewById(R.id.iv1_memmodel);
		iv2MemModel = (ImageView) findViewById(R.id.iv2_memmodel);
		iv3MemModel = (ImageView) findViewById(R.id.iv3_memmodel);
		iv4MemModel = (ImageView) findViewById(R.id.iv4_memmodel);
		
		// The same four views again, kept in a list so the swap methods can pick tiles by index.
		ivsMemModel.add((ImageView) findViewById(R.id.iv1_memmodel));
		ivsMemModel.add((ImageView) findViewById(R.id.iv2_memmodel));
		ivsMemModel.add((ImageView) findViewById(R.id.iv3_memmodel));
		ivsMemModel.add((ImageView) findViewById(R.id.iv4_memmodel));
		txtNativeWord = (TextView) findViewById(R.id.txt_word_memmodel);
		btSound = (Button) findViewById(R.id.bt_sound_mem);
		btNext = (Button) findViewById(R.id.bt_next_mem);
		rlMemModel = (RelativeLayout) findViewById(R.id.rl_memmodel);
		
		// 初始化显示效果
		btSound.setVisibility(View.INVISIBLE);
		txtNativeWord.setVisibility(View.INVISIBLE);
		btNext.setVisibility(View.INVISIBLE);
		btSound.setOnClickListener(this);
		btNext.setOnClickListener(this);
		iv1MemModel.setOnClickListener(this);
		iv2MemModel.setOnClickListener(this);
		iv3MemModel.setOnClickListener(this);
		iv4MemModel.setOnClickListener(this);
		// The starting Intent must carry an int extra "id"; it selects the category loaded below.
		bundle = this.getIntent().getExtras();
		categoryId = bundle.getInt("id");
		dataEncapsulation = new DataEncapsulation(this);
		mData = new ArrayList<Map<String, Object>>();
		// The returned list replaces mData, so whatever getDataForStudylist returns is what the
		// rounds draw from.
		mData = dataEncapsulation.getDataForStudylist(mData, categoryId);
		mp3Player = new Mp3Player(getApplicationContext());

		// getFourData must run first, since displayImage reads fourDataShow for images, audio and
		// the target word.
		getFourData();
		displayImage(fourDataShow);
	}

	/**
	 * Returns a value in 0..maxNum-1: nextInt is already below maxNum, so the % (maxNum + 1)
	 * leaves it as is; maxNum 4 gives 0 to 3. maxNum must be positive, otherwise nextInt throws
	 * IllegalArgumentException.
	 */
	private int getIntRandom(int maxNum) {
		Random random = new Random();
		int randomNum = random.nextInt(maxNum) % (maxNum + 1);
		return randomNum;
	}
	/**
	 * Fills path[0] and path[1] with two different values in 0..3, redrawing the second until it
	 * differs from the first; path needs a length of at least two.
	 */
	private void getRandomPath(int[] path) {
		Random random = new Random();
		path[0] = random.nextInt(4);
		while (true) {
			path[1] = random.nextInt(4);
			if (path[0] == path[1]) {
				continue;
			} else {
				break;
			}
		}
		
	}
	/**
	 * Draws indices until four different ones are collected; a repeat is rejected by the contains
	 * check and drawn again. mData needs at least four entries: with fewer the loop cannot find
	 * four distinct indices and does not return, and with none getIntRandom throws. Each call
	 * replaces fourDataShow with a new list.
	 */
	private void getFourData() {
		// 获取四个随机数的图片
		int dataNum = mData.size();
		fourDataShow = new ArrayList<Map<String, Object>>();
		List<Integer> randomNums = new ArrayList<Integer>();
		while (randomNums.size() != 4) {
			int randomNum = getIntRandom(dataNum);
			if (!randomNums.contains(randomNum)) {
				randomNums.add(randomNum);
				fourDataShow.add(mData.get(randomNum));
			}
		}
		
	}

	/**
	 * Resolves each entry's image name to a drawable id by name (getIdentifier gives 0 when no
	 * drawable matches), blocks tile taps for the whole reveal and shuffle, then fades in tile 1;
	 * each fade's listener starts the next tile. Callers pass fourDataShow, so images, audio and
	 * word come from the same four entries.
	 */
	private void displayImage(List<Map<String, Object>> mDataTemp) {
		// 将图片显示
		resIds = new int[4];
		disableBtClick();
		for (int i = 0; i < 4; i++) {
			String imageSrc = mDataTemp.get(i).get("imageName").toString();// 获得图片的名称
			int resId = getResources().getIdentifier(imageSrc, "drawable",
					getPackageName());
			resIds[i] = resId;
		}

		AlphaAnimation aa1 = new AlphaAnimation(0, 1);
		aa1.setDuration(Constant.MEMALPHA_TIME);
		aa1.setAnimationListener(new DisplayAnimationListener1());
		iv1MemModel.setBackgroundResource(resIds[0]);
		iv1MemModel.startAnimation(aa1);
		// Audio of entry 0 accompanies tile 1; the listeners play entries 1 to 3 as their tiles
		// appear.
		String soundFile = fourDataShow.get(0).get("audioName").toString();
		soundPlay(soundFile,Constant.SOUND_PLAY_DELAY);
		// The target is picked now, but the text set here stays hidden until exChangeIvs5 shows it
		// after the last swap.
		keyIndex = getIntRandom(fourDataShow.size());
		String nativeWord = fourDataShow.get(keyIndex).get("nativeWord").toString();
		txtNativeWord.setText(nativeWord);
		
	}
	/**
	 * Lays a right or wrong mark over the tapped tile, plays the matching sound, and makes that
	 * tile ignore further taps.
	 */
	public void showResult(boolean result, ImageView imageView){
		Animation imageViewAnimation = AnimationUtils.loadAnimation(this,R.anim.imageview_out);
		//显示正确或错误图片
		ImageView ivResult = new ImageView(this);
		// A correct answer locks all four tiles and hides Next until the next round, which init
		// starts by itself. A wrong one locks only the tapped tile, further down, so each wrong
		// tile can be tried once.
		if (result){			
			ivResult.setBackgroundResource(R.drawable.right);	
			mp3Player.play("applause");
			disableBtClick();
			btNext.setVisibility(View.INVISIBLE);
		}else{
			ivResult.setBackgroundResource(R.drawable.wrong);
			mp3Player.play("buzzer");
		}
		//设置图片大小
		ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams)imageView.getLayoutParams();
		ivResult.setLayoutParams(params);
		//设置图片不可点击
		imageView.setClickable(false);
		//在当前布局中加入图片
		rlMemModel.addView(ivResult);
		
		//保存图片引用
		ivsResults.add(ivResult);
		
		//执行动画效果
		ivResult.startAnimation(imageViewAnimation);
		
		
	}
	
	/**
	 * Stops the out animation of each mark and removes it from the layout. Returns false if any
	 * step throws and true otherwise; callers here ignore the result.
	 */
	public boolean cleanResultImages() {
		try{
			for (int i=0; i< ivsResults.size(); i++){
				ivsResults.get(i).clearAnimation();
				rlMemModel.removeView(ivsResults.get(i));
			}
		}catch(Exception e){
			return false;
		}
		return true;
	}
	
	/**
	 * Puts the cover drawable back on all four tiles and hides the word, sound and Next, the state
	 * displayImage starts from. Returns false only if a step throws.
	 */
	public boolean cleanIvSrc() {
		try{
			iv1MemModel.setBackgroundResource(R.drawable.model);
			iv2MemModel.setBackgroundResource(R.drawable.model);
			iv3MemModel.setBackgroundResource(R.drawable.model);
			iv4MemModel.setBackgroundResource(R.drawable.model);
			btSound.setVisibility(View.INVISIBLE);
			txtNativeWord.setVisibility(View.INVISIBLE);
			btNext.setVisibility(View.INVISIBLE);
		}catch(Exception e){
			return false;
		}
		return true;
	}
	
	/**
	 * Waits one second off the main thread so the right mark and applause are seen, then sends
	 * INIT_IMAGES to the handler, which does the reset on the main thread where views may be
	 * touched. If the sleep is interrupted the message is never sent and no new round starts.
	 */
	public void init(){
		new Thread() {
			public void run() {
				// 可进行延时操作
				try {
					Thread.sleep(1000);
					Message msg = new Message();
					msg.what = INIT_IMAGES;
					handler.sendMessage(msg);
				} catch (Exception e) {

				}
			};
		}.start();
	}
	
	/**
	 * First of five swaps, tiles 0 and 3. With entries a,b,c,d on tiles 0..3, the chain
	 * (0,3),(2,3),(1,2),(0,1),(0,2) gives d,b,c,a then d,b,a,c then d,a,b,c then a,d,b,c then
	 * b,d,a,c. So iv1 ends with entry 1, iv2 with 3, iv3 with 0, iv4 with 2, the mapping onClick
	 * checks.
	 */
	public void exchangeIvs(){
		/*动画生成有两种方式：一种是通过xml文件，建立动画模板，然后通过AnimationUtils.LoadAnimation加载实例；
		 * 另一种是通过类--建立动画模板
		 */
		int resTemp = resIds[3];
		resIds[3] = resIds[0];
		resIds[0] = resTemp;
		int xPos1 = ivsMemModel.get(3).getLeft();
		int yPos1 = ivsMemModel.get(3).getTop();
		int xPos2 = ivsMemModel.get(0).getLeft();
		int yPos2 = ivsMemModel.get(0).getTop();		
		// getLeft and getTop are relative to the parent, so the difference is the distance between
		// the tiles: tile 0 at left 20 and tile 3 at left 220 makes tam0 move +200 in x and tam2
		// move -200.
		Animation tam0 = new TranslateAnimation(0, xPos1-xPos2, 0, yPos1-yPos2);
		tam0.setDuration(Constant.EXCHANG_TIME);
		//让控件整个效果停留在tam0的动画效果结束时的状态上
		tam0.setFillEnabled(true);
		//让TranslateAnimation结束之后，控件显示在终点位置
		tam0.setFillAfter(true);
		// Only tam0's listener carries the chain on; tam2 has the same duration, so both moves end
		// together.
		tam0.setAnimationListener(new AnimationListener(){
  
           @Override  
           public void onAnimationEnd(Animation animation) {  
        	   // clearAnimation drops the fill-after offset, so each view jumps back to its own
        	   // spot; setting the swapped backgrounds in the same step makes the pictures seem to
        	   // stay where they moved to.
        	   new Handler().postDelayed(new Runnable() {
				   
				   @Override
					public void run() {
						ivsMemModel.get(0).clearAnimation();
						ivsMemModel.get(0).setBackgroundResource(resIds[0]);
						ivsMemModel.get(3).clearAnimation();
						ivsMemModel.get(3).setBackgroundResource(resIds[3]);
				   }
			    }, 50);
        	   // Posted after the first runnable with the same delay, so it runs after it; the
        	   // next swap animates tile 3 again, and a later clearAnimation on that tile would
        	   // cancel the new move.
        	   new Handler().postDelayed(new Runnable() {
				   
				   @Override
					public void run() {
						//延时50ms后，执行exChangeIvs2(2, 3)函数
						exChangeIvs2(2,3);
				   }
			    }, 50);
        	   
           }  
           @Override  
           public void onAnimationRepeat(Animation animation) {  
         	  //这个很少有机会去实现，它只是在动画播放完成后，再重复播放时，才会被执行。  
          	  //若设置了setRepeatCount()，而且非0时，它才能真正可以工作。  
           }  
           @Override  
           public void onAnimationStart(Animation animation) {  
         	  //在动画播放时开始时，被执行。  
           }  
		});
		
		Animation tam2 = new TranslateAnimation(0, -(xPos1-xPos2), 0, -(yPos1-yPos2));
		tam2.setDuration(Constant.EXCHANG_TIME);
		tam2.setFillEnabled(true);
		tam2.setFillAfter(true);
		tam2.setAnimationListener(new AnimationListener(){
	          
	           @Override  
	           public void onAnimationEnd(Animation animation) {  
	        	  //在动画播放结束时，它才被执行。  
	           }  
	           @Override  
	           public void onAnimationRepeat(Animation animation) {  
	         	  //这个很少有机会去实现，它只是在动画播放完成后，再重复播放时，才会被执行。  
	          	  //若设置了setRepeatCount()，而且非0时，它才能真正可以工作。  
	           }  
	           @Override  
	           public void onAnimationStart(Animation animation) {  
	         	  //在动画播放时开始时，被执行。  
	           }  
			});
		ivsMemModel.get(3).startAnimation(tam2);
		ivsMemModel.get(0).startAnimation(tam0);
	}
	/**
	 * Second swap of the chain, called with (2,3); tam0 moves the tile at position2 onto position1
	 * and tam2 does the reverse. Its end callback starts exChangeIvs3(1,2).
	 */
	public void exChangeIvs2(final int position1, final int position2){
		/*动画生成有两种方式：一种是通过xml文件，建立动画模板，然后通过AnimationUtils.LoadAnimation加载实例；
		 * 另一种是通过类--建立动画模板
		 */
		
		int xPos1 = ivsMemModel.get(position1).getLeft();
		int yPos1 = ivsMemModel.get(position1).getTop();
		int xPos2 = ivsMemModel.get(position2).getLeft();
		int yPos2 = ivsMemModel.get(position2).getTop();		
		
		// Same order as in exchangeIvs: resIds is exchanged now, backgrounds follow when the moves
		// end.
		int resTemp = resIds[position1];
		resIds[position1] = resIds[position2];
		resIds[position2] = resTemp;

		Animation tam0 = new TranslateAnimation(0, xPos1-xPos2, 0, yPos1-yPos2);
		tam0.setDuration(Constant.EXCHANG_TIME);
		//让控件整个效果停留在tam0的动画效果结束时的状态上
		tam0.setFillEnabled(true);
		//让TranslateAnimation结束之后，控件显示在终点位置
		tam0.setFillAfter(true);
		tam0.setAnimationListener(new AnimationListener(){
  
           @Override  
           public void onAnimationEnd(Animation animation) {  
        	   // Views snap back to their layout spots and take the swapped pictures, as in
        	   // exchangeIvs.
        	   new Handler().postDelayed(new Runnable() {
				   
				   @Override
					public void run() {
						ivsMemModel.get(position2).clearAnimation();
						ivsMemModel.get(position2).setBackgroundResource(resIds[position2]);
						ivsMemModel.get(position1).clearAnimation();
						ivsMemModel.get(position1).setBackgroundResource(resIds[position1]);
					}
			    }, 50);
        	   new Handler().postDelayed(new Runnable() {
				   
				   @Override
					public void run() {
					  //延时50ms后，执行exChangeIvs3(1, 2)函数
					   exChangeIvs3(1,2);
					   
				   }
			    }, 50);
           }  
           @Override  
           public void onAnimationRepeat(Animation animation) {  
         	  //这个很少有机会去实现，它只是在动画播放完成后，再重复播放时，才会被执行。  
          	  //若设置了setRepeatCount()，而且非0时，它才能真正可以工作。  
           }  
           @Override  
           public void onAnimationStart(Animation animation) {  
         	  //在动画播放时开始时，被执行。  
           }  
		});
		
		Animation tam2 = new TranslateAnimation(0, -(xPos1-xPos2), 0, -(yPos1-yPos2));
		tam2.setDuration(Constant.EXCHANG_TIME);
		tam2.setFillEnabled(true);
		tam2.setFillAfter(true);
		tam2.setAnimationListener(new AnimationListener(){
	          
	           @Override  
	           public void onAnimationEnd(Animation animation) {  
	        	  //在动画播放结束时，它才被执行。  
	           }  
	           @Override  
	           public void onAnimationRepeat(Animation animation) {  
	         	  //这个很少有机会去实现，它只是在动画播放完成后，再重复播放时，才会被执行。  
	          	  //若设置了setRepeatCount()，而且非0时，它才能真正可以工作。  
	           }  
	           @Override  
	           public void onAnimationStart(Animation animation) {  
	         	  //在动画播放时开始时，被执行。  
	           }  
			});
		ivsMemModel.get(position1).startAnimation(tam2);
		ivsMemModel.get(position2).startAnimation(tam0);
	}
	/**
	 * Third swap, called with (1,2); it moves both tiles the same way as exChangeIvs2 and hands on
	 * to exChangeIvs4(0,1).
	 */
	public void exChangeIvs3(final int position1, final int position2){
		/*动画生成有两种方式：一种是通过xml文件，建立动画模板，然后通过AnimationUtils.LoadAnimation加载实例；
		 * 另一种是通过类--建立动画模板
		 */
		
		int xPos1 = ivsMemModel.get(position1).getLeft();
		int yPos1 = ivsMemModel.get(position1).getTop();
		int xPos2 = ivsMemModel.get(position2).getLeft();
		int yPos2 = ivsMemModel.get(position2).getTop();		
		

		int resTemp = resIds[position1];
		resIds[position1] = resIds[position2];
		resIds[position2] = resTemp;
		Animation tam0 = new TranslateAnimation(0, xPos1-xPos2, 0, yPos1-yPos2);
		tam0.setDuration(Constant.EXCHANG_TIME);
		//让控件整个效果停留在tam0的动画效果结束时的状态上
		tam0.setFillEnabled(true);
		//让TranslateAnimation结束之后，控件显示在终点位置
		tam0.setFillAfter(true);
		tam0.setAnimationListener(new AnimationListener(){
  
           @Override  
           public void onAnimationEnd(Animation animation) {  
        	   // Runs before the chained call below for the same reason as in exchangeIvs: tile 1
        	   // is animated again by the next swap.
        	   new Handler().postDelayed(new Runnable() {
				   
				   @Override
					public void run() {
						ivsMemModel.get(position2).clearAnimation();
						ivsMemModel.get(position2).setBackgroundResource(resIds[position2]);
						ivsMemModel.get(position1).clearAnimation();
						ivsMemModel.get(position1).setBackgroundResource(resIds[position1]);
					}
			    }, 50);
        	   new Handler().postDelayed(new Runnable() {
				   
				   @Override
					public void run() {
					  //延时50ms后，执行exChangeIvs4(0, 1)函数
					   exChangeIvs4(0,1);
				   }
			    }, 50);
           }  
           @Override  
           public void onAnimationRepeat(Animation animation) {  
         	  //这个很少有机会去实现，它只是在动画播放完成后，再重复播放时，才会被执行。  
          	  //若设置了setRepeatCount()，而且非0时，它才能真正可以工作。  
           }  
           @Override  
           public void onAnimationStart(Animation animation) {  
         	  //在动画播放时开始时，被执行。  
           }  
		});
		Animation tam2 = new TranslateAnimation(0, -(xPos1-xPos2), 0, -(yPos1-yPos2));
		tam2.setDuration(Constant.EXCHANG_TIME);
		tam2.setFillEnabled(true);
		tam2.setFillAfter(true);
		tam2.setAnimationListener(new AnimationListener(){
	          
	           @Override  
	           public void onAnimationEnd(Animation animation) {  
	        	  //在动画播放结束时，它才被执行。  
	           }  
	           @Override  
	           public void onAnimationRepeat(Animation animation) {  
	         	  //这个很少有机会去实现，它只是在动画播放完成后，再重复播放时，才会被执行。  
	          	  //若设置了setRepeatCount()，而且非0时，它才能真正可以工作。  
	           }  
	           @Override  
	           public void onAnimationStart(Animation animation) {  
	         	  //在动画播放时开始时，被执行。  
	           }  
			});
		ivsMemModel.get(position1).startAnimation(tam2);
		ivsMemModel.get(position2).startAnimation(tam0);

	}
	/**
	 * Fourth swap, called with (0,1); after it ends exChangeIvs5(0,2) performs the last one.
	 */
	public void exChangeIvs4(final int position1, final int position2){
		/*动画生成有两种方式：一种是通过xml文件，建立动画模板，然后通过AnimationUtils.LoadAnimation加载实例；
		 * 另一种是通过类--建立动画模板
		 */
		
		int xPos1 = ivsMemModel.get(position1).getLeft();
		int yPos1 = ivsMemModel.get(position1).getTop();
		int xPos2 = ivsMemModel.get(position2).getLeft();
		int yPos2 = ivsMemModel.get(position2).getTop();		
		

		int resTemp = resIds[position1];
		resIds[position1] = resIds[position2];
		resIds[position2] = resTemp;

		Animation tam0 = new TranslateAnimation(0, xPos1-xPos2, 0, yPos1-yPos2);
		tam0.setDuration(Constant.EXCHANG_TIME);
		//让控件整个效果停留在tam0的动画效果结束时的状态上
		tam0.setFillEnabled(true);
		//让TranslateAnimation结束之后，控件显示在终点位置
		tam0.setFillAfter(true);
		tam0.setAnimationListener(new AnimationListener(){
  
           @Override  
           public void onAnimationEnd(Animation animation) {  
        	   new Handler().postDelayed(new Runnable() {
				   
				   @Override
					public void run() {
						ivsMemModel.get(position2).clearAnimation();
						ivsMemModel.get(position2).setBackgroundResource(resIds[position2]);
						ivsMemModel.get(position1).clearAnimation();
						ivsMemModel.get(position1).setBackgroundResource(resIds[position1]);
					}
			    }, 50);
        	   new Handler().postDelayed(new Runnable() {
				   
				   @Override
					public void run() {
					  //延时50ms后，执行exChangeIvs5(0, 2)函数
					  exChangeIvs5(0,2);
				   }
			    }, 50);
           }  
           @Override  
           public void onAnimationRepeat(Animation animation) {  
         	  //这个很少有机会去实现，它只是在动画播放完成后，再重复播放时，才会被执行。  
          	  //若设置了setRepeatCount()，而且非0时，它才能真正可以工作。  
           }  
           @Override  
           public void onAnimationStart(Animation animation) {  
         	  //在动画播放时开始时，被执行。  
           }  
		});
		
		Animation tam2 = new TranslateAnimation(0, -(xPos1-xPos2), 0, -(yPos1-yPos2));
		tam2.setDuration(Constant.EXCHANG_TIME);
		tam2.setFillEnabled(true);
		tam2.setFillAfter(true);
		tam2.setAnimationListener(new AnimationListener(){
	          
	           @Override  
	           public void onAnimationEnd(Animation animation) {  
	        	  //在动画播放结束时，它才被执行。  
	           }  
	           @Override  
	           public void onAnimationRepeat(Animation animation) {  
	         	  //这个很少有机会去实现，它只是在动画播放完成后，再重复播放时，才会被执行。  
	          	  //若设置了setRepeatCount()，而且非0时，它才能真正可以工作。  
	           }  
	           @Override  
	           public void onAnimationStart(Animation animation) {  
	         	  //在动画播放时开始时，被执行。  
	           }  
			});
		ivsMemModel.get(position1).startAnimation(tam2);
		ivsMemModel.get(position2).startAnimation(tam0);
		
	}
	/**
	 * Last swap, called with (0,2); instead of another swap its end callback reveals the round and
	 * opens the tiles for answers.
	 */
	public void exChangeIvs5(final int position1, final int position2){
		/*动画生成有两种方式：一种是通过xml文件，建立动画模板，然后通过AnimationUtils.LoadAnimation加载实例；
		 * 另一种是通过类--建立动画模板
		 */
		
		int xPos1 = ivsMemModel.get(position1).getLeft();
		int yPos1 = ivsMemModel.get(position1).getTop();
		int xPos2 = ivsMemModel.get(position2).getLeft();
		int yPos2 = ivsMemModel.get(position2).getTop();		
		

		int resTemp = resIds[position1];
		resIds[position1] = resIds[position2];
		resIds[position2] = resTemp;

		Animation tam0 = new TranslateAnimation(0, xPos1-xPos2, 0, yPos1-yPos2);
		tam0.setDuration(Constant.EXCHANG_TIME);
		//让控件整个效果停留在tam0的动画效果结束时的状态上
		tam0.setFillEnabled(true);
		//让TranslateAnimation结束之后，控件显示在终点位置
		tam0.setFillAfter(true);
		tam0.setAnimationListener(new AnimationListener(){
  
           @Override  
           public void onAnimationEnd(Animation animation) {  
        	   new Handler().postDelayed(new Runnable() {
				   
				   @Override
					public void run() {
						ivsMemModel.get(position2).clearAnimation();
						ivsMemModel.get(position2).setBackgroundResource(resIds[position2]);
						ivsMemModel.get(position1).clearAnimation();
						ivsMemModel.get(position1).setBackgroundResource(resIds[position1]);
					}
			    }, 50);
        	   new Handler().postDelayed(new Runnable() {
				   
				   // Fades in the word, the sound button and Next over 800 ms each, then plays the
				   // target audio after 800 ms so it starts as the fades finish.
				   @Override
					public void run() {						
						AlphaAnimation aa1 = new AlphaAnimation(0, 1);
						aa1.setDuration(800);
						txtNativeWord.setVisibility(View.VISIBLE);
						txtNativeWord.startAnimation(aa1);
						AlphaAnimation aa2 = new AlphaAnimation(0, 1);
						aa2.setDuration(800);
						btSound.setVisibility(View.VISIBLE);
						btSound.startAnimation(aa2);
						
						AlphaAnimation aa3 = new AlphaAnimation(0, 1);
						aa3.setDuration(800);
						btNext.setVisibility(View.VISIBLE);
						btNext.startAnimation(aa3);
						// Tiles accept taps only from here until a correct answer or a press of
						// Next.
						enableBtClick();
						String soundFile = fourDataShow.get(keyIndex).get("audioName").toString();
						soundPlay(soundFile,800);
						
				   }
			    }, 50);
           }  
           @Override  
           public void onAnimationRepeat(Animation animation) {  
         	  //这个很少有机会去实现，它只是在动画播放完成后，再重复播放时，才会被执行。  
          	  //若设置了setRepeatCount()，而且非0时，它才能真正可以工作。  
           }  
           @Override  
           public void onAnimationStart(Animation animation) {  
         	  //在动画播放时开始时，被执行。  
           }  
		});
		
		Animation tam2 = new TranslateAnimation(0, -(xPos1-xPos2), 0, -(yPos1-yPos2));
		tam2.setDuration(Constant.EXCHANG_TIME);
		tam2.setFillEnabled(true);
		tam2.setFillAfter(true);
		tam2.setAnimationListener(new AnimationListener(){
	          
	           @Override  
	           public void onAnimationEnd(Animation animation) {  
	        	  //在动画播放结束时，它才被执行。  
	           }  
	           @Override  
	           public void onAnimationRepeat(Animation animation) {  
	         	  //这个很少有机会去实现，它只是在动画播放完成后，再重复播放时，才会被执行。  
	          	  //若设置了setRepeatCount()，而且非0时，它才能真正可以工作。  
	           }  
	           @Override  
	           public void onAnimationStart(Animation animation) {  
	         	  //在动画播放时开始时，被执行。  
	           }  
			});
		ivsMemModel.get(position1).startAnimation(tam2);
		ivsMemModel.get(position2).startAnimation(tam0);
		
	}
	/**
	 * Non-clickable tiles ignore taps, so onClick is not called for them while a round is being
	 * revealed or after it is won.
	 */
	public void disableBtClick() {
		iv1MemModel.setClickable(false);
		iv2MemModel.setClickable(false);
		iv3MemModel.setClickable(false);
		iv4MemModel.setClickable(false);
	}
	public void enableBtClick() {
		iv1MemModel.setClickable(true);
		iv2MemModel.setClickable(true);
		iv3MemModel.setClickable(true);
		iv4MemModel.setClickable(true);
	}
	/**
	 * Sleeps delay ms on a new thread and then plays, so the caller is not held up; several calls
	 * can wait at once, each on its own thread. An interruption or a failure in play is swallowed
	 * and that sound is simply skipped.
	 */
	public void soundPlay(final String soundFile,final int delay){
		try {
			new Thread() {
				public void run() {
					// 可进行延时操作
					try {
						Thread.sleep(delay);
						mp3Player.play(soundFile);
					} catch (Exception e) {

					}
				};
			}.start();
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View view) {
		// Each tile is compared against the fourDataShow index that the fixed swap chain leaves on
		// it; changing the chain means changing these four numbers.
		switch (view.getId()) {
		case R.id.iv1_memmodel:
			// Declared here because all switch cases share one scope; the sound-button case
			// assigns and uses it.
			String soundFile;
			if (1==keyIndex){
				showResult(true, iv1MemModel);
				init();
			}else {
				showResult(false, iv1MemModel);
			}
			break;
		case R.id.iv2_memmodel:
			if (3==keyIndex){
				showResult(true, iv2MemModel);
				init();
			}else {
				showResult(false, iv2MemModel);
			}
			break;
		case R.id.iv3_memmodel:
			if (0==keyIndex){
				showResult(true, iv3MemModel);
				init();
			}else {
				showResult(false, iv3MemModel);
			}
			break;
		case R.id.iv4_memmodel:
			if (2==keyIndex){
				showResult(true, iv4MemModel);
				init();
			}else {
				showResult(false, iv4MemModel);
			}
			break;
		// Replays the target word's audio; a failure is swallowed.
		case R.id.bt_sound_mem:
			try {
				soundFile = fourDataShow.get(keyIndex).get("audioName").toString();
				mp3Player.play(soundFile);
			} catch (Exception e) {
				
			}
			break;
		case R.id.bt_next_mem:
			// 防止点击过快
			currentTime = System.currentTimeMillis();
			// A press within 500 ms of the previous one is ignored but still moves lastTime, so
			// steady taps keep being ignored: presses at 0, 300 and 700 ms accept only the first,
			// since 700 - 300 = 400.
			if (currentTime - lastTime < 500) {
				lastTime = currentTime;
				break;
			}
			lastTime = currentTime;
			// Marks and pictures are cleared at once, so the covers show for the 400 ms before the
			// new round is drawn.
			cleanResultImages();
			cleanIvSrc();
			// no pick on the covered tiles before the new round starts
			disableBtClick();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// 可进行更新界面操作
					getFourData();
					displayImage(fourDataShow);

				}
			}, 400);

			break;

		}
	}
	/**
	 * Back closes the activity; volume and the other keys go on to the system.
	 */
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event){  
        switch (keyCode) {  
        case KeyEvent.KEYCODE_BACK:  
            finish();  
            break;  
        default:
            return super.onKeyDown(keyCode, event);
        }  
        // Returning true marks Back as handled, so the system does not process it again.
        return true;  
    }
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * even though init sends from a worker thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Marks go now, covers and the new round 300 ms later, so a correct tap leads to a
			// fresh round about 1.3 s after it.
			case INIT_IMAGES:
				try {
					cleanResultImages();
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							cleanIvSrc();
							// 可进行更新界面操作
							getFourData();
							displayImage(fourDataShow);

						}
					}, 300);

				} catch (Exception e) {

				}
				break;
			// Code 2 puts the picture of position 3 on tile 0 after 50 ms, and code 3 puts the
			// picture of position 0 on tile 3, each after clearing that tile's animation.
			case 2:
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						int position1 = 0;
						ivsMemModel.get(position1).clearAnimation();
						ivsMemModel.get(position1).setBackgroundResource(resIds[3]);
					}
				}, 50);
				break;
			case 3:
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						int position2 = 3;
						ivsMemModel.get(position2).clearAnimation();
						ivsMemModel.get(position2).setBackgroundResource(resIds[0]);
					}
				}, 50);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * When tile 1's fade ends, fades in tile 2 with resIds[1] and plays entry 1's audio; listeners
	 * 2 and 3 repeat this for tiles 3 and 4.
	 */
	private class DisplayAnimationListener1 implements AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			AlphaAnimation aa2 = new AlphaAnimation(0, 1);
			aa2.setDuration(Constant.MEMALPHA_TIME);
			aa2.setAnimationListener(new DisplayAnimationListener2());
			iv2MemModel.setBackgroundResource(resIds[1]);
			iv2MemModel.startAnimation(aa2);
			// 播放音乐
			String soundFile = fourDataShow.get(1).get("audioName")
					.toString();
			soundPlay(soundFile,Constant.SOUND_PLAY_DELAY);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

	}

	private class DisplayAnimationListener2 implements AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			AlphaAnimation aa3 = new AlphaAnimation(0, 1);
			aa3.setDuration(Constant.MEMALPHA_TIME);
			aa3.setAnimationListener(new DisplayAnimationListener3());
			iv3MemModel.setBackgroundResource(resIds[2]);
			iv3MemModel.startAnimation(aa3);
			// 播放音乐
			String soundFile = fourDataShow.get(2).get("audioName")
					.toString();
			soundPlay(soundFile,Constant.SOUND_PLAY_DELAY);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

	}

	private class DisplayAnimationListener3 implements AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			AlphaAnimation aa4 = new AlphaAnimation(0, 1);
			aa4.setDuration(Constant.MEMALPHA_TIME);
			aa4.setAnimationListener(new DisplayAnimationListener4());
			iv4MemModel.setBackgroundResource(resIds[3]);
			iv4MemModel.startAnimation(aa4);
			// 播放音乐
			String soundFile = fourDataShow.get(3).get("audioName")
					.toString();
			soundPlay(soundFile,Constant.SOUND_PLAY_DELAY);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

	}

	/**
	 * Last link of the reveal: 100 ms after tile 4 has faded in it starts the swap chain with
	 * exchangeIvs.
	 */
	private class DisplayAnimationListener4 implements AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			
			new Handler().postDelayed(new Runnable() {
				   
				   @Override
					public void run() {
						exchangeIvs();
				   }
			    }, 100);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}
	}
