/*
 * Checks HxPlayer against Robolectric's shadow media player. Before each test, setUp registers a
 * 180 s song, builds a recording Screen and sets the song as Source. Each test advances the main
 * looper with idle, then compares the Screen's recorded event strings and the player's Status,
 * Position, Duration and IsPlaying. Event arguments are the source followed by three tag values;
 * these tests expect "My Title", "January 1, 1998" and "Artist", in that order, for a song whose
 * tags were never set.
 */
package io.mohamed.HxPlayer;

import static io.mohamed.HxPlayer.HxPlayerExample.SONG;
import static io.mohamed.HxPlayer.HxPlayerExample.addSong;
import static io.mohamed.HxPlayer.HxPlayerExample.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HxPlayerTest {
    private HxPlayerExample.Screen screen;
    private HxPlayer player;
    /**
     * Kept so that a test can schedule shadow events at playback offsets of this song, as
     * bufferingUpdateReachesBufferingEvent does.
     */
    private ShadowMediaPlayer.MediaInfo song;

    @Before
    public void setUp() {
        song = addSong(SONG, 180_000);
        screen = HxPlayerExample.screen();
        player = new HxPlayer(screen);
        player.Source(SONG);
    }

    private static String event(String name) {
        // Builds the exact string Screen records, which is name, space, then the argument list's
        // toString.
        return name + " [" + SONG + ", My Title, January 1, 1998, Artist]";
    }

    @Test
    public void playReportsPreparedAndPlaysFromStartAt() {
        player.StartAt(10_000);
        player.Play();
        idle(1_000);
        assertEquals(List.of(event("Prepared")), screen.events);
        assertTrue(player.IsPlaying());
        assertEquals(180_000, player.Duration());
        // Prepare takes 100 ms, the player seeks to 10000 and then plays for the remaining 900 ms
        // of the idle: 10000 + 900 = 10900.
        assertEquals(10_900, player.Position());

        player.Source("/sdcard/Music/missing.mp3");
        // A path with no registered MediaInfo cannot be opened by the shadow, so the failure shows
        // at once, with no idle needed.
        player.Play();
        assertFalse(player.IsPlaying());
        assertEquals("NOT READY", player.Status());
    }

    @Test
    public void pauseResumeSeekToAndStop() {
        player.Play();
        idle(1_000);
        player.Pause();
        idle(1_000);
        // Index 0 holds Prepared, so Paused must be the second event.
        assertEquals(event("Paused"), screen.events.get(1));
        assertEquals("PAUSED", player.Status());
        assertFalse(player.IsPlaying());
        // The player plays 1000 − 100 = 900 ms before the pause, and the second idle adds nothing
        // while paused.
        assertEquals(900, player.Position());

        player.Resume();
        idle(1_000);
        assertEquals("PLAYING", player.Status());
        // 900 + 1000 = 1900; a different result would mean Resume restarted or re-seeked the song.
        assertEquals(1_900, player.Position());
        player.SeekTo(60_000);
        idle(100);
        // 60000 after the seek plus 100 ms of idle gives 60100.
        assertEquals(60_100, player.Position());

        player.Stop();
        // Index 2 holds Stopped, which also proves that Resume and SeekTo dispatch no event.
        assertEquals(event("Stopped"), screen.events.get(2));
        assertEquals("STOPPED", player.Status());
        assertFalse(player.IsPlaying());
    }

    @Test
    public void endOfSongCompletesUnlessLooped() {
        // Registering the same path again replaces setUp's 180 s MediaInfo. The new length applies
        // because Play opens the path only now: the song ends at 100 + 2000 = 2100 ms, inside the
        // 3000 ms idle.
        addSong(SONG, 2_000);
        player.Play();
        idle(3_000);
        assertEquals(List.of(event("Prepared"), event("Completed")), screen.events);
        assertEquals("COMPLETED", player.Status());

        // Both plain looping and gapless looping are tried. A 5000 ms idle spans more than two
        // 2000 ms passes, so a lone Prepared event and a still-playing player show that no pass
        // ended in Completed.
        for (boolean gapless : new boolean[] {false, true}) {
            screen.events.clear();
            player.Loop(true);
            player.Gapless(gapless);
            player.Play();
            idle(5_000);
            assertEquals(List.of(event("Prepared")), screen.events);
            assertTrue(player.IsPlaying());
        }
    }

    @Test
    public void emptyTagsReadTheSourceAndNoneKeepsIt() {
        // Registers only a title and an artist for SONG, so the date key stays unset and Date is
        // expected to be null.
        addSong(SONG, 180_000, "Tagged Title", "Tagged Artist");
        // "None" is expected to leave the current Source as SONG, so the empty tags below are read
        // from SONG.
        player.Source("None");
        player.Title("");
        player.Artist("");
        player.Date("");
        assertEquals(SONG, player.Source());
        assertEquals("Tagged Title", player.Title());
        assertEquals("Tagged Artist", player.Artist());
        assertNull(player.Date());

        // A device refuses an empty path.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(""), new IllegalArgumentException());
        player.Source("");
        player.Title("");
        // The expectation is that a failing metadata read leaves Title null instead of throwing.
        assertNull(player.Title());
    }

    @Test
    public void musicDisabledPlaysNothing() {
        player.MusicEnabled(false);
        player.Play();
        idle(1_000);
        // With music disabled, Play is expected to prepare nothing, so not even Prepared is
        // dispatched.
        assertTrue(screen.events.isEmpty());

        player.MusicEnabled(true);
        // Enabling music again must let Play work once more, from the same Source.
        player.Play();
        idle(1_000);
        assertEquals(List.of(event("Prepared")), screen.events);
    }

    @Test
    public void bufferingUpdateReachesBufferingEvent() {
        // At 500 ms of playback (about 600 ms of looper time, after the 100 ms prepare), this
        // reads the listener that the player registered on the MediaPlayer from its private field,
        // then calls it with 42 percent, as a device would while buffering.
        song.scheduleEventAtOffset(500, (mp, shadow) -> ReflectionHelpers
                .<MediaPlayer.OnBufferingUpdateListener>getField(mp, "mOnBufferingUpdateListener").onBufferingUpdate(mp, 42));
        player.Play();
        idle(1_000);
        // The percent is appended after the tags, and the event follows Prepared at index 1.
        assertEquals("Buffering [" + SONG + ", My Title, January 1, 1998, Artist, 42]", screen.events.get(1));
    }
}
