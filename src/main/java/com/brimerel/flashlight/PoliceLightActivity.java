/*
 * Police light screen. It flashes the image between the black, blue and red colors every 200 ms
 * and never shows the same color twice in a row. A ToggleButton turns an optional looping siren on
 * and off. One Handler runs both the self-rescheduling color tick and a 2 s timer that hides the
 * toggle and the back button, and touching the image shows them again and restarts that timer.
 * onDestroy removes the pending color tick and stops and releases the siren player.
 */
package com.brimerel.flashlight;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import java.util.Random;

public class PoliceLightActivity extends CustomScreenLightActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnTouchListener {
	/**
	 * The two message codes share one Handler, so they must differ. The matching code 21 in the
	 * parent class belongs to a different Handler and does not clash.
	 */
	private static final int MSG_DISMISS_MUSIC_TOGGLE = 21;
	private static final int TIME_DISMISS_MUSIC_TOGGLE = 2 * 1000;
	private static final int COLOR_CHANGED_FREQUENCY = 200;
	private static final int MSG_COLOR_CHANGED = 20;

	private static final int[] LIGHT_COLOR = { R.color.light_black,
			R.color.light_blue, R.color.light_red };
	private ImageView mImageView;
	private ToggleButton mToggleButton;
	private MediaPlayer mediaPlayer;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_COLOR_CHANGED:
				changeColor(LIGHT_COLOR);
				// Each tick queues the next, so the cycle keeps going until onDestroy removes the
				// pending message.
				mHandler.sendEmptyMessageDelayed(MSG_COLOR_CHANGED,
						COLOR_CHANGED_FREQUENCY);
				break;

			case MSG_DISMISS_MUSIC_TOGGLE:
				mToggleButton.setVisibility(View.INVISIBLE);
				btnBack.setVisibility(View.INVISIBLE);
				break;
			}
		};
	};

	/**
	 * Index into LIGHT_COLOR of the color now shown. It starts at 2, the light_red entry.
	 */
	private int lastShowedLightID = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.police);
		initContentView();
		initContentData();
	}
	
	/**
	 * Draws random indexes until one differs from the last. With three colors each draw succeeds
	 * with probability 2/3. It needs at least two colors; with only one, no index ever differs.
	 * The index range comes from LIGHT_COLOR, so colorReference must be at least that long.
	 */
	private void changeColor(int[] colorReference){
		Random random = new Random();
		int nowColorID = 0;
		while (true) {
			nowColorID = random.nextInt(LIGHT_COLOR.length);
			if(lastShowedLightID != nowColorID){
				lastShowedLightID = nowColorID;
				break;
			}
		}
		mImageView.setBackgroundResource(colorReference[lastShowedLightID]);
	}
	
	private void initContentData(){
		mHandler.sendEmptyMessageDelayed(MSG_COLOR_CHANGED,
				COLOR_CHANGED_FREQUENCY);
		// Starts on the color at lastShowedLightID, so the first tick changes it.
		mImageView.setBackgroundResource(LIGHT_COLOR[lastShowedLightID]);
		mImageView.setOnTouchListener(this);
		loadMusic();
		mToggleButton.setOnCheckedChangeListener(this);
		mHandler.sendEmptyMessageDelayed(MSG_DISMISS_MUSIC_TOGGLE,
				TIME_DISMISS_MUSIC_TOGGLE);
	}
	
	private void initContentView() {
		this.mImageView = findViewById(R.id.police);
		this.mToggleButton = findViewById(R.id.ToggleButton01);
	}
	
	private void loadMusic(){
		mediaPlayer = MediaPlayer.create(this, R.raw.police);
	}
	
	private void releasePlayMusic(){
		if(mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
		}
	}
	
	private void startPlayMusic(){
		if(mediaPlayer != null){
			// Looping is set before start so the siren repeats. stopPlayMusic uses pause rather
			// than stop, so a later start works without prepare.
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
		}
	}
	
	private void stopPlayMusic(){
		if(mediaPlayer != null){
			mediaPlayer.pause();
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN restarts the timer, so a drag resets it once, not on every move.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.mToggleButton.setVisibility(View.VISIBLE);
			this.btnBack.setVisibility(View.VISIBLE);
			this.mHandler.removeMessages(MSG_DISMISS_MUSIC_TOGGLE);
			this.mHandler.sendEmptyMessageDelayed(MSG_DISMISS_MUSIC_TOGGLE,
					TIME_DISMISS_MUSIC_TOGGLE);
		}
		// Returning false leaves the touch unconsumed, so the view still handles it normally.
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			startPlayMusic();
		} else {
			stopPlayMusic();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stop the self-rescheduling color cycle once the screen is gone
		mHandler.removeMessages(MSG_COLOR_CHANGED);
		releasePlayMusic();
	}

}
