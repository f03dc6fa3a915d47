/*
 * Camera-flash torch screen. A tap on the torch image flips is_light, swaps the torch drawable and
 * calls turnOn or turnOff. Those drive the PreviewSurface light and play the LED sound with a 100
 * ms vibration, and the on flag keeps either from running twice in a row. onPause turns the light
 * off and releases the camera, onResume reopens it, and the preview restarts on the first focus
 * gain while paused is set. The menu item, a second back press, or the OK button of the
 * camera-unavailable dialog each finish the activity.
 */
package com.brimerel.flashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.sanmaste.gogetit;

public class MainActivity extends Activity implements
		PreviewSurface.Callback {
	private ImageButton torch;
	private PreviewSurface mSurface;
	private ImageButton btn_more;
	/**
	 * is_light tracks which torch drawable is shown, while on tracks whether turnOn has run
	 * without a matching turnOff.
	 */
	private boolean is_light = false;
	private MediaPlayer mediaPlayer;
	private Vibrator mVibrator;

	/**
	 * Counts back-key presses. The first press shows a toast; the second resets the count to 0 and
	 * exits. Nothing else resets it, so the second press exits no matter when it comes.
	 */
	private int back = 0;

	private boolean on = false;
	/**
	 * Set in onPause, and cleared by onStop or by the focus gain that restarts the preview.
	 */
	private boolean paused = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main);
		
		new gogetit(this);
		torch = findViewById(R.id.torch_bg);
		btn_more = findViewById(R.id.btn_more);
		mSurface = findViewById(R.id.surface);
		mSurface.setCallback(this);
		initSoundResource();
		initVibrateSource();
		torch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (is_light) {
					torch.setBackgroundResource(R.drawable.torch_normal);
					turnOff();
					is_light = false;
				} else {
					torch.setBackgroundResource(R.drawable.torch_pressed);
					turnOn();
					is_light = true;
				}
			}
		});

		btn_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this,
						MoreScreenLightActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void initSoundResource(){
		this.mediaPlayer = MediaPlayer.create(this, R.raw.led_sound);
	}
	
	private void initVibrateSource(){
		this.mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	/**
	 * If the player is null, this call only retries creating it and plays nothing.
	 */
	private void playOperateLEDSound(){
		if (this.mediaPlayer == null) {
			initSoundResource();
		} else {
			if (mediaPlayer.isPlaying()) {
				// Rewinds rather than stops: start() can't follow stop() without prepare().
				mediaPlayer.seekTo(0);
			}
			mediaPlayer.start();
		}
	}
	
	private void turnOnOperateLEDVibrate(){
		mVibrator.vibrate(100);
	}
	
	private void turnOffOperateLEDVibrate(){
		if (mVibrator != null) {
			mVibrator.cancel();
		}
	}
	
	private void releaseOperateLEDSound(){
		if (this.mediaPlayer != null) {
			if (this.mediaPlayer.isPlaying()) {
				this.mediaPlayer.stop();
			}
			this.mediaPlayer.release();
		}
	}

	/**
	 * Call when user click the button
	 * 
	 * @param v
	 */
	public void toggleLight(View v) {
		if (on) {
			turnOff();
		} else {
			turnOn();
		}
	}

	/**
	 * Turn on
	 */
	private void turnOn() {
		if (!on) {
			on = true;
			mSurface.lightOn();
			playOperateLEDSound();
			turnOnOperateLEDVibrate();
		}
	}

	/**
	 * Turn off
	 */
	private void turnOff() {
		if (on) {
			on = false;
			mSurface.lightOff();
			// Turning off gives the same sound and vibration feedback as turning on.
			playOperateLEDSound();
			turnOnOperateLEDVibrate();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		torch.setBackgroundResource(R.drawable.torch_normal);
		// The light is switched off and the torch image reset before the camera is released.
		turnOff();
		is_light = false;
		mSurface.releaseCamera();
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera is reopened here, but the preview only starts later, in onWindowFocusChanged.
		mSurface.initCamera();
		if (paused && on) {
			torch.setBackgroundResource(R.drawable.torch_pressed);
			turnOn();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		torch.setBackgroundResource(R.drawable.torch_normal);
		paused = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseOperateLEDSound();
		turnOffOperateLEDVibrate();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, "退出");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item finishes the activity; onCreateOptionsMenu adds only the one exit item.
		finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// As the preview surface takes longer than onResume() to be
		// initialized, it's too early to start the preview.
		//
		// So, when is the right time?
		//
		// onWindowFocusChanged() seems to be the earliest chance to start it.
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && paused) {
			mSurface.startPreview();
			paused = false;
		}
	}

	@Override
	public void cameraReady() {

	}

	public void cameraNotAvailable() {
		// Dialog id 0 is the camera-unavailable dialog built in onCreateDialog.
		showDialog(0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog cannot be cancelled, so the only way out is the OK button, which finishes
			// the activity.
			builder.setMessage(R.string.dialog_camera_na).setCancelable(false)
					.setNeutralButton(R.string.dialog_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									finish();
								}
							});
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back++;
			switch (back) {
			case 1:
				Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_LONG).show();
				break;
			case 2:
				back = 0;
				Myback();
				break;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Both branches finish, so the torch state does not change the outcome.
	 */
	public void Myback() {
		if (is_light == false) {
			finish();
		} else if (is_light) {
			finish();
		}
	}

}
