/*
 * Full-screen grid menu of light modes. The adapter pairs each drawable in flashlight_image with
 * the name at the same index of the flashlight_name string array. A click maps the cell's position
 * to an action: position 0 finishes this screen, and positions 1 to 4 start the police, color,
 * stun-gun and lighter screens. getCount returns 5, so only the first five drawables and names
 * appear in the grid.
 */
package com.brimerel.flashlight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

public class MoreScreenLightActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private GridView grid_Photo;
	private String[] flashlight_text;
	/**
	 * Indexed by grid position together with flashlight_text. The two must stay in the same order,
	 * and each needs at least getCount() entries.
	 */
	private final int[] flashlight_image = { R.drawable.btn_camera,
			R.drawable.btn_police, R.drawable.btn_color,
			R.drawable.btn_stungun, R.drawable.btn_lighter,
			R.drawable.btn_text_slide, R.drawable.btn_blink,
			R.drawable.btn_scroll, R.drawable.btn_text };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.screenlight);
		flashlight_text = getResources().getStringArray(R.array.flashlight_name);
		grid_Photo = findViewById(R.id.grid_Photo);
		grid_Photo.setAdapter(new ScreenLightAdapter(this));
		grid_Photo.setOnItemClickListener(this);
	}

	class ScreenLightAdapter extends BaseAdapter {
		private final LayoutInflater mLayoutInflater;

		public ScreenLightAdapter(Context context) {
			this.mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A fixed count. Raising it needs matching entries in both arrays and new cases in
			// onItemClick.
			return 5;
		}

		@Override
		public Object getItem(int position) {
			// No item object is needed, because the click handler works from the position alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are inflated only once, but bound for every position, recycled ones too.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.screenlight_item, null);
			}
			ImageView imageView = convertView
					.findViewById(R.id.image_gallery_item);
			TextView textView = convertView
					.findViewById(R.id.text_flashlight_name);
			ImageView rightLine = convertView
					.findViewById(R.id.rightLine);

			imageView.setBackgroundResource(flashlight_image[position]);
			textView.setText(flashlight_text[position]);
			// In three columns, the positions where position+1 is a multiple of 3 (2, 5, 8) are
			// the last column, so their right divider is hidden. Other positions set it visible
			// again, because a recycled view may still have it hidden.
			if ((position + 1) % 3 == 0) {// 如果添加了这个项目，就可以去掉3列边框上多余的1像素边框
				rightLine.setVisibility(View.GONE);
			} else {
				rightLine.setVisibility(View.VISIBLE);
			}

			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions above 4 match no case, so clicking them does nothing.
		switch (position) {
		case 0:
			finish();
			break;
		case 1:
			Intent intent1 = new Intent();
			intent1.setClass(MoreScreenLightActivity.this,
					PoliceLightActivity.class);
			startActivity(intent1);
			break;
		case 2:
			Intent intent2 = new Intent();
			intent2.setClass(MoreScreenLightActivity.this,
					ColorLightActivity.class);
			startActivity(intent2);
			break;
		case 3:
			Intent intent3 = new Intent();
			intent3.setClass(MoreScreenLightActivity.this,
					StunGunActivity.class);
			startActivity(intent3);
			break;
		case 4:
			Intent intent4 = new Intent();
			intent4.setClass(MoreScreenLightActivity.this,
					LighterLightActivity.class);
			startActivity(intent4);
			break;
		}
	}
}
