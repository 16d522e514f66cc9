/*
 * Robolectric tests for the expansion-file gate and for the virtual padwork workout. Each test
 * registers its own folder as external storage and gets the obb path inside it; clipsZip builds,
 * once per class, a zip of small entries named like the clips plus a padding entry that brings it
 * to OBB_SIZE, and tests hard-link it to that path. Workout tests play the workout service's part
 * with broadcasts, learn which clip plays from the VideoView's URI, and end each clip by calling
 * its completion listener. They then check the clip group, stance suffix, playback speed and
 * running punch total.
 */
package com.cyretra.boxingappFree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.*;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyretra.boxingappFree.downloader.SampleDownloaderService;
import com.cyretra.boxingappFree.objects.ObbChecker;
import com.cyretra.boxingappFree.objects.StaticData;
import com.cyretra.boxingappFree.objects.VideoZipUriProvider;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/**
 * The expansion file request and virtual padwork, with an expansion file made here: a zip of stand-in
 * clips named as WorkoutActivity lists them, padded to the exact size ObbChecker expects.
 */
@RunWith(RobolectricTestRunner.class)
public class PadworkTest {

    /**
     * The only length ObbChecker accepts, as expansionFileCountsOnlyWithItsExactSize shows; both
     * the sized files and the generated zip are set to it.
     */
    private static final long OBB_SIZE = 105868535L;
    /**
     * Main expansion file at version 60; a version-59 file of the right size is not counted.
     */
    private static final String OBB_NAME = "main.60.com.cyretra.boxingappFree.obb";
    /**
     * Matches a clip URI from the provider and captures the clip name and the stance suffix, so a
     * URI ending in vc18_sp.mp4 yields vc18 and _sp.
     */
    private static final Pattern CLIP_URI =
            Pattern.compile("content://com\\.cyretra\\.boxingappFree\\.objects\\.VideoZipUriProvider/(vc\\d+)(_ortx|_sp)\\.mp4");
    // the clips of each group and the punches each clip counts
    private static final List<String> TWO = Arrays.asList("vc1", "vc4", "vc7", "vc10", "vc13", "vc16", "vc19", "vc22", "vc25");
    private static final List<String> THREE = Arrays.asList("vc2", "vc5", "vc8", "vc11", "vc14", "vc17", "vc20", "vc23", "vc26");
    private static final List<String> FOUR = Arrays.asList("vc3", "vc9", "vc12", "vc21", "vc24", "vc27");
    /**
     * Clips in this list add five punches each in the clip-rules test.
     */
    private static final List<String> FOUR_PLUS = Arrays.asList("vc6", "vc15", "vc18");
    /**
     * PARTS is indexed by the GROUPS entries; the four lists together hold vc1 to vc27 once each,
     * the 27 clips clipsZip writes per stance.
     */
    private static final List<List<String>> PARTS = Arrays.asList(TWO, THREE, FOUR, FOUR_PLUS);
    // the parts of each VirtualWorkoutType: 2, 3, 4+, 2 & 3, 3 & 4, all
    private static final int[][] GROUPS = {{0}, {1}, {2, 3}, {0, 1}, {1, 2}, {0, 1, 2, 3}};

    /**
     * One root for the whole class, so the zip cached in clips_zip stays valid across tests while
     * each test adds its own subfolder.
     */
    @ClassRule
    public static TemporaryFolder storage = new TemporaryFolder();
    private static File clips_zip;

    private Application app;

    /** Keeps the speed it is given. */
    static class Player extends MediaPlayer {
        /**
         * Stays -1 unless setPlaybackParams is called; the override keeps the speed without
         * passing it on to MediaPlayer.
         */
        float speed = -1;

        @Override public void setPlaybackParams(PlaybackParams params) { speed = params.getSpeed(); }
    }

    @Before
    public void setUp() throws Exception {
        TestProcess.restart();
        app = RuntimeEnvironment.getApplication();
        StaticData.setContext(app);
        // Every media source reports a 1000 ms duration and no preparation delay, so players on
        // clip URIs prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void mainMenuRequestsTheFileOnEveryResumeWhileItIsMissing() throws Exception {
        File obb = obbIn("menu");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Built from the launcher intent so the pending intent given to the downloader can be
        // checked against a launcher start of the main menu.
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class, launcher).setup();

        Intent request = downloadRequest();
        assertNotNull(request);
        PendingIntent reopen = request.getParcelableExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT);
        assertTrue(shadowOf(reopen).isActivityIntent());
        Intent saved = shadowOf(reopen).getSavedIntent();
        assertEquals(MainActivity.class.getName(), saved.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, saved.getAction());
        assertTrue(saved.hasCategory(Intent.CATEGORY_LAUNCHER));
        // the service it names: the licence is refused, nothing comes
        Robolectric.buildService(SampleDownloaderService.class, request).create().startCommand(0, 1);
        assertFalse(obb.exists());

        // While the file is still missing, each resume sends the request again.
        menu.pause().resume();
        assertNotNull(downloadRequest());

        // Once a file of the exact size exists, a resume starts no downloader service.
        sized(obb, OBB_SIZE);
        menu.pause().resume();
        assertNull(downloadRequest());
    }

    @Test
    public void expansionFileCountsOnlyWithItsExactSize() throws Exception {
        assertFalse(ObbChecker.isExpansionFilesDelivered(app)); // no external storage
        File obb = obbIn("sizes");
        assertFalse(ObbChecker.isExpansionFilesDelivered(app));
        // A file from another version does not count, even at the right size.
        sized(new File(obb.getParentFile(), "main.59.com.cyretra.boxingappFree.obb"), OBB_SIZE);
        assertFalse(ObbChecker.isExpansionFilesDelivered(app));
        // One byte off in either direction fails, and the check leaves the file's length as it
        // was.
        for (long size : new long[] {OBB_SIZE - 1, OBB_SIZE + 1}) {
            sized(obb, size);
            assertFalse(ObbChecker.isExpansionFilesDelivered(app));
            assertEquals(size, obb.length()); // kept on disk
        }
        sized(obb, OBB_SIZE);
        assertTrue(ObbChecker.isExpansionFilesDelivered(app));
    }

    @Test
    public void padworkNeedsTheFileThenPlaysClipsUpToTheResultScreen() throws Exception {
        File obb = obbIn("padwork");
        WorkoutSettingsActivity settings = Robolectric.buildActivity(WorkoutSettingsActivity.class).setup().get();
        // Picker values are enum ordinals: padwork mode, the 3-punch workout and pressure
        // intensity, then southpaw video.
        pick(settings, R.id.mode_btn, StaticData.ModeType.MODE_VIRTUAL_PADWORK.ordinal());
        pick(settings, R.id.workout_btn, StaticData.VirtualWorkoutType.PUNCHES_3.ordinal());
        pick(settings, R.id.intensity_btn, StaticData.IntensityType.INTENSITY_PRESSURE.ordinal());
        settings.findViewById(R.id.video_southpaw).performClick();

        // Without the file, start shows the missing-file dialog and starts no activity.
        settings.findViewById(R.id.start_workout_btn).performClick();
        AlertDialog missing = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(missing.isShowing());
        assertEquals("Expansion file is missing", shadowOf(missing).getTitle().toString());
        assertNull(shadowOf(settings).getNextStartedActivity());
        missing.dismiss();

        // A hard link puts the class's zip at the obb path without copying it.
        Files.createLink(obb.toPath(), clipsZip().toPath());
        settings.findViewById(R.id.start_workout_btn).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(WorkoutActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<WorkoutActivity> screen = Robolectric.buildActivity(WorkoutActivity.class, next).setup();
        WorkoutActivity workout = screen.get();
        assertEquals("3 punch combos", ((TextView) workout.findViewById(R.id.workout_lbl)).getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, workout.getRequestedOrientation());

        // the workout service's broadcasts
        broadcast("ROUND_DID_START", 1);
        LinearLayout video = workout.findViewById(R.id.video_layout);
        assertEquals(View.VISIBLE, video.getVisibility());
        VideoView clip = (VideoView) video.getChildAt(0);
        assertTrue(THREE.contains(clipName(clip, "_sp")));
        Player player = prepare(clip);
        // Pressure intensity plays at 1.08x.
        assertEquals(1.08f, player.speed, 0f);
        assertTrue(player.isPlaying());

        // video mode follows the sensor: turned, the same screen goes on with its clip, laid out for landscape
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange(app.getResources().getConfiguration());
        // The same VideoView is still in place, and the video layout is now anchored below the top
        // bar.
        assertSame(clip, video.getChildAt(0));
        assertEquals(R.id.top_bar, ((ConstraintLayout.LayoutParams) video.getLayoutParams()).topToBottom);

        // Start/pause toggles the player each time.
        workout.findViewById(R.id.start_pause).performClick();
        assertFalse(player.isPlaying());
        workout.findViewById(R.id.start_pause).performClick();
        assertTrue(player.isPlaying());

        // Completion swaps in a new VideoView showing another clip from the same group.
        shadowOf(clip).getOnCompletionListener().onCompletion(player);
        clip = (VideoView) video.getChildAt(0);
        assertTrue(THREE.contains(clipName(clip, "_sp")));

        // Rest hides the video and stops its clip; the next round shows a new clip.
        broadcast("REST_DID_START", 0);
        assertEquals(View.INVISIBLE, video.getVisibility());
        assertEquals(ShadowVideoView.STOP, shadowOf(clip).getCurrentVideoState());
        broadcast("ROUND_DID_START", 2);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertTrue(THREE.contains(clipName((VideoView) video.getChildAt(0), "_sp")));

        // Three clips from the 3-punch group were shown (two in round 1, one in round 2), so the
        // result screen counts 3 * 3 = 9.
        broadcast("FINISH_ALL_ROUNDS", 0);
        Intent result = shadowOf(workout).getNextStartedActivity();
        assertEquals(WorkoutResultActivity.class.getName(), result.getComponent().getClassName());
        Activity done = Robolectric.buildActivity(WorkoutResultActivity.class, result).setup().get();
        assertEquals("9", ((TextView) done.findViewById(R.id.total_punches_lbl)).getText().toString());
    }

    @Test
    public void clipsFollowTheGroupStanceAndIntensity() throws Exception {
        Files.createLink(obbIn("rules").toPath(), clipsZip().toPath());
        float[] speeds = {1.0f, 1.08f, 1.16f, 1.24f};
        // Only the first six workout types, which GROUPS covers; intensity and stance come from
        // the ordinal so all four intensities and both stances occur, for example ordinal 5 gives
        // intensity 1, padwork type 1 and the _sp suffix.
        for (StaticData.VirtualWorkoutType type : Arrays.copyOf(StaticData.VirtualWorkoutType.values(), 6)) {
            Set<String> group = new HashSet<>();
            for (int part : GROUPS[type.ordinal()]) {
                group.addAll(PARTS.get(part));
            }
            int intensity = type.ordinal() % 4;
            String stance = type.ordinal() % 2 == 0 ? "_ortx" : "_sp";
            StaticData data = StaticData.sharedData();
            data.setActualModeType(StaticData.ModeType.MODE_VIRTUAL_PADWORK);
            data.setActualVirtualWorkout(type);
            data.setActualIntensity(StaticData.IntensityType.values()[intensity]);
            data.setActualVirtualPadworkType(StaticData.VirtualPadworkType.values()[type.ordinal() % 2]);
            data.setTotalPunchesValue(0);
            ActivityController<WorkoutActivity> workout = Robolectric.buildActivity(WorkoutActivity.class).setup();
            broadcast("ROUND_DID_START", 1);
            LinearLayout video = workout.get().findViewById(R.id.video_layout);
            Player player = prepare((VideoView) video.getChildAt(0));
            assertEquals(speeds[intensity], player.speed, 0f);
            Set<String> played = new HashSet<>();
            int punches = 0;
            // Each of the 400 clips must be in the group and must raise the total by its punch
            // count as soon as it is shown; afterwards every clip of the group must have been seen
            // at least once.
            for (int i = 0; i < 400; i++) {
                VideoView clip = (VideoView) video.getChildAt(0);
                String name = clipName(clip, stance);
                assertTrue(type + " " + name, group.contains(name));
                played.add(name);
                punches += TWO.contains(name) ? 2 : THREE.contains(name) ? 3 : FOUR.contains(name) ? 4 : 5;
                assertEquals(punches, data.getTotalPunchesValue());
                shadowOf(clip).getOnCompletionListener().onCompletion(player);
            }
            assertEquals(group, played);
            workout.pause().stop().destroy(); // its receiver would take the next broadcasts' extras
        }
    }

    @Test
    public void providerServesTheClipsOfTheFile() throws Exception {
        Files.createLink(obbIn("provider").toPath(), clipsZip().toPath());
        // Both stances, and clips from both ends of the numbering.
        for (String clip : new String[] {"vc1_ortx", "vc18_sp", "vc27_sp"}) {
            // not closed: ParcelFileDescriptor.close needs java.io opened to Robolectric (JDK 17)
            ParcelFileDescriptor served = app.getContentResolver().openFileDescriptor(VideoZipUriProvider.buildUri(clip + ".mp4"), "r");
            try (InputStream in = new FileInputStream(served.getFileDescriptor())) {
                // The provider serves the entry's raw bytes, which clipsZip wrote as "clip "
                // followed by the entry name.
                assertEquals("clip " + clip, new String(in.readAllBytes(), "UTF-8"));
            }
        }
        // vc28 is past the 27 clips in the zip, so opening it fails.
        assertThrows(FileNotFoundException.class,
                () -> app.getContentResolver().openFileDescriptor(VideoZipUriProvider.buildUri("vc28_sp.mp4"), "r"));
    }

    /** Where the obb file goes on a fresh external storage (not made here). */
    private File obbIn(String folder) {
        // A new folder per test, so the obb directory starts empty; mkdirs makes only the
        // directory, and the file is left for the test to create.
        ShadowEnvironment.addExternalDir(new File(storage.getRoot(), folder).getPath());
        File dir = app.getObbDir();
        dir.mkdirs();
        return new File(dir, OBB_NAME);
    }

    private static void sized(File file, long size) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // Truncates or extends the file to the given length without writing its contents.
            raf.setLength(size);
        }
    }

    /**
     * Idles first so work posted by the resume has run, then drains the started-service queue;
     * services of other classes are consumed along the way, so a later call sees only newer
     * requests.
     */
    private Intent downloadRequest() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (SampleDownloaderService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    /**
     * Opens the button's picker dialog, sets its number picker to value and confirms.
     */
    private static void pick(Activity activity, int button, int value) {
        activity.findViewById(button).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.numberPicker1)).setValue(value);
        picker.findViewById(R.id.button1).performClick();
    }

    private void broadcast(String key, int value) {
        // Sent only within this package, then idled so the workout screen's receiver has handled
        // the extra before the caller's assertions.
        app.sendBroadcast(new Intent("MY_ACTION").setPackage(app.getPackageName()).putExtra(key, value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails unless the URI is a provider clip URI with the expected stance suffix; returns the
     * bare clip name.
     */
    private static String clipName(VideoView clip, String stance) {
        String uri = shadowOf(clip).getVideoURIString();
        Matcher m = CLIP_URI.matcher(uri);
        assertTrue(uri, m.matches());
        assertEquals(stance, m.group(2));
        return m.group(1);
    }

    /** A player on the clip's URI, handed to the view's listener as VideoView does once the clip is ready. */
    private Player prepare(VideoView clip) throws IOException {
        Player player = new Player();
        player.setDataSource(app, Uri.parse(shadowOf(clip).getVideoURIString()));
        player.prepare();
        shadowOf(clip).getOnPreparedListener().onPrepared(player);
        return player;
    }

    /** Every clip of both stances (STORED), then a padding entry that brings the zip to the exact size. */
    private static File clipsZip() throws IOException {
        if (clips_zip != null) {
            return clips_zip;
        }
        File zip = new File(storage.getRoot(), "clips.zip");
        long padding = 0;
        // Two passes: the first writes padding of length 0 and measures the zip, the second writes
        // the same entries with padding = OBB_SIZE minus that length. Because the padding entry
        // exists in both passes, only its data grows, so the second zip lands exactly on OBB_SIZE.
        for (int pass = 0; pass < 2; pass++) {
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                for (int i = 1; i <= 27; i++) {
                    for (String stance : new String[] {"_ortx", "_sp"}) {
                        byte[] clip = ("clip vc" + i + stance).getBytes("UTF-8");
                        stored(out, "vc" + i + stance + ".mp4", clip, clip.length);
                    }
                }
                // The padding entry repeats one 64 KiB zero block as many times as its length
                // needs.
                stored(out, "padding", new byte[1 << 16], padding);
            }
            padding = OBB_SIZE - zip.length();
        }
        assertEquals(OBB_SIZE, zip.length());
        clips_zip = zip;
        return zip;
    }

    /**
     * A STORED entry needs its size and CRC before putNextEntry, so the CRC is first computed over
     * the same repeated block; the last chunk is cut to what remains, e.g. a length of 100000 with
     * a 65536 block gives chunks of 65536 and 34464.
     */
    private static void stored(ZipOutputStream out, String name, byte[] block, long length) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(length);
        CRC32 crc = new CRC32();
        for (long n = 0; n < length; n += block.length) {
            crc.update(block, 0, (int) Math.min(block.length, length - n));
        }
        entry.setCrc(crc.getValue());
        out.putNextEntry(entry);
        for (long n = 0; n < length; n += block.length) {
            out.write(block, 0, (int) Math.min(block.length, length - n));
        }
        out.closeEntry();
    }
}
