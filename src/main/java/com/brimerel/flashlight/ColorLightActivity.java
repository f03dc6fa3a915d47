/*
 * Shows a full-screen color light whose color is chosen with a ColorPickerView centered over the
 * content, and paints each color the picker reports onto the color_bg view's background. The
 * picker also gets color_bg and this class's Handler. The picker and the inherited back button
 * start visible and are hidden by a delayed message on that Handler 3 s later. A tap on the layout
 * shows both again and restarts the 3 s timer.
 */
package com.brimerel.flashlight;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ColorLightActivity extends CustomScreenLightActivity implements
		View.OnClickListener {
	static final int MSG_DISMISS_COLORPICKER = 20;
	static final int TIME_DISMISS_PICKER_VIEW = 3 * 1000;

	private TextView color_bg;
	private RelativeLayout layout;
	private ColorPickerView colorPicker;

	/**
	 * This Handler is separate from the private one in CustomScreenLightActivity. It hides both
	 * the picker and the back button with GONE, so they take no layout space.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_DISMISS_COLORPICKER:
				colorPicker.setVisibility(View.GONE);
				btnBack.setVisibility(View.GONE);
				// The message that fired is already off the queue, so this only clears any other
				// hide that is still pending.
				mHandler.removeMessages(MSG_DISMISS_COLORPICKER);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.colorlight);
		color_bg = findViewById(R.id.color_bg);
		layout = findViewById(R.id.colorlight_layout);

		Display display = getWindow().getWindowManager().getDefaultDisplay();
		// The picker is half the display height and 70% of its width. For example, a 1280 x 720 px
		// display gives a picker 640 px high and 504 px wide.
		int height = (int) (display.getHeight() * 0.5f);
		int width = (int) (display.getWidth() * 0.7f);

		colorPicker = new ColorPickerView(this, height, width, R.color.light_white,
				new ColorPickerView.OnColorChangedListener() {

					@Override
					public void colorChanged(int color) {
						color_bg.setBackgroundColor(color);
					}
				}, color_bg, mHandler);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(colorPicker, params);
		layout.setOnClickListener(this);
		mHandler.sendEmptyMessageDelayed(MSG_DISMISS_COLORPICKER,
				TIME_DISMISS_PICKER_VIEW);
	}

	@Override
	public void onClick(View v) {
		// The back button's listener is this activity, so this override receives its clicks.
		// Calling super keeps the back button finishing the activity.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.colorlight_layout:
			btnBack.setVisibility(View.VISIBLE);
			colorPicker.setVisibility(View.VISIBLE);
			// A tap anywhere on the layout shows the picker and back button again and hides them 3
			// s later; an earlier pending hide is dropped so it can't cut that short.
			mHandler.removeMessages(MSG_DISMISS_COLORPICKER);
			mHandler.sendEmptyMessageDelayed(MSG_DISMISS_COLORPICKER,
					TIME_DISMISS_PICKER_VIEW);
			break;
		default:
			break;
		}
	}
}
