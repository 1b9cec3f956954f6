// Replaces HXAudioPlayer's class of this name: one song.
package com.huhx0015.hxaudio.model;

public class HXMusicItem {
    private final String musicUrl, musicTitle, musicArtist, musicDate;

    public HXMusicItem(String musicUrl, String musicTitle, String musicArtist, String musicDate) {
        this.musicUrl = musicUrl;
        this.musicTitle = musicTitle;
        this.musicArtist = musicArtist;
        this.musicDate = musicDate;
    }

    public String getMusicUrl() { return musicUrl; }

    public String getMusicTitle() { return musicTitle; }

    public String getMusicArtist() { return musicArtist; }

    public String getMusicDate() { return musicDate; }
}
