/*
 * Shows a splash layout over the Unity player view when the activity is created, plays a logo
 * sound after a delay read from resources, and fades the splash out once HideSplash is called and
 * the sound is no longer running. HideSplash and playMediaPlayer share the flags isAudioRunning,
 * waitFadeOut and isFadeOutRunning under the activity's lock, so a hide requested during playback
 * is deferred until the sound completes or cannot be played. The fade and view removal are posted
 * to the main looper.
 */
package com.u3d.unitysplashactivity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.firebase.MessagingUnityPlayerActivity;

public class SplashUnityPlayerActivity extends MessagingUnityPlayerActivity
{
	static final String TAG = "com.u3d.unitysplash";

	private View splashView = null;
	ImageView logoView = null;

	MediaPlayer mediaPlayer = null;

	/**
	 * Starts true so a HideSplash arriving before the delayed playback begins is deferred instead
	 * of fading at once.
	 */
	boolean isAudioRunning = true;

	/**
	 * Prevents a second fade from starting while one is in progress, and is cleared by the finish
	 * runnable.
	 */
	boolean isFadeOutRunning = false;

	/**
	 * Records a hide requested while audio was running, so the completion and failure paths know
	 * to call HideSplash again.
	 */
	boolean waitFadeOut = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isAudioRunning = true;
		waitFadeOut = false;

		// 加载图片
		int splashId = getResources().getIdentifier("splash", "drawable", getPackageName());
		LayoutInflater inflater = LayoutInflater.from(this);
		splashView = inflater.inflate(splashId, null);

		if(splashView == null)
		{
			// Clearing the flag here and on the missing-delay path means no later hide waits on
			// audio that was never scheduled.
			isAudioRunning = false;
			Log.e(TAG, "splashView is null");
			return;
		}

		mUnityPlayer.addView(splashView);

		// 获取延迟播放
		int resId = getResources().getIdentifier("logo_audio_delay", "string", getPackageName());
		if(resId == 0)
		{
			Log.e(TAG, "logo_audio_delay is null");
			isAudioRunning = false;
			return;
		}
		// The value is used as milliseconds, so "500" delays playback by half a second, and a
		// non-numeric value throws out of onCreate.
		int logo_audio_delay = Integer.parseInt(getString(resId));

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playMediaPlayer();
            }
        }, logo_audio_delay);
	}

	public synchronized void HideSplash()
	{
		if(isFadeOutRunning || splashView == null)
		{
			return;
		}

		// 音频未播完时，等播放结束后再隐藏
		if(isAudioRunning == true)
		{
			// Deferred hides are resumed in playMediaPlayer by the completion listener, or where
			// the player can't be created or fails.
			waitFadeOut = true;
			return;
		}

		isFadeOutRunning = true;

		// Removes the splash and releases any player still held, then clears isFadeOutRunning. It
		// runs at animation end, or directly when the fade animation resource is missing.
		final Runnable OnFinished = new Runnable() 
		{
			@Override
			public void run()
			{
				if(splashView != null)
				{
					mUnityPlayer.removeView(splashView);
					splashView = null;
					logoView = null;
				}

				if(mediaPlayer != null)
				{
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}

				isFadeOutRunning = false;
			}
		};

		final Context context = this;

		// Posting keeps the view and animation work on the main thread, whichever thread calls
		// HideSplash.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(splashView != null)
				{
					// 获取渐隐动画
					int fadeOutId = getResources().getIdentifier("splash_fadeout", "anim", getPackageName());
					if(fadeOutId == 0)
					{
						Log.e(TAG, "fadeOutId anim is null");
						isAudioRunning = false;
						OnFinished.run();
						return;
					}
					Animation fadeOutAnim = AnimationUtils.loadAnimation(context, fadeOutId);

					// 开始渐隐
					splashView.startAnimation(fadeOutAnim);

					// 设置渐隐结束监听
					fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							OnFinished.run();
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
				}
			}
		});
	}

	private synchronized void playMediaPlayer()
	{
        try
        {
			// The isDestroyed check stops a player being created after onDestroy, which only
			// releases a player that already exists.
			if(mediaPlayer == null && !isDestroyed())
			{
				mediaPlayer = MediaPlayer.create(this, getResources().getIdentifier("logo_audio", "raw", getPackageName()));
				if(mediaPlayer == null)
				{
					// No player was created, so the flag is cleared and a deferred hide resumed here.
					isAudioRunning = false;
					if(waitFadeOut == true)
					{
						// This call re-enters the activity's lock, which Java allows for the
						// thread that already holds it.
						HideSplash();
					}
					return;
				}
				mediaPlayer.setLooping(false);
				mediaPlayer.start();
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer mp)
					{
						// The listener runs outside the synchronized method, so it takes the
						// activity's lock itself before changing the shared flags.
						synchronized (SplashUnityPlayerActivity.this)
						{
							isAudioRunning = false;
							if(waitFadeOut == true)
							{
								HideSplash();
							}
						}
					}
				});
			}
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception On initMediaPlayer");
            Log.e(TAG, String.valueOf(e.getLocalizedMessage()));
            e.printStackTrace();
            isAudioRunning = false;
        	if(waitFadeOut == true)
			{
				HideSplash();
			}
        }

	}

	@Override
	protected  void onDestroy()
	{
		super.onDestroy();
		if(mediaPlayer != null)
		{
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
