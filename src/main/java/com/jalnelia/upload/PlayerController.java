/*
 * Plays one audio file at a time through a single MediaPlayer owned by a lazily created, shared
 * instance. Callers store a path with setAudioRes, then call startPlayer, which prepares and plays
 * when idle and stops otherwise. The playState flag links these steps.
 */
package com.jalnelia.upload;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.tongbu121.app.stu.R;

public class PlayerController {
	private static PlayerController controller;
	private static final String TAG = "PlayerController";
	/**
	 * Set by a successful prepare; cleared by stop, playback completion or startPlayer. A failed
	 * prepare leaves it false.
	 */
	private boolean playState;
	private String amrPath;
	private MediaPlayer player;
	private ImageView audioView;
	private CheckBox checkBox;
	private AnimationDrawable animation;

	private PlayerController() {
	}

	public static PlayerController getController() {
		if (controller == null) {
			controller = new PlayerController();
		}
		return controller;
	}

	public void setAudioRes(String path, ImageView audioView) {
		amrPath = path;
		this.audioView = audioView;
	}

	public void setAudioRes(String path, CheckBox checkBox) {
		amrPath = path;
		this.checkBox = checkBox;
	}

	/**
	 * Resets and reuses the existing player; prepare blocks until amrPath is loaded, and any
	 * failure is only logged.
	 */
	private void prepare() {
		if (player == null) {
			player = new MediaPlayer();
		} else
			player.reset();
		try {
			player.setDataSource(amrPath);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.prepare();
			playState =true;
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					play();
				}
			});
		} catch (Exception e) {
			Log.i("PlayerController", "media player prepare has err");
		}
	}

	public void play() {
		player.start();
		// 设置播放完毕的监听
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				playState = false;
			}
		});
	}

	public void stop() {
		player.stop();
		playState =false;
	}

	public void startPlayer() {
		if (!playState) {
			prepare();
		} else {
			// Flag set but playback already ended: only the flag is cleared, so the next call
			// prepares again.
			if (player.isPlaying()) {
				stop();
				playState =false;
			} else {
				playState =false;
			}
		}
	}
	
	public boolean getPlayState(){
		return playState;
	}

	private void startAnimation() {
		audioView.setImageResource(R.drawable.recording_animation);
		animation = (AnimationDrawable) audioView.getDrawable();
		animation.start();
	}

	private void stopAnimation() {
		audioView.setImageResource(R.mipmap.voice_up4);
		// Needs startAnimation to have run first; otherwise animation is null and this throws.
		if (animation == null) {
			throw new RuntimeException(
					"CameraWidget:mAnimationDrawable为null!");
		}
		if (animation.isRunning()) {
			animation.stop();
		}
	}

}
