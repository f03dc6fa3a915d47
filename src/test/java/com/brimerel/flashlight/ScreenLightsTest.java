/*
 * Robolectric tests of the more screen and the lights it opens. They cover the grid's cells and
 * clicks, the police light's colour ticks, sound and auto-hiding controls, the colour light's
 * picker and hide timer, and the picker's hue by angle. They also cover the stun gun while held,
 * the lighter, the shared full-screen frame and back button, and dp rounding. Time moves by
 * advancing the paused main looper's clock, touches are dispatched as raw MotionEvents, and each
 * test takes the MediaPlayer its activity created last.
 */
package com.brimerel.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ScreenLightsTest {
	private final List<MediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	private static void idle(long millis) {
		// Runs every main-looper message that falls due within the given span, advancing the clock
		// by that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Coordinates are in the view's own space; dispatchTouchEvent reaches both a touch
		// listener and onTouchEvent.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static int color(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	private static String started(Activity activity) {
		// Pops the next started intent, and fails with NullPointerException if none was started.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void moreScreenShowsFiveCellsThatOpenTheLights() throws Exception {
		Activity main = MainActivityTest.launch().get();
		main.findViewById(R.id.btn_more).performClick();
		// The more screen is built from the very intent MainActivity started, so it gets whatever
		// extras the app sent.
		Intent more = shadowOf(main).getNextStartedActivity();
		MoreScreenLightActivity activity = Robolectric
				.buildActivity(MoreScreenLightActivity.class, more).setup().get();
		GridView grid = activity.findViewById(R.id.grid_Photo);
		assertEquals(5, grid.getCount());
		String[] names = activity.getResources().getStringArray(R.array.flashlight_name);
		int[] images = { R.drawable.btn_camera, R.drawable.btn_police, R.drawable.btn_color,
				R.drawable.btn_stungun, R.drawable.btn_lighter };
		for (int i = 0; i < 5; i++) {
			View cell = grid.getChildAt(i);
			assertEquals(images[i], background(cell.findViewById(R.id.image_gallery_item)));
			assertEquals(names[i], ((TextView) cell.findViewById(R.id.text_flashlight_name)).getText());
			assertEquals(i == 2 ? View.GONE : View.VISIBLE,
					cell.findViewById(R.id.rightLine).getVisibility());
		}
		// A cell recycled from the third position shows the first entry's picture, name and divider.
		View recycled = grid.getAdapter().getView(0, grid.getAdapter().getView(2, null, grid), grid);
		assertEquals(images[0], background(recycled.findViewById(R.id.image_gallery_item)));
		assertEquals(names[0], ((TextView) recycled.findViewById(R.id.text_flashlight_name)).getText());
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.rightLine).getVisibility());
		Class<?>[] lights = { PoliceLightActivity.class, ColorLightActivity.class,
				StunGunActivity.class, LighterLightActivity.class };
		// Cells 1 to 4 each start one light, in the order of the lights array offset by one.
		for (int i = 1; i < 5; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			assertEquals(lights[i - 1].getName(), started(activity));
		}
		// Cell 0 starts no light; it finishes the more screen instead.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void policeLightChangesColourEveryTickAndTogglesItsSound() {
		List<Integer> colours = Arrays.asList(Color.BLACK, Color.BLUE, Color.RED);
		// Eight fresh activities each run three 200 ms ticks, and every tick must land on black,
		// blue or red and differ from the colour before it.
		for (int run = 0; run < 8; run++) {
			PoliceLightActivity activity = Robolectric.buildActivity(PoliceLightActivity.class)
					.setup().get();
			View light = activity.findViewById(R.id.police);
			for (int tick = 0; tick < 3; tick++) {
				int before = color(light);
				idle(200);
				assertTrue(colours.contains(color(light)));
				assertNotEquals(before, color(light));
			}
		}
		PoliceLightActivity activity = Robolectric.buildActivity(PoliceLightActivity.class)
				.setup().get();
		// The player created last belongs to the activity just built.
		MediaPlayer sound = players.get(players.size() - 1);
		View toggle = activity.findViewById(R.id.ToggleButton01);
		toggle.performClick();
		assertTrue(sound.isPlaying());
		assertTrue(sound.isLooping());
		toggle.performClick();
		assertFalse(sound.isPlaying());

		// Toggle clicks take no looper time, so 2 s after setup the toggle and the back button are
		// hidden.
		idle(2000);
		assertEquals(View.INVISIBLE, toggle.getVisibility());
		assertEquals(View.INVISIBLE, activity.btnBack.getVisibility());
		touch(activity.findViewById(R.id.police), MotionEvent.ACTION_DOWN, 10, 10);
		assertEquals(View.VISIBLE, toggle.getVisibility());
		assertEquals(View.VISIBLE, activity.btnBack.getVisibility());
		// A touch shows them again and restarts the 2 s hide, so they are still shown at 1900 ms
		// and hidden at 2000.
		idle(1900);
		assertEquals(View.VISIBLE, toggle.getVisibility());
		idle(100);
		assertEquals(View.INVISIBLE, toggle.getVisibility());
	}

	@Test
	public void colourLightPaintsThePickedColourAndHidesThePicker() {
		ColorLightActivity activity = Robolectric.buildActivity(ColorLightActivity.class)
				.setup().get();
		View screen = activity.findViewById(R.id.color_bg);
		ViewGroup layout = activity.findViewById(R.id.colorlight_layout);
		View picker = layout.getChildAt(1);
		assertEquals(Color.WHITE, color(screen));
		int displayHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
		// The picker is the layout's second child, sized to half the display height and truncated;
		// a 1001 px display would give 500.
		assertEquals((int) (displayHeight * 0.5f), picker.getMeasuredHeight());

		// The hide waits while the finger is down, and comes 3 s after it lifts.
		float x = picker.getWidth() / 2f + Math.min(picker.getWidth(), picker.getHeight()) * 0.4f;
		float y = picker.getHeight() / 2f;
		touch(picker, MotionEvent.ACTION_DOWN, x, y);
		assertEquals(Color.RED, color(screen));
		// DOWN removed any pending hide, and none is posted until UP, so 4 s pass without one.
		idle(4000);
		assertEquals(View.VISIBLE, picker.getVisibility());
		touch(picker, MotionEvent.ACTION_UP, x, y);
		idle(3000);
		assertEquals(View.GONE, picker.getVisibility());
		assertEquals(View.GONE, activity.btnBack.getVisibility());

		// A click on the layout brings both back and posts a fresh 3 s hide.
		layout.performClick();
		assertEquals(View.VISIBLE, picker.getVisibility());
		assertEquals(View.VISIBLE, activity.btnBack.getVisibility());
		idle(3000);
		assertEquals(View.GONE, picker.getVisibility());
	}

	@Test
	public void colourPickerReportsTheHueAtTheTouchedAngle() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Integer> picked = new ArrayList<>();
		// The constructor takes height before width. With both at 400 and the 1.5 density asserted
		// below, the ring is 48 px, spanning radii 152 to 200 around (200, 200).
		ColorPickerView picker = new ColorPickerView(activity, 400, 400, R.color.light_white,
				picked::add, new View(activity), new android.os.Handler(Looper.getMainLooper()));
		// The centre lies inside the inner radius and reports nothing, but the DOWN is still
		// consumed so the MOVEs arrive.
		touch(picker, MotionEvent.ACTION_DOWN, 200, 200);
		touch(picker, MotionEvent.ACTION_MOVE, 380, 200);
		touch(picker, MotionEvent.ACTION_MOVE, 200, 380);
		// The two moves, each 180 px from the centre at 0° and 90°, give two different hues.
		assertEquals(2, picked.size());
		assertNotEquals(picked.get(0), picked.get(1));
	}

	@Test
	public void stunGunFiresWhileHeld() {
		StunGunActivity activity = Robolectric.buildActivity(StunGunActivity.class).setup().get();
		View gun = activity.findViewById(R.id.bg);
		MediaPlayer sound = players.get(players.size() - 1);
		Vibrator vibrator = activity.getSystemService(Vibrator.class);
		assertEquals(R.drawable.bg_stungun, background(gun));

		touch(gun, MotionEvent.ACTION_DOWN, 10, 10);
		assertEquals(R.drawable.bg_stungun_on, background(gun));
		assertTrue(sound.isPlaying());
		assertTrue(sound.isLooping());
		assertTrue(shadowOf(vibrator).isVibrating());
		// Repeat index 0 loops the pattern from its start until it is cancelled.
		assertEquals(0, shadowOf(vibrator).getRepeat());

		touch(gun, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(R.drawable.bg_stungun, background(gun));
		assertFalse(sound.isPlaying());
		assertTrue(shadowOf(vibrator).isCancelled());
	}

	@Test
	public void lighterTapsLightAndPutOutTheFlame() {
		LighterLightActivity activity = Robolectric.buildActivity(LighterLightActivity.class)
				.setup().get();
		View lighter = activity.findViewById(R.id.bg);
		lighter.performClick();
		// The first tap starts the flame animation and its sound; the second puts back the static
		// picture.
		assertTrue(((AnimationDrawable) lighter.getBackground()).isRunning());
		assertTrue(players.get(players.size() - 1).isPlaying());
		lighter.performClick();
		assertEquals(R.drawable.bg_lighter, background(lighter));
	}

	@Test
	public void fullScreenLightHoldsItsLayoutAndClosesOnBack() {
		LighterLightActivity activity = Robolectric.buildActivity(LighterLightActivity.class)
				.setup().get();
		// The layout is a direct child of the content frame, so setContentView puts it inside the
		// frame rather than replacing the screen.
		assertSame(activity.findViewById(R.id.content_frame),
				activity.findViewById(R.id.bg).getParent());
		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void dipToPixelRoundsToTheNearestPixel() {
		assertEquals(1.5f, DisplayUtil.DENSITY, 0f);
		// At density 1.5, 11 dp is 16.5 and goes up to 17, while 10 dp is exactly 15.
		assertEquals(17, DisplayUtil.dipToPixel(11));
		assertEquals(15, DisplayUtil.dipToPixel(10));
	}
}
