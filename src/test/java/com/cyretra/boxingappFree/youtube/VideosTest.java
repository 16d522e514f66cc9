/*
 * Robolectric tests that drive the main menu, the all-videos grid and the video screen against a
 * local PlaylistServer, checking both the screens and what StaticData holds and saves. Each test
 * starts from TestProcess.restart() and a fresh server, and every AsyncTask is routed to a paused
 * executor, so network work only runs when a test calls settle(). That lets a test check a screen
 * mid-request (progress shown), then settle and check the result. The activities, StaticData's
 * stored list and next-sync time, and the PreviewYoutubeImages folder under the files dir form the
 * shared state the assertions read.
 */
package com.cyretra.boxingappFree.youtube;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretra.boxingappFree.MainActivity;
import com.cyretra.boxingappFree.R;
import com.cyretra.boxingappFree.TestProcess;
import com.cyretra.boxingappFree.objects.StaticData;
import com.cyretra.boxingappFree.objects.YoutubeVideoObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import playlist.PlaylistServer;

/**
 * The main menu's video strip and links, video synchronisation, the all-videos grid and the video
 * screen, run against the playlist stand-in (stubs/playlist), which the https URLs reach as on a phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w900dp-h1200dp")
public class VideosTest {

    /** The stand-in's playlist (stubs/playlist/videos.txt) less its items without a medium thumbnail. */
    private static final List<String> STORED = asList("jabDrill001", "crossFlow02", "uppercut004", "slipRoll005",
            "comboMix007", "coolDown008");
    /**
     * 6 h × 60 min × 60 s × 1000 ms = 21,600,000 ms, the gap the tests expect between a successful
     * sync and the next one.
     */
    private static final long SIX_HOURS = 6 * 60 * 60 * 1000L;

    private PlaylistServer server;
    /**
     * AsyncTask work queued here does not run until runAll() is called, which is what keeps
     * requests pending until settle().
     */
    private final PausedExecutorService network = new PausedExecutorService();

    @Before
    public void setUp() throws Exception {
        // Starts each test from the same StaticData state, before any activity is built.
        TestProcess.restart();
        // Must come before any activity is created, or the first sync's AsyncTask would use the
        // default executor instead of the paused one.
        ShadowPausedAsyncTask.overrideExecutor(network);
        server = PlaylistServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // The server is stopped first so nothing is still served while the process state is reset.
        server.stop();
        TestProcess.restart();
    }

    /** Lets the requests run and their answers reach the main thread, until nothing is left. */
    private void settle() {
        // Idling the main looper can start new tasks (an answer may start the next request), and
        // running tasks posts their answers back. So the two alternate until runAll() reports that
        // no task ran.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (network.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity mainMenu() {
        // Building from the launcher intent starts MainActivity as a tap on the app icon would;
        // setup() runs it through create, start and resume.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cyretra.boxingappFree");
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private static <T extends Activity> T opened(Activity from, Class<T> screen) {
        // getNextStartedActivity() takes the intent off the queue, so each started screen can be
        // checked only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The same intent is reused so the new screen gets the extras the caller put in it.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static List<String> storedIds() {
        List<String> ids = new ArrayList<>();
        // Keeps StaticData's order, which the tests compare with STORED element by element.
        for (YoutubeVideoObject video : StaticData.sharedData().getYoutubeVideoObjectList()) {
            ids.add(video.getVideoId());
        }
        return ids;
    }

    /** The titles a list shows, each checked to show the preview cached for its video. */
    private static List<String> shown(RecyclerView list, int title_id, int preview_id) {
        List<String> titles = new ArrayList<>();
        // Only the children the RecyclerView has laid out are counted, so the totals depend on the
        // w900dp-h1200dp screen set in @Config.
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            titles.add(((TextView) cell.findViewById(title_id)).getText().toString());
            BitmapDrawable preview = (BitmapDrawable) ((ImageView) cell.findViewById(preview_id)).getDrawable();
            assertEquals(32, preview.getBitmap().getWidth());
            // Cell i is assumed to show STORED.get(i); Robolectric records the path a bitmap was
            // decoded from, which must be that video's file in the preview cache.
            assertTrue(shadowOf(preview.getBitmap()).getCreatedFromPath().endsWith(
                    "/PreviewYoutubeImages/" + STORED.get(i) + "_mqdefault.jpg"));
        }
        return titles;
    }

    /** From the main menu with nothing stored, every page is read, stored, saved, the previews cached. */
    @Test
    public void mainMenuWithNothingStoredSynchronises() throws Exception {
        MainActivity main = mainMenu();
        // Before settle() no request has run, so the list is still empty.
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_no_video).getVisibility());
        // Taken before the sync runs so the next-sync time can be bounded on both sides.
        long before = System.currentTimeMillis();
        settle();
        long next = StaticData.sharedData().getTimeNextSync();
        // If before is 1,000 and the clock reads 1,500 after settle, next must lie between
        // 21,601,000 and 21,601,500.
        assertTrue(next >= before + SIX_HOURS && next <= System.currentTimeMillis() + SIX_HOURS);
        assertEquals(STORED, storedIds());
        // Index 3 is slipRoll005 in STORED.
        YoutubeVideoObject slip = StaticData.sharedData().getYoutubeVideoObjectAtIndex(3);
        assertEquals("Slip and roll", slip.getTitle());
        assertEquals("Defence drill: slip the jab, roll under the hook.", slip.getDescriptionVideo());

        // After this restart the list and the next-sync time must come back from what was saved,
        // not from memory.
        TestProcess.restart();
        assertEquals(STORED, storedIds());
        assertEquals(next, (long) StaticData.sharedData().getTimeNextSync());
        // One cached preview for each of the six stored videos.
        assertEquals(6, new File(main.getFilesDir(), "PreviewYoutubeImages").list().length);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.text_no_video).getVisibility());
    }

    /** The strip (five videos at most) opens a video, the all-videos button the grid, the links their pages. */
    @Test
    public void mainMenuStripAndButtons() {
        MainActivity main = mainMenu();
        settle();
        RecyclerView strip = main.findViewById(R.id.videos_collection_view);
        // Only the first five of the six stored videos appear; coolDown008 is left out of the
        // strip.
        assertEquals(asList("Jab drill for beginners", "Cross and footwork", "Uppercuts on the heavy bag", "Slip and roll",
                "Four-punch combos"), shown(strip, R.id.youtube_cell_title, R.id.youtube_cell_preview));

        // Child 1 is crossFlow02, whose id, title and description must travel as extras.
        strip.getChildAt(1).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(YouTubeVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("crossFlow02", video.getStringExtra("video_id"));
        assertEquals("Cross and footwork", video.getStringExtra("title"));
        assertEquals("Step in, throw the cross, pivot out.", video.getStringExtra("description"));
        main.findViewById(R.id.all_videos_btn).performClick();
        assertEquals(VideosListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // links and hosts are parallel arrays: the button at i must open a page on the host at i.
        int[] links = {R.id.shop_btn, R.id.skip_ropes_btn, R.id.apparel_btn, R.id.youtube_btn};
        String[] hosts = {"www.boxingshop.example", "www.jumpropes.example", "www.apparel.example", "www.youtube.com"};
        for (int i = 0; i < links.length; i++) {
            main.findViewById(links[i]).performClick();
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(hosts[i], page.getData().getHost());
        }
        // With activity checking on, a VIEW intent that no installed activity handles fails, so
        // the click below must fall back to a toast.
        shadowOf(main.getApplication()).checkActivities(true);
        main.findViewById(R.id.youtube_btn).performClick();
        assertEquals("No application can handle this request. Please install a web browser to open this link.",
                ShadowToast.getTextOfLatestToast());
    }

    /** The grid shows every stored video; refresh shows progress and fills it; a tap opens a video; back. */
    @Test
    public void allVideosRefreshFillsGrid() {
        // The first sync fails, so the grid opens empty and the refresh below has work to do.
        server.setAvailable(false);
        MainActivity main = mainMenu();
        settle();
        main.findViewById(R.id.all_videos_btn).performClick();
        VideosListActivity all = opened(main, VideosListActivity.class);
        RecyclerView grid = all.findViewById(R.id.content_youtube_video);
        assertEquals(0, grid.getChildCount());
        assertEquals(View.VISIBLE, all.findViewById(R.id.text_no_video_collection).getVisibility());

        server.setAvailable(true);
        all.findViewById(R.id.refresh_btn).performClick();
        // The refresh request is still queued on the paused executor, so the progress bar is
        // caught while visible.
        assertEquals(View.VISIBLE, all.findViewById(R.id.progressBar).getVisibility());
        settle();
        assertEquals(View.GONE, all.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.INVISIBLE, all.findViewById(R.id.text_no_video_collection).getVisibility());
        assertEquals(asList("Jab drill for beginners", "Cross and footwork", "Uppercuts on the heavy bag", "Slip and roll",
                "Four-punch combos", "Cool-down stretch"), shown(grid, R.id.collection_youtube_cell_title, R.id.collection_youtube_cell_preview));

        // Child 5 is coolDown008, the video the strip leaves out.
        grid.getChildAt(5).performClick();
        assertEquals("coolDown008", shadowOf(all).getNextStartedActivity().getStringExtra("video_id"));
        all.findViewById(R.id.back_btn).performClick();
        assertTrue(all.isFinishing());
    }

    /** The video screen shows the video, the player cues it, share sends the watch link, back closes. */
    @Test
    public void videoScreenCuesSharesAndCloses() {
        MainActivity main = mainMenu();
        settle();
        ((RecyclerView) main.findViewById(R.id.videos_collection_view)).getChildAt(2).performClick();
        YouTubeVideoActivity screen = opened(main, YouTubeVideoActivity.class);
        assertEquals("Uppercuts on the heavy bag", ((TextView) screen.findViewById(R.id.title_youtube_video)).getText().toString());
        assertEquals("Short uppercuts, rotate the hips.", ((TextView) screen.findViewById(R.id.description_youtube_video)).getText().toString());
        ViewGroup player = screen.findViewById(R.id.youtube_view);
        // The player view's first child shows the id it was cued with.
        assertEquals("uppercut004", ((TextView) player.getChildAt(0)).getText().toString());

        screen.findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://youtube.com/watch?v=uppercut004", share.getStringExtra(Intent.EXTRA_TEXT));
        screen.findViewById(R.id.back_btn).performClick();
        assertTrue(screen.isFinishing());

        // Without the key in the manifest the player is left alone and the error dialog shows.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName())
                .applicationInfo.metaData.remove("youtube_api_key");
        // No dialog yet, so the one checked at the end can only come from the second opening.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ((RecyclerView) main.findViewById(R.id.videos_collection_view)).getChildAt(2).performClick();
        screen = opened(main, YouTubeVideoActivity.class);
        // Empty text means the player was never cued.
        assertEquals("", ((TextView) ((ViewGroup) screen.findViewById(R.id.youtube_view)).getChildAt(0)).getText().toString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** A failing server leaves the stored list, the next-sync time and both screens as they were, progress hidden. */
    @Test
    public void failingServerChangesNothing() {
        MainActivity main = mainMenu();
        settle();
        long next = StaticData.sharedData().getTimeNextSync();
        // With the server down and the next-sync time at 0, the new main menu tries a sync that
        // must fail.
        server.setAvailable(false);
        StaticData.sharedData().setTimeNextSync(0L);
        main = mainMenu();
        settle();
        assertEquals(STORED, storedIds());
        // A failed sync leaves the time at 0 rather than moving it forward.
        assertEquals(0L, (long) StaticData.sharedData().getTimeNextSync());
        // The strip is still filled from the stored list.
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.videos_collection_view)).getChildCount());
        StaticData.sharedData().setTimeNextSync(next);

        main.findViewById(R.id.all_videos_btn).performClick();
        VideosListActivity all = opened(main, VideosListActivity.class);
        all.findViewById(R.id.refresh_btn).performClick();
        // viewIndicator is visible while the refresh request is still pending.
        assertEquals(View.VISIBLE, all.findViewById(R.id.viewIndicator).getVisibility());
        settle();
        assertEquals(View.GONE, all.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.INVISIBLE, all.findViewById(R.id.viewIndicator).getVisibility());
        // The grid still shows all six stored videos after the failed refresh.
        assertEquals(6, ((RecyclerView) all.findViewById(R.id.content_youtube_video)).getChildCount());
        assertEquals(STORED, storedIds());

        server.setAvailable(true);
        server.setSignInPage(true);         // a 200 that is no playlist page fails the refresh as well
        all.findViewById(R.id.refresh_btn).performClick();
        settle();
        assertEquals(View.GONE, all.findViewById(R.id.progressBar).getVisibility());
        assertEquals(STORED, storedIds());
    }

    /** A refresh ends on the grid whether it ended while the grid was away or is still running when it comes back. */
    @Test
    public void refreshEndsOnTheGridAfterItWasAway() {
        // The first sync fails so the refresh on the grid is the one that fills it.
        server.setAvailable(false);
        MainActivity main = mainMenu();
        settle();
        server.setAvailable(true);
        main.findViewById(R.id.all_videos_btn).performClick();
        ActivityController<VideosListActivity> grid = Robolectric.buildActivity(VideosListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        VideosListActivity all = grid.get();
        all.findViewById(R.id.refresh_btn).performClick();
        // Paused before settle(), so the answer arrives while the grid is away.
        grid.pause();
        settle();
        grid.resume();
        settle();
        assertEquals(View.GONE, all.findViewById(R.id.progressBar).getVisibility());
        assertEquals(6, ((RecyclerView) all.findViewById(R.id.content_youtube_video)).getChildCount());
        // A successful refresh moves the next sync into the future.
        assertTrue(StaticData.sharedData().getTimeNextSync() > System.currentTimeMillis());

        all.findViewById(R.id.refresh_btn).performClick();
        // The second refresh is still pending across pause and resume, and only runs in the
        // settle() after the grid is back.
        grid.pause();
        grid.resume();
        settle();
        assertEquals(View.GONE, all.findViewById(R.id.progressBar).getVisibility());
    }

    /**
     * The next sync from the main menu (its time passed) starts the list afresh rather than adding to it, and a
     * preview already cached under its name (last two URL segments) is kept.
     */
    @Test
    public void nextSyncReplacesListAndKeepsCachedPreviews() throws Exception {
        mainMenu();
        settle();
        File cached = new File(RuntimeEnvironment.getApplication().getFilesDir(), "PreviewYoutubeImages/jabDrill001_mqdefault.jpg");
        // Overwrites the cached preview with three bytes, so a fresh download would be seen as a
        // changed length.
        Files.write(cached.toPath(), new byte[] {1, 2, 3});
        // A next-sync time of 0 makes the next main menu sync again.
        StaticData.sharedData().setTimeNextSync(0L);
        mainMenu();
        settle();
        // Equal to STORED, not twelve ids, so the second sync replaced the list instead of
        // appending to it.
        assertEquals(STORED, storedIds());
        assertTrue(StaticData.sharedData().getTimeNextSync() > System.currentTimeMillis());
        // Still three bytes, so the file already cached under that name was not downloaded again.
        assertEquals(3, cached.length());
    }
}
