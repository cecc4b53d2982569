/*
 * Shows four product images as pages in a full-screen, portrait-only gallery, with four indicator
 * image views whose backgrounds mark the current page. Each gallery selection is posted as a
 * message to a handler, which calls setMoonAction on the main thread to repaint the indicators.
 * The adapter builds every page's ImageView in code by decoding the drawable for that position.
 * The back method and the back key open Startpage before finishing, while clickCloseBtn only
 * finishes.
 */
package com.jalnolor.example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.garmerio.tabhost.R;
import com.garmerio.tabhost.TestGallery;
import com.jalnolor.util.Logger;

public class Introduce extends Activity {
	/**
	 * Looked up in onCreate, where its adapter and selection listener are attached.
	 */
	private TestGallery helpGallery;

	private static final int MSG_CHANGE_MOON = 11;
	/**
	 * Sizes imageViews, is the adapter's count and is the bound checked in setMoonAction, so
	 * mImageIds and moonIds need at least this many entries.
	 */
	private static final int GALLERY_IMAGE_COUNT = 4;
	private ImageView[] imageViews = new ImageView[GALLERY_IMAGE_COUNT];
	/**
	 * Highlight drawable for each position, applied to the indicator of the selected page; all
	 * four entries are the same drawable.
	 */
	private Integer[] moonIds = new Integer[] { R.drawable.recommend_white,R.drawable.recommend_white,
			R.drawable.recommend_white, R.drawable.recommend_white };

	private Integer[] mImageIds2;
	/**
	 * The array the adapter reads; onCreate assigns it from mImageIds2, so both fields refer to
	 * the same array.
	 */
	private Integer[] mImageIds;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mImageIds2 = new Integer[] { R.drawable.product_view_page0,
				R.drawable.product_view_page1, R.drawable.product_view_page2,
				R.drawable.product_view_page3 };
		mImageIds = mImageIds2;
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.introduce);

		// These lookups need setContentView first; moon1 to moon4 fill imageViews[0..3], the
		// indexes setMoonAction uses as gallery positions.
		helpGallery = (TestGallery) findViewById(R.id.help_gallery);
		imageViews[0] = (ImageView) findViewById(R.id.moon1);
		imageViews[1] = (ImageView) findViewById(R.id.moon2);
		imageViews[2] = (ImageView) findViewById(R.id.moon3);
		imageViews[3] = (ImageView) findViewById(R.id.moon4);
		helpGallery.setAdapter(new ImageAdapter(this));
		helpGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					// 监听图集拖拽到新view时触发的事件
					@Override
					public void onItemSelected(AdapterView<?> parent,
							android.view.View view, int position, long id) {
						Logger.d("HelpActivity.onCreate(...).new OnItemSelectedListener() {...}",
								"HelpActivity.onCreate(...).new OnItemSelectedListener() {...}.onItemSelected()"
										+ position);
						// The position travels in arg1, and the handler applies the indicator
						// change on the main looper.
						Message msg = Message.obtain();
						msg.what = MSG_CHANGE_MOON;
						msg.arg1 = position;
						handler.sendMessage(msg);

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

	}

	/**
	 * Finishes without opening Startpage, unlike back and the back key.
	 */
	public void clickCloseBtn(View v) {
		finish();
	}


	/**
	 * Reports a fixed page count; getItem and getItemId return the position itself.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return GALLERY_IMAGE_COUNT;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * convertView is never reused, so every call creates a new ImageView and decodes a new
		 * bitmap.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View imageView = showViewWithoutInflate(position, mContext,
					mImageIds);
			return imageView;
		}


	}

	/**
	 * Created as a field initializer on the main thread, so handleMessage runs on the main looper,
	 * where views may be changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_CHANGE_MOON:
				setMoonAction(msg.arg1);
				break;
			}
		}
	};

	/**
	 * Resets all four indicators to gray, then sets the selected one; for position 2, moon1, moon2
	 * and moon4 turn gray and moon3 gets recommend_white. A position of 4 or more finishes the
	 * activity.
	 */
	private void setMoonAction(int position) {
		if(position < GALLERY_IMAGE_COUNT){
			imageViews[0].setBackgroundResource(R.drawable.recommend_gray);
			imageViews[1].setBackgroundResource(R.drawable.recommend_gray);
			imageViews[2].setBackgroundResource(R.drawable.recommend_gray);
			imageViews[3].setBackgroundResource(R.drawable.recommend_gray);
			imageViews[position].setBackgroundResource(moonIds[position]);
		}else{
			finish();
		}
	}

	private View showViewWithoutInflate(int position, Context mContext,
			Integer[] mImageIds) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setAdjustViewBounds(false);
		// -1 is MATCH_PARENT for both sides, so each page fills the gallery, and FIT_XY stretches
		// the bitmap to that size.
		imageView.setLayoutParams(new Gallery.LayoutParams(-1, -1));
		Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				mImageIds[position]);
		mContext.getResources().getDisplayMetrics();

		imageView.setImageBitmap(bm);

		return imageView;

	}

	@Override
	protected void onStart() {

		super.onStart();

	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	@Override
	protected void onRestart() {

		super.onRestart();

	}

	@Override
	protected void onStop() {

		super.onStop();

	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is reported; the event still goes to the superclass.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			//当前点击坐标
			displayXY(event.getX(), event.getY());
		}
		return super.onTouchEvent(event);
	}
	/**
	 * Prints the touch coordinates to standard output.
	 */
	private void displayXY(float x,float y){
		//当前按钮坐标：x：80~200 y:300~600
		if(x > 80 && y > 300 && x < 200 && y < 600){
			System.out.println("当前点击x坐标："+ x +"\n"+ "当前点击y坐标："+ y);
		}else{
			System.out.println("当前点击x坐标："+ x +"\n"+ "当前点击y坐标："+ y);
		}
	}
	/**
	 * Opens Startpage, then finishes this screen.
	 */
	public void back(View v) {
		Intent intent = new Intent(Introduce.this, Startpage.class);
		startActivity(intent);
		finish();
	}
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // The repeat count check makes a held back key act once; super.onKeyDown still runs
	        // afterwards.
	        if ((keyCode == KeyEvent.KEYCODE_BACK)
	                && event.getRepeatCount() == 0) {
	        	Intent intent = new Intent(Introduce.this, Startpage.class);
				startActivity(intent);
				finish();
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	 
}
