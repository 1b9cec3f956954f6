/*
 * Runs an HxPlayer inside a Robolectric activity, with no real audio. addSong registers a song
 * with ShadowMediaPlayer (its length and a 100 ms prepare delay) and its tags with
 * ShadowMediaMetadataRetriever. screen builds a Screen that records every event dispatched to it,
 * and idle advances the main looper so that the shadow player's clock moves. run plays, pauses,
 * resumes, seeks and stops in that order, idling after each step so that its effect shows, and
 * prints the state after each one. HxPlayerTest reuses SONG, addSong, screen and idle, so any
 * change to them affects both files.
 */
package io.mohamed.HxPlayer;

import static android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST;
import static android.media.MediaMetadataRetriever.METADATA_KEY_DATE;
import static android.media.MediaMetadataRetriever.METADATA_KEY_TITLE;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Form;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The start (`mvn -q test -Dtest=HxPlayerExample`): App Inventor's part on a Robolectric device.
@RunWith(RobolectricTestRunner.class)
public class HxPlayerExample {
    /**
     * No file needs to exist at this path; ShadowMediaPlayer plays it only because addSong
     * registers MediaInfo for it.
     */
    static final String SONG = "/sdcard/Music/song.mp3";

    // An app's screen: it prints and keeps each event.
    public static class Screen extends Form {
        /**
         * Each entry is the event name, a space and the argument list's toString, for example
         * "Prepared [/sdcard/Music/song.mp3, My Title, January 1, 1998, Artist]"; HxPlayerTest
         * compares these strings exactly.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public boolean dispatchEvent(AndroidNonvisibleComponent component, String eventName, Object... args) {
            String event = eventName + " " + Arrays.asList(args);
            System.out.println(event);
            events.add(event);
            // Returning true reports the event as handled, where the Form stub's own dispatchEvent
            // returns false.
            return true;
        }
    }

    static Screen screen() {
        // setup() takes the activity through create, start and resume, so the returned Screen is a
        // live Context for the player.
        return Robolectric.buildActivity(Screen.class).setup().get();
    }

    // Puts a song on the device, with its title, artist and date tags or the first of them.
    static ShadowMediaPlayer.MediaInfo addSong(String path, int lengthMs, String... tags) {
        // The second argument is the prepare delay, so playback begins 100 ms of looper time after
        // Play; that is why HxPlayerTest expects positions 100 ms short of the idle time.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(lengthMs, 100);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        int[] keys = {METADATA_KEY_TITLE, METADATA_KEY_ARTIST, METADATA_KEY_DATE};
        // Passing fewer tags than three leaves the later keys unset, which HxPlayerTest reads back
        // as null; a fourth tag would run past keys and throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < tags.length; i++) ShadowMediaMetadataRetriever.addMetadata(path, keys[i], tags[i]);
        return info;
    }

    static void idle(long ms) {
        // The shadow player's prepare, playback position and completion only advance when the
        // paused main looper runs, so every step that should take time must be followed by idle.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void print(String step, HxPlayer player) {
        System.out.println(step + ": " + player.Status() + ", Duration " + player.Duration()
                + ", Position " + player.Position() + ", IsPlaying " + player.IsPlaying());
    }

    @Test
    public void run() {
        addSong(SONG, 180_000, "Morning Song", "The Singer", "2020");
        HxPlayer player = new HxPlayer(screen());
        player.Source(SONG);
        player.StartAt(10_000);
        // Per emptyTagsReadTheSourceAndNoneKeepsIt, an empty tag is read from the source's
        // metadata, giving "Morning Song", "The Singer" and "2020" here.
        player.Title("");
        player.Artist("");
        player.Date("");

        player.Play();
        // Prepare finishes at 100 ms and playback starts at 10000, so this step prints Position
        // 10900, as playReportsPreparedAndPlaysFromStartAt expects.
        idle(1_000);
        print("Play", player);
        player.Pause();
        idle(1_000);
        print("Pause", player);
        player.Resume();
        // The position stays frozen while paused, then grows by 2000, so this step prints 12900.
        idle(2_000);
        print("Resume", player);
        player.SeekTo(60_000);
        idle(100);
        print("SeekTo 60000", player);
        // Stop takes effect at once, so no idle comes before the print.
        player.Stop();
        print("Stop", player);
    }
}
