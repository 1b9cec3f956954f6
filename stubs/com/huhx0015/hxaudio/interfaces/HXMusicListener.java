// Replaces HXAudioPlayer's interface of this name.
package com.huhx0015.hxaudio.interfaces;

import com.huhx0015.hxaudio.model.HXMusicItem;

public interface HXMusicListener {
    void onMusicBufferingUpdate(HXMusicItem musicItem, int percent);

    void onMusicCompletion(HXMusicItem musicItem);

    void onMusicPause(HXMusicItem musicItem);

    void onMusicPrepared(HXMusicItem musicItem);

    void onMusicStop(HXMusicItem musicItem);
}
