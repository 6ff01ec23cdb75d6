/*
 * Plays a raw sound resource through a lazily created, process-wide singleton that holds the
 * application context. Each call builds its own MediaPlayer, which releases itself when playback
 * completes, and any failure is logged and otherwise silent.
 */
package com.dordarix.bycar.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.android.framewok.util.TLog;

/**
 * 提示音
 */
public class SoundPlayer {

    private static SoundPlayer instance;
    private final Context context;

    private SoundPlayer(Context context) {
        // The application context is kept so that the singleton does not keep alive whichever
        // activity first asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized SoundPlayer getInstance(Context context) {
        if (instance == null) instance = new SoundPlayer(context);
        return instance;
    }

    /**
     * 播放 R.raw 里的声音，放完释放；放不了时不出声
     */
    public void play(int rawId) {
        try {
            MediaPlayer player = MediaPlayer.create(context, rawId);
            // MediaPlayer.create returns null when the resource cannot be prepared; nothing plays
            // then.
            if (player == null) return;
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        } catch (Exception e) {
            TLog.error("play sound failed: " + e);
        }
    }
}
