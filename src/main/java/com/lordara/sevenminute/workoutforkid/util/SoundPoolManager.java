package com.lordara.sevenminute.workoutforkid.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

/**
 * Holds the app's single SoundPool with the short click sounds, keyed by raw resource id.
 * getInstance() is null until create() has been called.
 */
public class SoundPoolManager {
    private static SoundPoolManager instance;

    private final SoundPool soundPool;
    private final SparseIntArray soundIds = new SparseIntArray();

    private SoundPoolManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder().setMaxStreams(5).setAudioAttributes(attributes).build();
        } else {
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }
    }

    public static SoundPoolManager getInstance() {
        return instance;
    }

    /**
     * Creates the instance on the first call and loads every raw id not loaded yet.
     */
    public static SoundPoolManager create(Context context, int... rawIds) {
        if (instance == null)
            instance = new SoundPoolManager();
        for (int rawId : rawIds) {
            if (instance.soundIds.indexOfKey(rawId) < 0)
                instance.soundIds.put(rawId, instance.soundPool.load(context, rawId, 1));
        }
        return instance;
    }

    /**
     * Plays the sound loaded for rawId.
     */
    public void playSound(int rawId) {
        soundPool.play(soundIds.get(rawId), 1f, 1f, 1, 0, 1f);
    }
}
