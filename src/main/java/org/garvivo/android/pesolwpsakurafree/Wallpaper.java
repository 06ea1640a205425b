/*
 * Draws a wallpaper scene onto a Canvas: two background bitmaps, a character made of a randomly
 * chosen pair of bitmaps shown in turn, and a darkening overlay, plus a separate timeout screen.
 * The constructor decodes a starting pair, the backgrounds and the timeout image, then calls
 * changePeso to pick a random pair. setScreenSize must run before draw, drawTimeout, getPesoRect
 * or getScreenRect, since it sets the rectangle, margins and positions they read. Each draw with
 * movement on flips the frame and advances a counter that swaps in a new pair, while doPesoFast
 * starts a short burst in which getPesoInterval reports the fast interval.
 */
package org.garvivo.android.pesolwpsakurafree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class Wallpaper {

	/*
	 * ペソちゃん関連の定義
	 */
	private int[][] mPesoResources = {
			{R.drawable.mikan_sita,R.drawable.mikan_ue},

			//*********** オリジナル*******************

			{R.drawable.normal_sita,R.drawable.normal_ue},
			{R.drawable.normal_sita,R.drawable.metuburi_ue},
			{R.drawable.normal_sita,R.drawable.normal_hohozome_ue},
			{R.drawable.normal_sita,R.drawable.metuburi_hohozome_ue},
			{R.drawable.normal_sita,R.drawable.egao_ue},
			{R.drawable.normal_sita,R.drawable.egao2_ue},
			{R.drawable.normal_sita,R.drawable.egao3_ue},
			{R.drawable.normal_hohozome_sita, R.drawable.normal_hohozome_ue},
			{R.drawable.normal_hohozome_sita, R.drawable.egao_ue},
			{R.drawable.normal_hohozome_sita,R.drawable.egao2_ue},
			{R.drawable.normal_hohozome_sita,R.drawable.egao3_ue},
			{R.drawable.niya_sita,R.drawable.niya_sita_sita},
			{R.drawable.sirome_sita,R.drawable.sirome_ue},
			{R.drawable.metuburi_sita,R.drawable.metuburi_ue},
			{R.drawable.metuburi_sita,R.drawable.metuburi_hohozome_ue},
			{R.drawable.metuburi_hohozome_sita,R.drawable.metuburi_hohozome_ue},
			{R.drawable.metuburi_hohozome_sita,R.drawable.normal_hohozome_ue},
			{R.drawable.metuburi_hohozome_sita,R.drawable.egao_ue},
			{R.drawable.metuburi_hohozome_sita,R.drawable.egao2_ue},
			{R.drawable.megaten_sita, R.drawable.megaten_ue},
			{R.drawable.megaten_sita,R.drawable.megaten2_ue},
			{R.drawable.megaten_sita,R.drawable.megaten3_ue},
			{R.drawable.megaten_sita,R.drawable.megaten4_ue},
			{R.drawable.megaten2_sita, R.drawable.megaten3_ue},
			{R.drawable.megaten3_sita,R.drawable.megaten4_ue},
			{R.drawable.egao_sita,R.drawable.egao_ue},
			{R.drawable.egao_sita,R.drawable.egao2_ue},
			{R.drawable.egao_sita,R.drawable.egao3_ue},
			{R.drawable.egao2_sita,R.drawable.egao2_ue},
			{R.drawable.egao2_sita,R.drawable.egao3_ue},
			{R.drawable.egao3_sita,R.drawable.egao3_ue},

			{R.drawable.naname_normal_sita,R.drawable.naname_normal_ue},
			{R.drawable.naname_normal_sita,R.drawable.naname_hatena_ue},
			{R.drawable.naname_wink2_sita,R.drawable.naname_egao2_ue},
			{R.drawable.naname_egao_sita,R.drawable.naname_egao_ue},
			{R.drawable.naname_egao_sita,R.drawable.naname_egao2_ue},
			{R.drawable.naname_egao2_sita,R.drawable.naname_egao2_ue},
			{R.drawable.naname_wink_sita,R.drawable.naname_wink_ue},
			{R.drawable.naname_ibari_sita,R.drawable.naname_ibari_ue},
			{R.drawable.naname_akubi_sita,R.drawable.naname_akubi_ue},
			{R.drawable.naname_kiai_sita,R.drawable.naname_kiai_ue},
			{R.drawable.naname_tekuti_sita,R.drawable.naname_tekuti_ue},
			{R.drawable.naname_tekuti_sita,R.drawable.naname_tekuti_hohozome_ue},
			{R.drawable.naname_tekuti_sita,R.drawable.naname_tekuti_wink_ue},
			{R.drawable.naname_tekuti_sita,R.drawable.naname_tekuti_warai_ue},
			{R.drawable.naname_tekuti_sita,R.drawable.naname_tekuti_syouwarai_ue},
			{R.drawable.naname_tekuti_sita,R.drawable.naname_tekuti_naki_ue},
			{R.drawable.naname_tekuti_sita,R.drawable.naname_tekuti_naki2_ue},
			{R.drawable.naname_tekuti_sita,R.drawable.naname_tekuti_aki_ue},
			{R.drawable.naname_tekuti_hohozome_sita,R.drawable.naname_tekuti_hohozome_ue},
			{R.drawable.naname_tekuti_hohozome_sita,R.drawable.naname_tekuti_warai_ue},

			{R.drawable.mega_normal_sita,R.drawable.mega_normal_ue},
			{R.drawable.mega_niya_sita_sita,R.drawable.mega_niya_sita},
			{R.drawable.mega_megaten2_sita, R.drawable.mega_megaten_ue},
			{R.drawable.mega_metoji_sita,R.drawable.mega_normal_ue},
			{R.drawable.mega_metoji_sita,R.drawable.mega_metoji_ue},
			{R.drawable.mega_egao_sita,R.drawable.mega_egao2_ue},
			{R.drawable.mega_egao_sita,R.drawable.mega_normal_ue},
			{R.drawable.mega_naname_egao_sita,R.drawable.mega_naname_normal_ue},
			{R.drawable.mega_naname_kiai_sita,R.drawable.mega_naname_normal_ue},
			{R.drawable.mega_naname_kiai_sita,R.drawable.mega_naname_kiai_ue},
			{R.drawable.mega_naname_tekuti_aki_sita,R.drawable.mega_naname_tekuti_aki_ue},

			{R.drawable.bow_normal_sita, R.drawable.bow_normal_ue},
			{R.drawable.bow_metoji_sita, R.drawable.bow_normal_ue},
			{R.drawable.bow_metoji_sita, R.drawable.bow_metoji_hohozome_ue},
			{R.drawable.bow_hohozome_sita, R.drawable.bow_normal_ue},
			{R.drawable.bow_hohozome_sita, R.drawable.bow_metoji_hohozome_ue},
			{R.drawable.bow_hohozome_sita, R.drawable.bow_egao_ue},
			{R.drawable.bow_egao_sita, R.drawable.bow_egao_ue},
			{R.drawable.bow_egao_sita, R.drawable.bow_egao2_ue},
			{R.drawable.bow_egao2_sita, R.drawable.bow_egao2_ue},
			{R.drawable.bow_egao2_sita, R.drawable.bow_egao3_ue},
			{R.drawable.bow_naname_wink_sita,R.drawable.bow_naname_wink_ue},
			{R.drawable.bow_naname_tekuti_aseri2_sita,R.drawable.bow_naname_tekuti_aseri_ue},
			{R.drawable.bow_naname_teage_naki_sita,R.drawable.bow_naname_teage_naki2_ue},

			{R.drawable.naname_tehiroge_sita, R.drawable.naname_tehiroge_ue},
			{R.drawable.naname_tehiroge_sita, R.drawable.naname_tehiroge_hohozome_ue},
			{R.drawable.naname_tehiroge_sita, R.drawable.naname_tehiroge_wink_ue},
			{R.drawable.naname_tehiroge_sita, R.drawable.naname_tehiroge_warai_ue},
			{R.drawable.naname_tehiroge_sita, R.drawable.naname_tehiroge_syouwarai_ue},
			{R.drawable.naname_tehiroge_hohozome_sita,R.drawable.naname_tehiroge_hohozome_ue},
			{R.drawable.naname_tehiroge_wink_sita, R.drawable.naname_tehiroge_wink_ue},
			{R.drawable.naname_tehiroge_warai_sita, R.drawable.naname_tehiroge_warai_ue},
			{R.drawable.naname_tehiroge_syouwarai_sita, R.drawable.naname_tehiroge_syouwarai_ue},
			{R.drawable.naname_tehiroge_syouwarai_sita, R.drawable.naname_tehiroge_warai_ue},

			{R.drawable.naname_teage_sita,R.drawable.naname_teage_ue},
			{R.drawable.naname_teage_sita,R.drawable.naname_teage_naki_ue},
			{R.drawable.naname_teage_sita,R.drawable.naname_teage_naki2_ue},
			{R.drawable.naname_teage_naki_sita,R.drawable.naname_teage_naki_ue},
			{R.drawable.naname_teage_naki2_sita, R.drawable.naname_teage_naki2_ue},
			{R.drawable.naname_teage_naki2_sita, R.drawable.naname_teage_naki_ue},
			{R.drawable.naname_usiro_sita,R.drawable.naname_usiro_ue},

			{R.drawable.naname_tekuti_wink_sita, R.drawable.naname_tekuti_wink_ue},
			{R.drawable.naname_tekuti_wink_sita, R.drawable.naname_tekuti_warai_ue},
			{R.drawable.naname_tekuti_warai_sita, R.drawable.naname_tekuti_warai_ue},
			{R.drawable.naname_tekuti_syouwarai_sita, R.drawable.naname_tekuti_syouwarai_ue},
			{R.drawable.naname_tekuti_syouwarai_sita, R.drawable.naname_tekuti_warai_ue}
	};

	/**
	 * Full-screen rectangle, null until setScreenSize builds it; draw and drawTimeout fill it
	 * twice per call.
	 */
	private Rect mScreenRect;


	// mPesoResources と同じ並びで {通常, 高速} の間隔
	private int[][] mIntervals = {

			{800, 800},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},

			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},

			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},

			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},

			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},

			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},

			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200},
			{1000, 200}

	};

	/**
	 * Which of the two mPesoBitmap entries draw paints; it only ever holds 0 or 1.
	 */
	private int mFrame = 0;
	private int mPesoWidth;
	private int mPesoHeight;
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	/**
	 * Left edge that centres the character; draw and getPesoRect double it and scale by the scroll
	 * offset.
	 */
	private int mCenterX;
	/**
	 * -1 means no pair chosen yet, so the first getRandomNumber call may return any row.
	 */
	private int mIndex = -1;
	/**
	 * Moving draws since the last pair change; past 30 a new pair is chosen.
	 */
	private int mCounter = 0;
	/**
	 * Moving draws since doPesoFast; past 10 fast mode ends.
	 */
	private int mFastCounter = 0;
	private int mPesoY;
	private boolean mIsPesoIntervalFast = false;

	// 直前の番号以外から乱数で選ぶ
	private int getRandomNumber(int abs_max, int last_number){
		int number = 0;
		// First pick: any index from 0 to abs_max - 1.
		if(last_number == -1){
			number = (int)(abs_max * Math.random());
		}
		else{
			// Draws from last_number + 1 to last_number + abs_max - 1 and wraps, so last_number
			// itself never comes back; with abs_max 5 and last_number 3, the raw values 4, 5, 6, 7
			// become 4, 0, 1, 2.
			number = (last_number + 1) + (int)((abs_max - 1) * Math.random());
			if(number > abs_max){
				number = number - abs_max;
			}
			if(number > (abs_max - 1)){
				number = 0;
			}
		}

		return number;
	}

	/**
	 * Current pair of character frames; changePeso recycles and replaces both entries.
	 */
	Bitmap[] mPesoBitmap = new Bitmap[2];
	//背景
	private Bitmap[] mBitmapBack = new Bitmap[2];
	private int mBackground1Y;
	private int mBackground2Y;
	/**
	 * How much wider each background is than the screen; draw shifts by up to this much so
	 * scrolling reaches the bitmap's right edge.
	 */
	private int[] mBackgroundMargin = new int[2];

	private Bitmap mBitmapTimeout;
	/**
	 * Width of the timeout image beyond the screen width; half of it is used to centre the image.
	 */
	private int mTimeoutMargin;

	private Context mContext;


	/**
	 * Decodes every bitmap up front; the starting pair exists only so that changePeso has two
	 * bitmaps to recycle before it loads the random one.
	 */
	public Wallpaper(Context context){

		mContext = context;

		mPesoBitmap[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.normal_sita);
		mPesoBitmap[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.normal_ue);

		mBitmapBack[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.sakura_a01);
		mBitmapBack[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.sakura_a02);


		// ArtsUtils.isJapan() picks which of the two timeout images is loaded.
		if(ArtsUtils.isJapan()){
			mBitmapTimeout = BitmapFactory.decodeResource(context.getResources(), R.drawable.timeout);
		}
		else{
			mBitmapTimeout = BitmapFactory.decodeResource(context.getResources(), R.drawable.timeout_en);
		}

		changePeso();

	}

	/**
	 * Recycles all five bitmaps; after this, draw, drawTimeout and changePeso must not be called,
	 * because Android cannot draw or recycle-and-replace from recycled bitmaps safely.
	 */
	public void terminate(){

		mPesoBitmap[0].recycle();
		mPesoBitmap[1].recycle();
		mBitmapBack[0].recycle();
		mBitmapBack[1].recycle();
		mBitmapTimeout.recycle();


	}

	/**
	 * Resets both the change counter and the frame so the new pair starts on frame 0 and gets a
	 * full 31 moving draws.
	 */
	public void changePeso(){
		mCounter = 0;
		mFrame = 0;
		// The old pair is recycled before decoding so both pairs are not held in memory at once.
		mPesoBitmap[0].recycle();
		mPesoBitmap[1].recycle();
		mIndex = getRandomNumber(mPesoResources.length, mIndex);
		mPesoBitmap[0] = BitmapFactory.decodeResource(mContext.getResources(), mPesoResources[mIndex][0]);
		mPesoBitmap[1] = BitmapFactory.decodeResource(mContext.getResources(), mPesoResources[mIndex][1]);
		// Requests a collection after dropping the old bitmaps; the JVM may ignore it.
		System.gc();
	}

	/**
	 * Returns the current pair's mIntervals entry: column 1 while fast mode is on, column 0
	 * otherwise; the first row has 800 in both columns, so fast mode does not change its speed.
	 */
	public int getPesoInterval(){
		if(mIsPesoIntervalFast){
			return mIntervals[mIndex][1];
		}
		else{
			return mIntervals[mIndex][0];
		}
	}

	/**
	 * Restarting the counter here means a repeated call extends the burst to another 11 moving
	 * draws.
	 */
	public void doPesoFast(){
		mIsPesoIntervalFast = true;
		mFastCounter = 0;
	}

	public boolean isPesoFastInterval(){
		return mIsPesoIntervalFast;
	}

	/**
	 * Sizes are read from the lower frame loaded at call time; later changePeso calls do not
	 * update them.
	 */
	public void setScreenSize(int width, int height){

		mScreenWidth = width;
		mScreenHeight = height;

		mPesoWidth = mPesoBitmap[0].getWidth();
		mPesoHeight = mPesoBitmap[0].getHeight();
		// Example: width 720 and a 400 pixel wide frame give 160.
		mCenterX = (width - mPesoWidth) / 2;


		// A background narrower than the screen gives a negative margin, which draw then shifts in
		// the other direction.
		mBackgroundMargin[0] = mBitmapBack[0].getWidth() - width;
		mBackgroundMargin[1] = mBitmapBack[1].getWidth() - width;

		mTimeoutMargin = mBitmapTimeout.getWidth() - width;

		// The character's top sits at 42% of the height, and both backgrounds are placed so the
		// second one's bottom lines up 68% of the way down the character; with height 1000, frame
		// height 500 and background height 800, mPesoY is 420 and both background Ys are 420 + 340
		// - 800 = -40.
		mPesoY = (int)(height * 0.42);
		//背景の位置合わせ(足for)
		mBackground2Y = (int)(mPesoY + mPesoHeight * 0.68 - mBitmapBack[1].getHeight());
		mBackground1Y = mBackground2Y;

		mScreenRect = new Rect(0, 0, width, height);

	}

	/**
	 * Matches where draw paints the character: offset 0 puts it at the left edge, 0.5 centres it,
	 * and 1 puts its right edge at the screen's right edge; with mCenterX 160, offset 1 gives left
	 * 320 and right 720.
	 */
	public Rect getPesoRect(float offset){
		int left = (int)(mCenterX * offset * 2);
		int top = mPesoY;
		int right = left + mPesoWidth;
		int bottom = top + mPesoHeight;
		return new Rect(left, top, right, bottom);
	}

	public Rect getScreenRect(){
		return mScreenRect;
	}

	/**
	 * offset is the horizontal scroll position from 0 to 1; bright lowers the alpha of the final
	 * black overlay.
	 */
	public void draw(Canvas canvas, float offset, boolean isPesomove, int bright) {

		// The opaque black fill clears the previous frame, since the backgrounds may not cover the
		// whole screen.
		Paint paint = new Paint();

		paint.setARGB(255, 0,0,0);
		canvas.drawRect(mScreenRect, paint);

		// Frame and counters only move when isPesomove is true, so a still call redraws the same
		// frame.
		if(isPesomove){
			mFrame++;
			if(mFrame > 1){
				mFrame = 0;
			}

			// During fast mode mCounter is frozen, so a burst delays the next pair change.
			if(mIsPesoIntervalFast){
				mFastCounter++;
				if(mFastCounter > 10){
					mIsPesoIntervalFast = false;
				}
			}
			else{
				mCounter++;

				// changePeso resets mCounter, so a change happens on every 31st normal moving
				// draw.
				if(mCounter > 30){
					changePeso();
				}
			}

		}

		// In landscape the backgrounds are centred at half their margin, ignoring offset, and the
		// character is not drawn.
		if(mScreenWidth > mScreenHeight){

			canvas.drawBitmap(mBitmapBack[0], mBackgroundMargin[0] * -1 * 0.5f, mBackground1Y, null);
			canvas.drawBitmap(mBitmapBack[1], mBackgroundMargin[1] * -1 * 0.5f, mBackground2Y, null);

		}
		else{

			// Portrait: offset 0 aligns each background's left edge with the screen and offset 1
			// aligns its right edge.
			canvas.drawBitmap(mBitmapBack[0], mBackgroundMargin[0] * -1 * offset, mBackground1Y, null);
			canvas.drawBitmap(mBitmapBack[1], mBackgroundMargin[1] * -1 * offset, mBackground2Y, null);

			canvas.drawBitmap(mPesoBitmap[mFrame], mCenterX * offset * 2, mPesoY, null);

		}

		// Overlay alpha is 200 - bright: 0 gives a dark 200 and 200 gives no dimming.
		int brightVal = 255 - bright - 55;
		paint.setARGB(brightVal, 0,0,0);
		canvas.drawRect(mScreenRect, paint);


	}

	/**
	 * Needs setScreenSize first for mScreenRect, mTimeoutMargin and mBackground1Y.
	 */
	public void drawTimeout(Canvas canvas) {
		Paint paint = new Paint();

		paint.setARGB(255, 0,0,0);
		canvas.drawRect(mScreenRect, paint);

		// Centred horizontally by half the margin and placed at the same height as the first
		// background.
		canvas.drawBitmap(mBitmapTimeout, mTimeoutMargin * -1 * 0.5f, mBackground1Y, null);

	}


}
