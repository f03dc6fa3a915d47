/*
 * Draws a hue ring around a filled disc and turns touches on the ring into colours. A touch's
 * distance from the centre decides whether it counts, and its angle gives the hue, which repaints
 * the disc and goes to the listener. Touch down cancels the shared handler's pending dismiss
 * message, and lifting or cancelling posts it again with a delay.
 */
package com.brimerel.flashlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring of hues around a disc in the picked colour. A touch on the ring picks the hue at its
 * angle.
 */
public class ColorPickerView extends View {
	private static final int RING_WIDTH_DP = 32;

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private final int mWidth;
	private final int mHeight;
	private final float mCenterX;
	private final float mCenterY;
	private final float mOuterRadius;
	private final float mInnerRadius;
	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final OnColorChangedListener mListener;
	/**
	 * ColorLightActivity's handler, whose pending hide is held back while a finger is down.
	 */
	private final Handler mHandler;

	public ColorPickerView(Context context, int height, int width, int colorResId,
			OnColorChangedListener listener, View colorView, Handler handler) {
		super(context);
		mWidth = width;
		mHeight = height;
		mListener = listener;
		mHandler = handler;
		mCenterX = width / 2f;
		mCenterY = height / 2f;
		// The ring's outer edge touches the shorter side. For a 400×400 view with a 48 px ring,
		// outer is 200 and inner is 152.
		mOuterRadius = Math.min(width, height) / 2f;
		int ringWidth = DisplayUtil.dipToPixel(RING_WIDTH_DP);
		mInnerRadius = mOuterRadius - ringWidth;

		// Hues 0 to 360 clockwise from 3 o'clock, as atan2 gives them in screen coordinates.
		int[] hues = new int[7];
		// Seven stops from 0° to 360° are spread evenly, since no positions are given. The last
		// stop is red again, so the sweep closes without a seam at 3 o'clock.
		for (int i = 0; i < hues.length; i++) {
			hues[i] = hueToColor(i * 60f);
		}
		mRingPaint.setShader(new SweepGradient(mCenterX, mCenterY, hues, null));
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(ringWidth);

		int startColor = context.getResources().getColor(colorResId);
		mCenterPaint.setColor(startColor);
		colorView.setBackgroundColor(startColor);
	}

	private static int hueToColor(float hue) {
		return Color.HSVToColor(new float[] { hue, 1f, 1f });
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mWidth, mHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A stroke is centred on its radius, so drawing at the mean radius with the ring's width
		// fills exactly inner to outer: 176 ± 24 in the example above.
		float ringRadius = (mOuterRadius + mInnerRadius) / 2f;
		canvas.drawCircle(mCenterX, mCenterY, ringRadius, mRingPaint);
		// The disc stops half a ring width inside the ring, at 128 in the example, leaving a gap.
		canvas.drawCircle(mCenterX, mCenterY, mInnerRadius - mRingPaint.getStrokeWidth() / 2f,
				mCenterPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The picker stays up while the finger is on it.
			mHandler.removeMessages(ColorLightActivity.MSG_DISMISS_COLORPICKER);
			pickColor(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			pickColor(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mHandler.sendEmptyMessageDelayed(ColorLightActivity.MSG_DISMISS_COLORPICKER,
					ColorLightActivity.TIME_DISMISS_PICKER_VIEW);
			break;
		}
		// Every event is consumed, even one off the ring, so MOVE, UP and CANCEL keep arriving
		// after DOWN.
		return true;
	}

	/**
	 * Off the ring, nothing is picked.
	 */
	private void pickColor(float x, float y) {
		float dx = x - mCenterX;
		float dy = y - mCenterY;
		double distance = Math.hypot(dx, dy);
		// The bounds are inclusive, and the centre, at distance 0, picks nothing.
		if (distance < mInnerRadius || distance > mOuterRadius) {
			return;
		}
		// atan2 gives −180° to 180°, positive downward: (dx 0, dy 180) gives 90°, and −90°,
		// straight up, becomes 270°.
		float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
		if (hue < 0) {
			hue += 360f;
		}
		mCenterPaint.setColor(hueToColor(hue));
		invalidate();
		mListener.colorChanged(mCenterPaint.getColor());
	}
}
