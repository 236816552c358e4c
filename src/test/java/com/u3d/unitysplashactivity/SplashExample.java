/*
 * Launches the splash activity under Robolectric and prints three checks instead of asserting
 * them: a splash child covers the player view, the logo sound is playing 500 ms after launch, and
 * the player view is empty 2000 ms after HideSplash.
 */
package com.u3d.unitysplashactivity;

import static com.u3d.unitysplashactivity.SplashUnityPlayerActivityTest.makeSoundPlayable;
import static com.u3d.unitysplashactivity.SplashUnityPlayerActivityTest.pass;

import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Starts the activity as the app's launcher would and plays the game's part: mvn test -Dtest=SplashExample
@RunWith(RobolectricTestRunner.class)
public class SplashExample
{
	@Test
	public void run()
	{
		// Registered before launch so that the shadow media player can play the logo sound.
		makeSoundPlayable();
		SplashUnityPlayerActivity activity = Robolectric.buildActivity(SplashUnityPlayerActivity.class).setup().get();
		// The content frame's first child is the stub player view, and the splash is expected as
		// its child.
		ViewGroup player = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("splash shown over the player: " + (player.getChildCount() == 1));
		pass(500);
		System.out.println("sound playing 500 ms after launch: " + activity.mediaPlayer.isPlaying());
		activity.HideSplash();
		pass(2000);
		System.out.println("splash removed after HideSplash: " + (player.getChildCount() == 0));
	}
}
