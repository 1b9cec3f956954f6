// Replaces HXAudioPlayer's class of this name: plays one song at a time through android.media.MediaPlayer
// and reports it to the listener.
package com.huhx0015.hxaudio.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.huhx0015.hxaudio.interfaces.HXMusicListener;
import com.huhx0015.hxaudio.model.HXMusicItem;

public class HXMusic {
    private static HXMusicListener listener;
    private static boolean enabled = true;
    private static MediaPlayer player;
    private static MediaPlayer nextPlayer;
    private static HXMusicItem item;
    private static String status = "NOT READY";

    private String url, title, artist, date;
    private int at;
    private boolean gapless, looped;

    public static void setListener(HXMusicListener musicListener) { listener = musicListener; }

    public static HXMusic music() { return new HXMusic(); }

    /**
     * Only a path or URL here; HXAudioPlayer's HXMusic also loads raw resources by id.
     */
    public HXMusic load(String url) { this.url = url; return this; }

    public HXMusic title(String title) { this.title = title; return this; }

    public HXMusic artist(String artist) { this.artist = artist; return this; }

    public HXMusic date(String date) { this.date = date; return this; }

    public HXMusic at(int position) { this.at = position; return this; }

    public HXMusic gapless(boolean isGapless) { this.gapless = isGapless; return this; }

    public HXMusic looped(boolean isLooped) { this.looped = isLooped; return this; }

    public void play(Context context) {
        if (!enabled) return;
        release();
        item = new HXMusicItem(url, title, artist, date);
        player = open(false);
        if (player == null) {
            status = "NOT READY";
            return;
        }
        status = "PREPARING";
        player.setOnPreparedListener(mp -> {
            mp.seekTo(at);
            mp.start();
            status = "PLAYING";
            if (looped && gapless) nextPlayer = open(true);
            listener.onMusicPrepared(item);
        });
        player.prepareAsync();
    }

    // A player on the song's path, or null where it can't be opened.
    private MediaPlayer open(boolean prepare) {
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(url);
            if (prepare) mp.prepare();
        } catch (Exception e) {
            Log.e("HXMusic", "Can't open " + url, e);
            mp.release();
            return null;
        }
        mp.setLooping(looped && !gapless);
        mp.setOnBufferingUpdateListener((p, percent) -> listener.onMusicBufferingUpdate(item, percent));
        mp.setOnCompletionListener(this::onEnd);
        return mp;
    }

    private void onEnd(MediaPlayer ended) {
        if (ended != player) return;
        if (nextPlayer == null) {
            status = "COMPLETED";
            listener.onMusicCompletion(item);
            return;
        }
        // Gapless looping: the player prepared beforehand takes over.
        player = nextPlayer;
        player.start();
        ended.release();
        nextPlayer = open(true);
    }

    public static void pause() {
        if (player == null || !player.isPlaying()) return;
        player.pause();
        status = "PAUSED";
        listener.onMusicPause(item);
    }

    public static void resume(Context context) {
        if (player == null || !status.equals("PAUSED")) return;
        player.start();
        status = "PLAYING";
    }

    public static void seekTo(int position) {
        if (player != null) player.seekTo(position);
    }

    public static void stop() {
        if (player == null) return;
        release();
        status = "STOPPED";
        listener.onMusicStop(item);
    }

    private static void release() {
        if (player != null) player.release();
        if (nextPlayer != null) nextPlayer.release();
        player = null;
        nextPlayer = null;
    }

    public static int getDuration() { return isReady() ? player.getDuration() : 0; }

    public static int getPosition() { return isReady() ? player.getCurrentPosition() : 0; }

    private static boolean isReady() { return player != null && !status.equals("PREPARING"); }

    public static boolean isPlaying() { return player != null && player.isPlaying(); }

    public static String getStatus() { return status; }

    public static void enable(boolean isEnabled) {
        if (!isEnabled) stop();
        enabled = isEnabled;
    }
}
