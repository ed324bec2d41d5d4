/*
 * Checks the plug-ins end to end against local campaigns: the start sequence, which campaign each
 * load gets, verification of cached files before a show, and how the end, error or crash of a
 * video is reported. JUnit makes a new instance per test, so each test gets a fresh advert from
 * GameExample.start with its own events list, and waits on that list's size to know a background
 * load or a show has ended.
 */
package crushing.crew.auto.chess.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import com.calnetia.common.unity.DevStatistics.MemorySizeProvider;
import com.unity3d.player.UnityPlayer;

import games.my.mrgs.advertising.internal.MRGSAdvertImpl;
import games.my.mrgs.advertising.internal.MRGSAdvertisingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameExample.ProcessMemory.class)
public class PluginsTest {
    private final List<String> events = new ArrayList<>();
    private final MRGSAdvertImpl advert = GameExample.start(events);
    /**
     * The campaign cache root; its listing shows which campaign folders remain.
     */
    private final File cache = MRGSAdvertisingUtils.getCacheDir(UnityPlayer.currentActivity);

    /** Loads campaign id (0: the server picks) until there are that many events. */
    private void load(int id, int count) throws InterruptedException {
        if (id > 0) {
            advert.loadContentForceCampaign(id, false, false);
        } else {
            advert.loadContent();
        }
        // count is the total expected in events so far, not the number this load adds.
        GameExample.await(() -> events.size() == count);
    }

    private static long logged(String text) {
        // Requests and metrics are logged as maps, so text such as "event=appCrashed" counts how
        // many of those metrics were sent.
        return ShadowLog.getLogsForTag("MRGS").stream().filter(item -> item.msg.contains(text)).count();
    }

    @Test
    public void theStartGetsThePssThePlayerAndEachKindOfAdOnceAndFailuresGiveZeroOrEmpty() throws Exception {
        // 204800 KB is expected to read as 200.0 MB.
        System.setProperty("memory.pss.kb", "204800");
        System.setProperty("playgames.player.id", "g-42");
        String sent = "To the engine: Main.SetGooglePlayGamesPlayerId: ";
        assertEquals(List.of("Application memory: 200.0 MB", sent, sent + "g-42", sent + "g-42",
                "loaded", "Shown: WebView", "skipped: false", "loaded", "Shown: ImageView", "skipped: false",
                "loaded", "Shown: VideoView", "skipped: true"), GameExample.run());
        // Every campaign shown in run is expected to have its folder removed, leaving the cache
        // root empty.
        assertEquals(0, cache.list().length);

        System.clearProperty("playgames.player.id");
        GooglePlayGames.signIn();
        GameExample.await(() -> true);
        // Index 3 is the fourth engine message: signing in without a player id is expected to send
        // an empty id.
        assertEquals("Main.SetGooglePlayGamesPlayerId: ", ShadowLog.getLogsForTag("Unity").get(3).msg);
        UnityPlayer.currentActivity = null;
        assertEquals(0.0, MemorySizeProvider.getApplicationMemory(), 0);
    }

    @Test
    public void loadContentGetsTheLowestUnwatchedCampaignThatFitsTheOptionsOnceATimeout() throws Exception {
        load(0, 1);
        // The size is checked without await, so this repeated load must add its event before
        // returning.
        advert.loadContent();
        assertEquals(2, events.size());
        load(3, 3);
        // A zero timeout lets the next load ask again, and with HTML5 off it must not get a
        // playable campaign.
        advert.setUpdateTimeout(0);
        advert.setHtml5supported(false);
        load(0, 4);
        advert.setOnlyVideo(true);
        load(0, 5);
        advert.showContent();
        GameExample.closeAd();
        // The campaign just shown is now in the watch history, so this video-only load is expected
        // to end in error.
        load(0, 7);
        assertEquals(List.of("loaded", "loaded", "loaded", "loaded", "loaded", "skipped: true", "error"), events);
        // Loaded campaigns stay cached, while the shown one's folder is expected to be gone.
        assertEquals(List.of("1", "2"), List.of(cache.list()).stream().sorted().toList());
    }

    @Test
    public void aChangedOrDeletedCampaignIsNotShown() throws Exception {
        load(2, 1);
        assertTrue(advert.canShowContent());
        // Overwriting a cached file changes its MD5, so canShowContent is expected to turn false,
        // clear the cache and send a localHashCheckingError metric.
        Files.write(new File(cache, "2/image.png").toPath(), new byte[] {1});
        assertFalse(advert.canShowContent());
        assertEquals(0, cache.list().length);
        // Metrics are sent off the test thread, so the log is polled.
        GameExample.await(() -> logged("event=localHashCheckingError") == 1);
        load(3, 2);
        advert.deleteCurrentCampaign();
        advert.showContent();
        // After deleteCurrentCampaign, showContent is expected to open no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, cache.list().length);
    }

    @Test
    public void aVideoEndsNotSkippedAndAnErrorOrACrashIsReportedOnceByTheNextLoad() throws Exception {
        load(3, 1);
        advert.showContent();
        // The completion listener is called directly, ending the show as not skipped.
        shadowOf((VideoView) GameExample.shownAd()).getOnCompletionListener().onCompletion(null);
        GameExample.await(() -> true);
        load(3, 3);
        advert.showContent();
        shadowOf((VideoView) GameExample.shownAd()).getOnErrorListener().onError(null, 1, 0);
        GameExample.await(() -> true);
        load(3, 5);
        advert.showContent();
        // A separate thread, joined before going on, so a crash from crashMe ends that thread
        // rather than the test's.
        Thread game = new Thread(advert::crashMe);
        game.start();
        game.join();
        // Two loads after the crash: the saved crash is expected to be reported by the first and
        // not again by the second.
        load(3, 6);
        load(3, 7);
        assertEquals(List.of("loaded", "skipped: false", "loaded", "skipped: true"), events.subList(0, 4));
        assertEquals(2, logged("event=appWasClosed"));
        assertEquals(1, logged("event=appCrashed"));
        // The video dialog from the crash run is still up; closing it puts the earlier default
        // handler back.
        GameExample.closeAd();
    }
}
