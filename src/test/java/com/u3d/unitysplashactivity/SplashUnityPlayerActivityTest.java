/*
 * Runs the splash activity under Robolectric with a main looper that only moves when a test idles
 * it, so each timing check is a fixed number of milliseconds. Tests that need playback register
 * the logo sound before launch. They then check the splash child of the player view, when the
 * MediaPlayer appears, and when HideSplash removes the splash and releases the player.
 */
package com.u3d.unitysplashactivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SplashUnityPlayerActivityTest
{
	ActivityController<SplashUnityPlayerActivity> controller;
	SplashUnityPlayerActivity activity;
	ViewGroup player;

	// Stands in for the device's decoder: the 1000 ms logo sound becomes playable.
	static void makeSoundPlayable()
	{
		// The id goes into the android.resource URI that the media info is keyed on.
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier("logo_audio", "raw", "com.u3d.unitysplashactivity");
		// MediaInfo(1000, 0) gives a 1000 ms duration with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.u3d.unitysplashactivity/" + id), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	static void pass(int ms)
	{
		// Moves the fake clock forward by ms and runs every main-looper task that falls due within
		// that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void launch()
	{
		// setup() takes the activity through create, start, resume and visible before any time
		// passes.
		controller = Robolectric.buildActivity(SplashUnityPlayerActivity.class).setup();
		activity = controller.get();
		player = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void launchLaysSplashOverPlayer()
	{
		launch();
		assertEquals(1, player.getChildCount());
		assertTrue(player.getChildAt(0) instanceof ImageView);
	}

	@Test
	public void logoSoundStartsAfterDelay()
	{
		makeSoundPlayable();
		launch();
		// At 400 ms there is no player yet, and at 500 ms it must be playing, so the start delay
		// falls between them.
		pass(400);
		assertNull(activity.mediaPlayer);
		pass(100);
		assertTrue(activity.mediaPlayer.isPlaying());
	}

	@Test
	public void hideSplashFadesOutOnceAndReleasesPlayer()
	{
		makeSoundPlayable();
		launch();
		// At 1600 ms the 1000 ms sound, which started by 500 ms, has ended.
		pass(1600);
		View splash = player.getChildAt(0);
		activity.HideSplash();
		activity.HideSplash();
		// The fade only shows up once a looper task has run.
		shadowOf(Looper.getMainLooper()).runOneTask();
		Animation fade = splash.getAnimation();
		assertNotNull(fade);
		// A second call starts no second fade.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertSame(fade, splash.getAnimation());
		pass(600);
		assertEquals(0, player.getChildCount());
		assertNull(activity.mediaPlayer);
	}

	@Test
	public void hideSplashDuringSoundWaitsForItsEnd()
	{
		makeSoundPlayable();
		launch();
		pass(600);
		activity.HideSplash();
		// The sound runs until about 1500 ms, so the splash is still there at 1400 ms and gone by
		// 2200 ms.
		pass(800);
		assertEquals(1, player.getChildCount());
		pass(800);
		assertEquals(0, player.getChildCount());
	}

	@Test
	public void hideSplashWaitingForUnplayableSoundStillRemovesSplash()
	{
		// With no sound registered, playback cannot start, yet the splash must still be removed
		// within 1500 ms.
		launch();
		activity.HideSplash();
		pass(1500);
		assertEquals(0, player.getChildCount());
	}

	@Test
	public void onDestroyReleasesPlayer()
	{
		makeSoundPlayable();
		launch();
		pass(600);
		controller.destroy();
		assertNull(activity.mediaPlayer);
	}
}
