/*
 * Custom on/off switch drawn from three bitmaps: an "on" background, an "off" background and a
 * knob. init loads the bitmaps and builds two knob rectangles, one at the left edge and one at the
 * right edge of the track. onDraw picks the background from mNowChecked and places the knob at the
 * matching rectangle, or near the finger while mOnSlip is set, clamped to the track. onTouch
 * stores finger positions and, on release, flips the state, notifies any listener and redraws.
 * setChecked changes the state without notifying.
 */
package com.jalnolor.uiutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garmerio.tabhost.R;

/**
 * 自定义开关按钮
 *
 */
public class SwitchButton extends View implements View.OnTouchListener {
    private boolean mNowChecked = false;// 当前状态
    private boolean mOnSlip = false;// 是否正在滑动
    private float mDownX, mNowX;// 按下时的x，当前的x
    private Rect mBtnOn, mBtnOff;// 打开和关闭状态下，游标的Rect

    private Bitmap mOnBg, mOffBg, mSlipBg;// 背景图片和游标图片

    private OnChangedListener mChgLsn;
    /**
     * 是否监听切换
     */
    private boolean isChgLsnOn = false;

    public SwitchButton(Context context) {
        super(context);
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化资源
     */
    private void init() {
        // 载入图片资源
        mOnBg = BitmapFactory.decodeResource(getResources(), R.drawable.settings_choose_bac0);
        mOffBg = BitmapFactory.decodeResource(getResources(), R.drawable.settings_choose_bac20);
        mSlipBg = BitmapFactory.decodeResource(getResources(), R.drawable.settings_switch_knob);

        // 获得需要的Rect数据
        mBtnOn = new Rect(0, 0, mSlipBg.getWidth(), mSlipBg.getHeight());
        // The right-hand knob slot ends flush with the background's right edge, e.g. background
        // 100 px and knob 40 px give left = 60.
        mBtnOff = new Rect(mOffBg.getWidth() - mSlipBg.getWidth(), 0, mOffBg.getWidth(), mSlipBg.getHeight());
        setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        float x = 0;

        // 上面的bitmap对象时背景图片,通过画布来绘制的
        if (mNowChecked == false) {
            // 画出,游标由左边往右边移动
            canvas.drawBitmap(mOffBg, matrix, paint);
        } else {
            // 画出,游标由右边往左边移动
            canvas.drawBitmap(mOnBg, matrix, paint);
        }

        // 判断当前按钮是否正在滑动
        if (mOnSlip) {
            // 是否是向右滑动
            if (mNowX >= mOnBg.getWidth()) {
                // The knob's centre is put on the track end, then clamped below; with 100 px and
                // 40 px, x = 100 - 20 = 80, clamped to 60. The knob width is halved with integer
                // division.
                x = mOnBg.getWidth() - mSlipBg.getWidth() / 2;
            } else {
                // 滑动到中间的时候
                x = mNowX - mSlipBg.getWidth() / 2;
            }
        } else {
            // 根据当前的状态设置游标的位置
            if (mNowChecked) {
                // Checked draws the knob at the right slot (mBtnOff.left); unchecked uses the left
                // slot, whose left is 0.
                x = mBtnOff.left;
            } else {
                x = mBtnOn.left;
            }
        }

        // 对游标位置进行异常判断
        if (x < 0) {
            // Keeps x within 0 to background width minus knob width, so the knob is never drawn
            // off the track.
            x = 0;
        } else if (x > mOnBg.getWidth() - mSlipBg.getWidth()) {
            x = mOnBg.getWidth() - mSlipBg.getWidth();
        }
        // The knob is drawn 3 px above the view's top edge.
        canvas.drawBitmap(mSlipBg, x, -3, paint);
    }

    /**
     * 为SwitchButton绑定触摸事件 当触摸按钮时，修改背景，并且切换游标的位置
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mNowX = event.getX();
                break;
            case MotionEvent.ACTION_DOWN:
                // 是否在区域内
                if (event.getX() > mOnBg.getWidth() || event.getY() > mOnBg.getHeight()) {
                    // A press to the right of or below the background is left unconsumed, and no
                    // state changes.
                    return false;
                }

                mDownX = event.getX();
                mNowX = mDownX;
                break;
            case MotionEvent.ACTION_UP:
                // Any release toggles the state, however far the finger moved.
                mOnSlip = false;
                boolean lastChoose = mNowChecked;

                // 抬起时切换状态
                if (!mNowChecked) {
                    mNowChecked = true;
                } else {
                    mNowChecked = false;
                }

                // The listener is called only after setOnChangedListener, and only when the state
                // really changed.
                if (isChgLsnOn && lastChoose != mNowChecked) {
                    mChgLsn.OnChanged(mNowChecked);
                }
                break;
            default:
                break;
        }

        // Every event that gets past the bounds check triggers a redraw and is consumed.
        invalidate();
        return true;
    }

    /**
     * 为SwitchButton设置初始化状态
     */
    public void setChecked(boolean check) {
        // Redraws only on an actual change, and never calls the listener, so setting the state
        // from code raises no callback.
        if (mNowChecked != check) {
            mNowChecked = check;
            invalidate();
        }
    }

    /**
     * 为SwitchButton设置监听，用于监听SwitchButton状态的切换
     */
    public void setOnChangedListener(OnChangedListener listener) {
        isChgLsnOn = true;
        mChgLsn = listener;
    }

    public interface OnChangedListener {
        void OnChanged(boolean checkState);
    }

    public boolean ismNowChecked() {
        return mNowChecked;
    }

    /**
     * Unlike setChecked, this neither redraws nor notifies, so the new state shows only at the
     * next redraw.
     */
    public void setmNowChecked(boolean mNowChecked) {
        this.mNowChecked = mNowChecked;
    }
}
