/*
 * Base activity for full-screen light screens. It removes the title bar, sets the fullscreen flag
 * and installs the custom_screenlight layout. It then reroutes setContentView so that a subclass's
 * layout is placed inside the content_frame FrameLayout, next to the back button. Subclasses must
 * call super.onCreate before their own setContentView, because contentFrameLayout and btnBack are
 * only looked up there. The back button calls onBackButtonClick through onClick, and dismissBack
 * hides that button 2 s after it is called.
 */
package com.brimerel.flashlight;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

/**Custom full screen light
 */
public class CustomScreenLightActivity extends Activity implements View.OnClickListener{
	
	private static final int TIME_DISMISS_BACK = 2 * 1000;
	private static final int MSG_DISMISS_BACK = 21;
	
	private FrameLayout contentFrameLayout;
	protected Button btnBack;
	
	/**
	 * Every message hides the back button; only dismissBack queues one.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			btnBack.setVisibility(View.INVISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before any content is set, so it comes ahead of the
		// layout call below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		// super.setContentView is needed here because this class's overrides would try to insert
		// into contentFrameLayout, which is still null at this point.
		super.setContentView(R.layout.custom_screenlight);
		initContentView();
		initContentData();
	}
	
	private void initContentData(){
		btnBack.setOnClickListener(this);
	}
	
	private void initContentView(){
		contentFrameLayout = findViewById(R.id.content_frame);
		btnBack = findViewById(R.id.back);
	}
	
	protected void dismissBack(){
		mHandler.sendEmptyMessageDelayed(MSG_DISMISS_BACK, TIME_DISMISS_BACK);
	}
	
	public void onBackButtonClick() {
		finish();
	}

	public void setBackgroundDrawable(Drawable drawable) {
		this.contentFrameLayout.setBackgroundDrawable(drawable);
	}

	public void setContentBackgroundColor(int color) {
		this.contentFrameLayout.setBackgroundColor(color);
	}

	public void setContentBackgroundResource(int resid) {
		this.contentFrameLayout.setBackgroundResource(resid);
	}

	/**
	 * Each overload empties the frame first, so a second call replaces the subclass layout instead
	 * of stacking on it. onContentChanged is called by hand because the window's own content view
	 * does not change.
	 */
	public void setContentView(int layoutResID) {
		this.contentFrameLayout.removeAllViews();
		View.inflate(this, layoutResID, this.contentFrameLayout);
		onContentChanged();
	}

	public void setContentView(View view) {
		this.contentFrameLayout.removeAllViews();
		this.contentFrameLayout.addView(view);
		onContentChanged();
	}

	public void setContentView(View view,
			ViewGroup.LayoutParams params) {
		this.contentFrameLayout.removeAllViews();
		this.contentFrameLayout.addView(view, params);
		onContentChanged();
	}

	/**
	 * resId is a string resource id and duration a Toast duration.
	 */
	public void showToast(int resId, int duration) {
		Toast.makeText(this, resId, duration).show();
	}

	/**
	 * Subclasses that listen to other views override this method and must call super.onClick, or
	 * the back button stops finishing the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackButtonClick();
			break;
		}
	}
}
