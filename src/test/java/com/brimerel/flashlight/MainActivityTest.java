/*
 * Robolectric tests of the launcher screen. It must open full screen with a camera held, and taps
 * must toggle the torch flash, image, click sound and a vibration. Leaving and returning must swap
 * the camera, a busy camera must end in a dialog, and the menu and a double back must both finish.
 * Each test launches through the package's launcher intent, and hooks set before each test collect
 * every MediaPlayer the app creates, in creation order.
 */
package com.brimerel.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** A camera that can't be opened, as when another app holds it. */
	@Implements(Camera.class)
	public static class ShadowBusyCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	private final List<MediaPlayer> players = new ArrayList<>();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private ImageButton torch;

	@Before
	public void setUp() {
		// Gives every data source a 500 ms duration and no preparation delay, so the app's players
		// can be created and started under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	/** Starts the app the way the launcher does, from the manifest's launcher intent. */
	static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.brimerel.flashlight");
		Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(main, launcher).setup();
	}

	@SuppressWarnings("unchecked")
	private void start() throws ClassNotFoundException {
		// The cast is unchecked; if the launcher named another class, the assignment below would
		// throw ClassCastException.
		controller = (ActivityController<MainActivity>) launch();
		activity = controller.get();
		torch = activity.findViewById(R.id.torch_bg);
	}

	private Camera camera() {
		// Reads PreviewSurface's private camera field, which is null whenever no camera is held.
		return ReflectionHelpers.getField(activity.findViewById(R.id.surface), "mCamera");
	}

	private int torchImage() {
		// Returns the resource id the torch background was inflated from, as Robolectric records
		// it.
		return shadowOf(torch.getBackground()).getCreatedFromResId();
	}

	@Test
	public void startsFullScreenWithTorchMoreAndCamera() throws Exception {
		start();
		assertTrue(activity instanceof MainActivity);
		assertNotNull(torch);
		assertNotNull(activity.findViewById(R.id.btn_more));
		assertTrue(activity.findViewById(R.id.surface) instanceof PreviewSurface);
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertNotNull(camera());
		assertEquals(R.drawable.torch_normal, torchImage());
	}

	@Test
	public void tapsTurnTheTorchOnAndOff() throws Exception {
		start();
		torch.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
		assertEquals(R.drawable.torch_pressed, torchImage());
		assertTrue(players.get(0).isPlaying());
		Vibrator vibrator = activity.getSystemService(Vibrator.class);
		// Each tap also asks for a 100 ms vibration.
		assertEquals(100, shadowOf(vibrator).getMilliseconds());

		// The first click sound is still playing; the second tap plays it again. As on a device, a
		// call in the wrong state puts the player into error.
		shadowOf(players.get(0)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		torch.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
		assertEquals(R.drawable.torch_normal, torchImage());
		// With EMULATE set, an invalid call would have put the player into error, so its still
		// playing shows the second tap's calls were valid in the player's state.
		assertTrue(players.get(0).isPlaying());
	}

	@Test
	public void leavingReleasesTheCameraAndComingBackLightsAgain() throws Exception {
		start();
		torch.performClick();
		Camera first = camera();
		// Pausing must both switch the flash off and release the camera; the old Camera object is
		// kept so this can be checked after the field is cleared.
		controller.pause();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, first.getParameters().getFlashMode());
		assertTrue(shadowOf(first).isReleased());
		assertEquals(R.drawable.torch_normal, torchImage());

		controller.resume();
		// Focus is delivered by hand; a new Camera object with a running preview is expected only
		// after it.
		activity.onWindowFocusChanged(true);
		assertNotSame(first, camera());
		assertTrue(shadowOf(camera()).isPreviewing());
		torch.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
		assertEquals(R.drawable.torch_pressed, torchImage());

		// After a stop the preview comes back with the surface.
		controller.pause().stop().restart().start().resume();
		PreviewSurface surface = activity.findViewById(R.id.surface);
		// The fake surface holder doesn't call back by itself, so surfaceCreated is fired on every
		// registered callback; PreviewSurface's own callback runs startPreview on the current
		// camera.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		assertTrue(shadowOf(camera()).isPreviewing());
	}

	@Test
	@Config(shadows = ShadowBusyCamera.class)
	public void cameraNotAvailableShowsADialogWhoseOkCloses() throws Exception {
		start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.dialog_camera_na),
				shadowOf(dialog).getMessage().toString());
		// The dialog is not cancelable, so back or an outside touch can't dismiss it and leave the
		// activity running without a camera.
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(activity.getString(R.string.dialog_ok),
				dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// The button's click reaches the dialog through the main looper, so the looper has to idle
		// before finish takes effect.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuItemExits() throws Exception {
		start();
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(1, menu.size());
		assertEquals("退出", menu.getItem(0).getTitle().toString());
		activity.onOptionsItemSelected(menu.getItem(0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backTwiceExits() throws Exception {
		start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// The second press follows at once, with no looper time passed.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}
}
