/*
 * Full-screen lighter screen. Each tap on the image plays the lighter sound, unless it is already
 * playing, and switches between the still lighter drawable and a frame animation. isLighterOn
 * records which of the two is showing. The MediaPlayer is created in onCreate and is stopped and
 * released in onDestroy.
 */
package com.brimerel.flashlight;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class LighterLightActivity extends CustomScreenLightActivity implements View.OnClickListener {
	private ImageView imgLighter;
	private boolean isLighterOn = false;
	private MediaPlayer mediaPlayer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.horrible);
		initContentView();
		initContentData();
	}
	
	private void initContentData() {
		this.imgLighter.setBackgroundResource(R.drawable.bg_lighter);
		this.imgLighter.setOnClickListener(this);
		loadMedia();
	}
	
	private void initContentView() {
		this.imgLighter = findViewById(R.id.bg);
	}
	
	private void loadMedia(){
		// MediaPlayer.create returns null if it fails, which is why playMedia and releaseMedia
		// check for null first.
		this.mediaPlayer = MediaPlayer.create(this, R.raw.lighter);
	}
	
	private void playMedia(){
		if (mediaPlayer != null) {
			if (!this.mediaPlayer.isPlaying()) {
				this.mediaPlayer.start();
			}
		}
	}
	
	private void releaseMedia(){
		if (mediaPlayer != null) {
			this.mediaPlayer.stop();
			this.mediaPlayer.release();
		}
	}

	public void onClick(View v) {
		// The back button routes its clicks to this override, so super.onClick is needed for it to
		// keep finishing the activity.
		super.onClick(v);
		if (v.getId() == R.id.bg) {
			playMedia();
			if (isLighterOn) {
				this.imgLighter.clearAnimation();
				this.imgLighter.setBackgroundResource(R.drawable.bg_lighter);
				isLighterOn = false;
			}else {
				isLighterOn = true;
				this.imgLighter.clearAnimation();
				// The animation-list resource becomes the background, and getBackground returns it
				// as an AnimationDrawable. That drawable does not run until start is called on it.
				this.imgLighter.setBackgroundResource(R.anim.lighter_animation);
				((AnimationDrawable) this.imgLighter.getBackground()).start();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseMedia();
	}
}
