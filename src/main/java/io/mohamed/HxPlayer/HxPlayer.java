/*
 * Wraps the static HXMusic player as a non-visible App Inventor component. Designer and block
 * properties keep the source, tag text and playback options in fields, and Play passes them all to
 * one HXMusic builder chain. Transport functions and the read-only properties call HXMusic
 * directly. The constructor registers the component as HXMusic's listener, so library callbacks
 * come back through the onMusic methods, which unpack each HXMusicItem and raise the matching
 * block event. Title, Artist and Date read the source file's own tags when set to an empty string,
 * so Source must be set before them.
 */
package io.mohamed.HxPlayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.DesignerProperty;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.annotations.UsesLibraries;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.common.PropertyTypeConstants;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.huhx0015.hxaudio.audio.HXMusic;
import com.huhx0015.hxaudio.interfaces.HXMusicListener;
import com.huhx0015.hxaudio.model.HXMusicItem;

import java.io.IOException;

@DesignerComponent(version = 1,
        description = "An extension to play audio files. <br> Developed by: Sam Carter.",
        category = ComponentCategory.EXTENSION,
        nonVisible = true,
        iconName = "aiwebres/icon.png")
@SimpleObject(external = true)
@UsesLibraries(libraries = "HXAudioPlayer.jar")
public class HxPlayer extends AndroidNonvisibleComponent implements HXMusicListener {
    /**
     * Taken from the container; Play, Resume and asset lookup in extractMetadata all need it.
     */
    private Context context;

    // Properties.
    private int startAt;
    private boolean loop = false;
    private boolean gapless = false;
    /**
     * Empty until Source is set; extractMetadata and Play both read it.
     */
    private String source = "";
    private String title = "My Title";
    private String date = "January 1, 1998";
    private String artist = "Artist";
    /**
     * Starts true and afterwards mirrors the last value passed to HXMusic.enable.
     */
    private boolean musicEnabled = true;

    public HxPlayer(ComponentContainer container) {
        super(container.$form());
        this.context = container.$context();
        // HXMusic is used through static calls, so this registration is what routes its callbacks
        // to the onMusic methods below.
        HXMusic.setListener(this);
    }

    // ═════════════════════════ PROPERTIES ═════════════════════════ //

    @SimpleProperty
    public String Artist() {
        return artist;
    }

    // An empty value reads the artist from the source file's metadata.
    @DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_STRING, defaultValue = "Artist")
    @SimpleProperty
    public void Artist(String artist) {
        // The tag is read once, at set time, from the current Source; with Source still empty,
        // extractMetadata returns null and that null is stored.
        if (artist.isEmpty()) {
            artist = extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        }
        this.artist = artist;
    }

    @SimpleProperty
    public String Date() {
        return date;
    }

    // An empty value reads the date from the source file's metadata.
    @DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_STRING, defaultValue = "January 1, 1998")
    @SimpleProperty
    public void Date(String date) {
        if (date.isEmpty()) {
            date = extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
        }
        this.date = date;
    }

    @SimpleProperty
    public int Duration() {
        // Read live from HXMusic on each call; nothing is cached here.
        return HXMusic.getDuration();
    }

    @SimpleProperty
    public boolean Gapless() {
        return gapless;
    }

    @DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_BOOLEAN, defaultValue = "false")
    @SimpleProperty(description = "Enables gapless looping.")
    public void Gapless(boolean gapless) {
        this.gapless = gapless;
    }

    @SimpleProperty
    public boolean IsPlaying() {
        return HXMusic.isPlaying();
    }

    @SimpleProperty
    public boolean Loop() {
        return loop;
    }

    @DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_BOOLEAN, defaultValue = "false")
    @SimpleProperty(description = "Specifies weather to loop the audio file or not.")
    public void Loop(boolean loop) {
        this.loop = loop;
    }

    @SimpleProperty
    public boolean MusicEnabled() {
        return musicEnabled;
    }

    @SimpleProperty
    public void MusicEnabled(boolean enabled) {
        // HXMusic is switched first; the field only records the value for the getter.
        HXMusic.enable(enabled);
        this.musicEnabled = enabled;
    }

    @SimpleFunction
    public void Pause() {
        // Unlike Resume, needs no context.
        HXMusic.pause();
    }

    @SimpleFunction(description = "Starts playing the specified audio file.")
    public void Play() {
        // Every field is read at call time, so changes to Source, Loop, Gapless, StartAt or the
        // tag text apply when Play is next called.
        HXMusic.music().load(source).title(title).artist(artist).date(date)
                .at(startAt).gapless(gapless).looped(loop).play(context);
    }

    @SimpleProperty
    public int Position() { return HXMusic.getPosition(); }

    @SimpleFunction
    public void Resume() {
        // Passes the component's context, as Play does.
        HXMusic.resume(context);
    }

    @SimpleFunction
    public void SeekTo(int position) {
        // The position is handed to HXMusic unchanged.
        HXMusic.seekTo(position);
    }

    @SimpleProperty
    public String Source() {
        return source;
    }

    @DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_ASSET)
    @SimpleProperty(description = "The audio file source that the player would play from.")
    public void Source(String source) {
        // The asset editor's "None" choice keeps the previous source instead of clearing it.
        if(source.equals("None")) return;
        this.source = source;
    }

    @SimpleProperty
    public int StartAt() {
        return startAt;
    }

    @DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_NON_NEGATIVE_INTEGER, defaultValue = "0")
    @SimpleProperty
    public void StartAt(int milliseconds) {
        // The designer editor accepts only non-negative values, but a block call stores any int
        // unchanged; Play passes it to at().
        startAt = milliseconds;
    }

    @SimpleProperty
    public String Status() {
        // The status text comes straight from HXMusic.
        return HXMusic.getStatus();
    }

    @SimpleFunction
    public void Stop() { HXMusic.stop(); }

    @SimpleProperty
    public String Title() {
        return title;
    }

    // An empty value reads the title from the source file's metadata.
    @DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_STRING, defaultValue = "My Title")
    @SimpleProperty
    public void Title(String title) {
        if (title.isEmpty()) {
            // Same rule as Artist: reads the title tag of whatever Source holds at this moment.
            title = extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        }
        this.title = title;
    }

    // Reads a tag of Source, a file's path or the bare name of an app asset. An empty Source has none.
    private String extractMetadata(int key) {
        // With no source there is no file to open, so callers store null.
        if (source.isEmpty()) return null;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            try {
                // A value such as "dir/song.mp3" is opened as a path; a bare "song.mp3" is looked
                // up among the app's assets.
                if (source.contains("/")) {
                    mediaMetadataRetriever.setDataSource(source);
                } else try (AssetFileDescriptor asset = context.getAssets().openFd(source)) {
                    // An asset's descriptor can point into a larger file, so the start offset and
                    // length are passed to read only the asset's own bytes.
                    mediaMetadataRetriever.setDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
                }
                // Android returns null for a tag the file does not carry.
                return mediaMetadataRetriever.extractMetadata(key);
            } finally {
                // Runs after the tag string has been read, so the retriever is freed on both
                // success and failure.
                mediaMetadataRetriever.release();
            }
        } catch (IOException e) {
            // An IOException, for example from openFd when the asset name doesn't exist, is
            // rethrown unchecked and reaches the caller of the setter.
            throw new IllegalArgumentException(e);
        }
    }

    // ═════════════════════════ EVENTS ═════════════════════════ //

    @SimpleEvent
    public void Buffering(String sourceUrl, String title, String date, String artist, int percent) {
        // Passes the item's details plus the buffering percent given by HXMusic.
        EventDispatcher.dispatchEvent(this, "Buffering", sourceUrl, title, date, artist, percent);
    }

    @SimpleEvent
    public void Completed(String sourceUrl, String title, String date, String artist) {
        // Raised from onMusicCompletion below.
        EventDispatcher.dispatchEvent(this, "Completed", sourceUrl, title, date, artist);
    }

    @SimpleEvent
    public void Paused(String sourceUrl, String title, String date, String artist) {
        EventDispatcher.dispatchEvent(this, "Paused", sourceUrl, title, date, artist);
    }

    @SimpleEvent
    public void Prepared(String sourceUrl, String title, String date, String artist) {
        EventDispatcher.dispatchEvent(this, "Prepared", sourceUrl, title, date, artist);
    }

    @SimpleEvent
    public void Stopped(String sourceUrl, String title, String date, String artist) {
        EventDispatcher.dispatchEvent(this, "Stopped", sourceUrl, title, date, artist);
    }

    /**
     *  MUSIC LISTENER CALLBACKS.
     **/

    @Override
    public void onMusicBufferingUpdate(HXMusicItem musicItem, int percent) {
        // Each callback copies the same four item fields in a fixed order (URL, title, date,
        // artist); the event methods take them in that order.
        Buffering(musicItem.getMusicUrl(), musicItem.getMusicTitle(), musicItem.getMusicDate(), musicItem.getMusicArtist(), percent);
    }

    @Override
    public void onMusicCompletion(HXMusicItem musicItem) {
        // The item's fields describe the item HXMusic reports, not the current property values.
        Completed(musicItem.getMusicUrl(), musicItem.getMusicTitle(), musicItem.getMusicDate(), musicItem.getMusicArtist());
    }

    @Override
    public void onMusicPause(HXMusicItem musicItem) {
        // Raised when HXMusic reports a pause.
        Paused(musicItem.getMusicUrl(), musicItem.getMusicTitle(), musicItem.getMusicDate(), musicItem.getMusicArtist());
    }

    @Override
    public void onMusicPrepared(HXMusicItem musicItem) {
        // Raised when HXMusic reports the item as prepared.
        Prepared(musicItem.getMusicUrl(), musicItem.getMusicTitle(), musicItem.getMusicDate(), musicItem.getMusicArtist());
    }

    @Override
    public void onMusicStop(HXMusicItem musicItem) {
        // Raised when HXMusic reports a stop.
        Stopped(musicItem.getMusicUrl(), musicItem.getMusicTitle(), musicItem.getMusicDate(), musicItem.getMusicArtist());
    }

}
