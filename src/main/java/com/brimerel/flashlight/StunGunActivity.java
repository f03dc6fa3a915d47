/*
 * Turns a picture into a press-and-hold effect. While it is touched, the picture switches to its
 * on image, a sound loops and the phone vibrates in a repeating pattern. Release or cancel
 * restores the picture, pauses the sound and stops the vibration. onCreate sets up the view,
 * player and vibrator that onTouch then uses, and onDestroy stops and frees them.
 */
package com.brimerel.flashlight;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class StunGunActivity extends CustomScreenLightActivity implements View.OnTouchListener {
	/**
	 * Off 50 ms, on 100 ms, repeated from index 0 until cancelled.
	 */
	private static final long[] VIBRATE_PATTERN = { 50, 100 };
	private ImageView imgStunGun;
	private MediaPlayer mediaPlayer;
	private Vibrator mVibrator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.horrible);
		this.imgStunGun = findViewById(R.id.bg);
		this.imgStunGun.setBackgroundResource(R.drawable.bg_stungun);
		this.imgStunGun.setOnTouchListener(this);
		// MediaPlayer.create returns null when the sound can't be prepared, so every later use
		// checks for null.
		this.mediaPlayer = MediaPlayer.create(this, R.raw.stungun);
		this.mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	}

	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			this.imgStunGun.setBackgroundResource(R.drawable.bg_stungun_on);
			if (mediaPlayer != null) {
				mediaPlayer.setLooping(true);
				mediaPlayer.start();
			}
			// Passing repeat index 0 keeps the pattern looping until cancel is called on release
			// or in onDestroy.
			mVibrator.vibrate(VIBRATE_PATTERN, 0);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			this.imgStunGun.setBackgroundResource(R.drawable.bg_stungun);
			if (mediaPlayer != null) {
				// Pauses rather than stops, so the next press can start it again.
				mediaPlayer.pause();
			}
			mVibrator.cancel();
		}
		// Consumes the touch so that the release arrives here too.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After release the player can't be used again, so this is its last use.
		if (mediaPlayer != null) {
			this.mediaPlayer.stop();
			this.mediaPlayer.release();
		}
		mVibrator.cancel();
	}
}
