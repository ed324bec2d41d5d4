/*
 * Drives the plug-ins under Robolectric as a game would and collects what reaches the game as text
 * lines. start builds an activity and an advert whose load and show delegates append to a shared
 * list. run then reads the app memory, goes through Play Games start-up, reads the engine messages
 * from the log, and loads, shows and closes three ads. Work posted to the main looper, such as
 * task listeners and broadcasts, runs only while await idles it, so every step that depends on the
 * main thread goes through await.
 */
package crushing.crew.auto.chess.battle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.calnetia.common.unity.DevStatistics.MemorySizeProvider;
import com.unity3d.player.UnityPlayer;

import games.my.mrgs.MRGService;
import games.my.mrgs.advertising.MRGSAdvert;
import games.my.mrgs.advertising.internal.MRGSAdvertImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The start, not a test: plays the engine and calls the plug-ins as a game would (see the README). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameExample.ProcessMemory.class)
public class GameExample {
    @Test
    public void play() throws InterruptedException {
        // Prints rather than asserts; PluginsTest checks the same lines.
        run().forEach(System.out::println);
    }

    /** What reaches the game from each call. */
    static List<String> run() throws InterruptedException {
        List<String> lines = new ArrayList<>();
        // start sets UnityPlayer.currentActivity first; the memory reading needs it, as
        // PluginsTest expects 0.0 once it is null.
        MRGSAdvertImpl advert = start(lines);
        lines.add("Application memory: " + MemorySizeProvider.getApplicationMemory() + " MB");
        GooglePlayGames.initialize();
        GooglePlayGames.getPlayerId();
        GooglePlayGames.signIn();
        GooglePlayGames.getPlayerId();
        // A single idle lets the listeners posted to the main thread by these calls run before the
        // engine log is read.
        await(() -> true);
        ShadowLog.getLogsForTag("Unity").forEach(item -> lines.add("To the engine: " + item.msg));
        for (int i = 0; i < 3; i++) {
            // The size before the load lets await wait for this load's own delegate event, loaded
            // or error.
            int before = lines.size();
            advert.loadContent();
            await(() -> lines.size() > before);
            advert.showContent();
            // The class of the content view tells which controller showed the ad: WebView,
            // ImageView or VideoView.
            lines.add("Shown: " + shownAd().getClass().getSimpleName());
            closeAd();
        }
        return lines;
    }

    /** The device reports the PSS in KB of the setting memory.pss.kb. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // Other PSS fields stay zero, and an unset property gives 0; PluginsTest sets 204800
            // and expects it to read as 200.0 MB, that is 204800 / 1024.
            info.otherPss = Integer.getInteger("memory.pss.kb", 0);
            return new Debug.MemoryInfo[] {info};
        }
    }

    static MRGSAdvertImpl start(List<String> events) {
        // setup() moves the activity through create, start and resume, so it can host dialogs.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        MRGService.getInstance().setCurrentActivity(UnityPlayer.currentActivity);
        MRGSAdvertImpl advert = new MRGSAdvertImpl(UnityPlayer.currentActivity, false, 1);
        advert.setLoadDelegate(new MRGSAdvert.LoadDelegate() {
            public void onAdvertisingLoaded() { events.add("loaded"); }

            public void onAdvertisingLoadingError() { events.add("error"); }
        });
        // Each delegate call appends one line, which run and PluginsTest count to know when a load
        // or a show has ended.
        advert.setShowDelegate(skipped -> events.add("skipped: " + skipped));
        return advert;
    }

    static View shownAd() {
        // AdsDialog adds the close button after the content view into the same parent, so the
        // content is that parent's first child.
        return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).getParent()).getChildAt(0);
    }

    static void closeAd() throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).performClick();
        // Idling lets the broadcast that finish posts to the main thread be handled before the
        // next step.
        await(() -> true);
    }

    /** Runs the main thread's tasks until done. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds, for background loads and sends to finish.
        for (int i = 0; i < 500; i++) {
            Thread.sleep(20);
            // Robolectric runs main-looper tasks only when idled, so each round drains them before
            // checking.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }
}
