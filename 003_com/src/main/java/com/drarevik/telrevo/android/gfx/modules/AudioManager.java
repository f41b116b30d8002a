/*
 * Plays background music and sound effects, following two switches read from stored preferences at
 * create. At most one music track is current: starting another stops the previous one, and turning
 * music off stops the track but keeps it so that turning music on again replays it. Sound effects
 * play once at their default volume and are skipped while audio is off. The *Action methods wrap
 * play and stop in scene2d run actions so they can be put in a sequence with other actions.
 */
package com.drarevik.telrevo.android.gfx.modules;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.drarevik.telrevo.android.gfx.ApplicationModule;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.assets.MusicLoader;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.assets.SoundLoader;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.Logs;

public class AudioManager extends ApplicationModule<RankingClient>  {
	
	/**
	 * Defaults to the release flag, so a build where that flag is false starts with music off
	 * until the player turns it on.
	 */
	public static final Preferences.BoolPreference MUSIC_ENABLED = 
			new Preferences.BoolPreference(Preferences.FILE_OPTIONS, "musicEnabled", Config.RELEASE);
	public static final Preferences.BoolPreference SOUND_EFFECTS_ENABLED = 
			new Preferences.BoolPreference(Preferences.FILE_OPTIONS, "soundEffectsEnabled", Config.RELEASE);
	
	/**
	 * Controls sound effects only; music has its own flag.
	 */
	private boolean audioEnabled;
	private boolean musicEnabled;
	/**
	 * The track to replay when music is turned on again; it is kept even while music is off.
	 */
	private MusicLoader currentMusic;
	
	public AudioManager(PSApplication<? extends RankingClient> app) {
		super(app);
		audioEnabled = true;
		musicEnabled = true;
		currentMusic = null;
	}
	
	@Override
	public void create() {
		super.create();
		setMusicEnabled(Preferences.prefs().get(MUSIC_ENABLED));
		setAudioEnabled(Preferences.prefs().get(SOUND_EFFECTS_ENABLED));
		// Runs after the switches are applied, so with music off the track is only remembered and
		// not started.
		play(PSAssets.assets().common.background, true);
	}
	
	public void play(MusicLoader music) {
		play(music, true);
	}
	
	public void play(MusicLoader music, boolean loop) {
		// Stopping the old track also clears currentMusic, which the next line sets again.
		if (currentMusic != null) {
			stop(currentMusic);
		}
		currentMusic = music;
		// currentMusic has already been set here, even when music is off or the track is null.
		if (music != null && isMusicEnabled()) {
			float vol = music.getDefaultVolume();
			Music m = music.get();
			if (m != null) {
				m.play();
				m.setVolume(vol);
				m.setLooping(loop);
			}
		}
	}
	
	public void play(SoundLoader sound) {
		if (sound != null && isAudioEnabled()) {
			float vol = sound.getDefaultVolume();
			Sound s = sound.get();
			if(s != null) {
				s.play(vol);
			}
			else {
				log(Logs.Level.ERR, "Sound does not exist: %s", sound.getDebugInfo());
			}
		}
	}
	
	public void stop(MusicLoader music) {
		if (music != null) {
			Music m = music.get();
			// Only a track that is playing gets stopped, and its looping is turned off with it.
			if (m != null && m.isPlaying()) {
				m.stop();
				m.setLooping(false);
			}
		}
		// Stopping any other track leaves currentMusic as it is.
		if (music == currentMusic) {
			currentMusic = null;
		}
	}
	
	public void stop(SoundLoader sound) {
		if (sound != null) {
			Sound s = sound.get();
			if (s != null) {
				s.stop();
			}
		}
	}
	
	/**
	 * play runs when the action acts, not when the action is created.
	 */
	public Action playAction(final MusicLoader music) {
		return Actions.run(new Runnable() {
			@Override
			public void run() {
				play(music);
			}
		});
	}
	
	public Action playAction(final SoundLoader sound) {
		return Actions.run(new Runnable() {
			@Override
			public void run() {
				play(sound);
			}
		});
	}
	
	public Action stopAction(final MusicLoader music) {
		return Actions.run(new Runnable() {
			@Override
			public void run() {
				stop(music);
			}
		});
	}
	
	public Action stopAction(final SoundLoader sound) {
		return Actions.run(new Runnable() {
			@Override
			public void run() {
				stop(sound);
			}
		});
	}
	
	public void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
		if(currentMusic != null) {
			// play/stop clear currentMusic, so keep it to restore afterwards
			MusicLoader currentMiscBackup = currentMusic;
			if (isMusicEnabled()) {
				// Turning music on calls play, which stops the track and starts it again from the
				// beginning, always looping no matter how it was first played.
				play(currentMusic, true);
			} else {
				stop(currentMusic);
			}
			currentMusic = currentMiscBackup;
		}
	}
	
	public void setAudioEnabled(boolean enabled) {
		audioEnabled = enabled;
	}
	
	public void toggleMusic() {
		setMusicEnabled(!isMusicEnabled());
	}
	
	public void toggleAudio() {
		setAudioEnabled(!isAudioEnabled());
	}
	
	public Boolean isMusicEnabled() {
		return musicEnabled;
	}
	
	public Boolean isAudioEnabled() {
		return audioEnabled;
	}
	
	public MusicLoader getCurrentMusic() {
		return currentMusic;
	}
	
	/**
	 * Also updates the stored default, so later plays of this track use the new volume; with no
	 * current track the call does nothing.
	 */
	public void setMusicVolume(float vol) {
		if (currentMusic != null) {
			currentMusic.setDefaultVolume(vol);
			Music m = currentMusic.get();
			if (m != null) {
				m.setVolume(vol);
			}
		}
	}
	
}
