/*
 * Exercises the reading screen's audio on Robolectric without decoding any media. Files are
 * described to the shadow media player and metadata reader, and the screen is opened through
 * FullTextActivityTest so the audio service is bound. Start commands the screen requests are then
 * delivered to the service by hand. Downloads run against local servers, and a shadow relays
 * transport controls to the service's media session, which the notification test needs.
 */
package com.talmeno.ebc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.session.MediaController;
import android.os.Process;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talmeno.ebc.helpers.AudioPlaybackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;

/** The reading screen's audio, on Robolectric's media player and metadata reader. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt")
public class AudioTest {
    /**
     * Day 13's audio, relative to the external files folder; the download test expects the service
     * to receive exactly this string as its audio URL.
     */
    private static final String PATH = "/com.talmeno.ebc/pt/mp3/dia13.mp3";
    private final Application app = RuntimeEnvironment.getApplication();

    private File mp3() {
        return new File(app.getExternalFilesDir(null), PATH);
    }

    /** Registers the day's mp3 with the media player and the metadata reader: 10 s, verses ending at 2, 4, 6 and 8 s. */
    private void describeMp3() {
        // Shadow media info is keyed by data source, so this must be the same file Uri the player
        // is later given.
        DataSource source = DataSource.toDataSource(app, Uri.fromFile(mp3()));
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(10000, 0));
        // The album tag holds the verse end times in seconds; with 2,4,6,8 a position of 2500 ms
        // lies in the second verse.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, "2,4,6,8");
    }

    private void placeMp3() throws Exception {
        mp3().getParentFile().mkdirs();
        // Only the file's existence matters, since the shadows supply the duration and verse
        // times.
        Files.write(mp3().toPath(), new byte[2000]);
        describeMp3();
    }

    /**
     * Advances the paused main looper by the given time, running delayed posts such as progress
     * updates.
     */
    private static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Hands the service the start that the reading screen asked for, as Android would. */
    private static Intent deliverStart() {
        Intent start;
        do { // past the binding, and the service that the Facebook SDK starts
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!AudioPlaybackService.ACTION_PLAY.equals(start.getAction()));
        // Called directly because Robolectric only records started services.
        FullTextActivityTest.service.onStartCommand(start, 0, 1);
        // Gives the player time to prepare and the screen's posted updates time to run.
        idleFor(1500);
        return start;
    }

    private FullTextActivity playingDay13() throws Exception {
        // With read access granted, the play button goes straight to playback instead of asking,
        // unlike withoutThePermissionPlayAsksForIt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        placeMp3();
        // Day 13, the day whose mp3 was just placed.
        FullTextActivity reading = FullTextActivityTest.open(FullTextActivityTest.day(2, 3));
        reading.findViewById(R.id.fab).performClick();
        deliverStart();
        return reading;
    }

    @Test
    public void playStartsTheServiceAndThePanelDrivesIt() throws Exception {
        FullTextActivity reading = playingDay13();
        AudioPlaybackService service = FullTextActivityTest.service;

        assertTrue(service.isPlaying());
        assertEquals(View.VISIBLE, reading.findViewById(R.id.playeraudio).getVisibility());
        assertEquals(View.INVISIBLE, reading.findViewById(R.id.fabcaptioned).getVisibility());
        service.MSeek(2500); // inside the second verse (2 s to 4 s)
        idleFor(500);
        // Child 2 is the second verse because child 0 is the day's heading.
        TextView secondVerse = (TextView) ((ViewGroup) reading.findViewById(R.id.linearLayout1)).getChildAt(2);
        assertEquals(Color.LTGRAY, ((ColorDrawable) secondVerse.getBackground()).getColor());

        reading.findViewById(R.id.ButtonPlayStop).performClick();
        assertFalse(service.isPlaying());
        reading.findViewById(R.id.ButtonPlayStop).performClick();
        assertTrue(service.isPlaying());

        // Closing the panel stops playback and brings back the captioned button the panel hid.
        reading.findViewById(R.id.buttonAFechar).performClick();
        assertFalse(service.isPlaying());
        assertEquals(View.INVISIBLE, reading.findViewById(R.id.playeraudio).getVisibility());
        assertEquals(View.VISIBLE, reading.findViewById(R.id.fabcaptioned).getVisibility());
    }

    @Test
    public void forwardAndBackJumpByTheVerseTimes() throws Exception {
        FullTextActivity reading = playingDay13();
        AudioPlaybackService service = FullTextActivityTest.service;
        // Paused so each case's seek position stays put while the click is handled.
        service.MPause();
        // Traced with end times 2,4,6,8 s: 3000 ms lies before the 4 s entry, so forward lands on
        // 4000, and back from 5000 skips the 4 s entry its verse began at to land on 2000.
        int[][] cases = {
                // button, position (ms), position after
                {R.id.ButtonForwardV, 3000, 4000},
                {R.id.ButtonForwardV, 7000, 7000}, // in the last verse: forward stays
                {R.id.ButtonBackV, 5000, 2000},    // back two entries
                {R.id.ButtonBackV, 3000, 0},       // from the second entry: to the start
        };
        for (int[] c : cases) {
            service.MSeek(c[1]);
            // Zero idling runs only what is already queued, so the seek and then the click take
            // effect in order.
            idleFor(0);
            reading.findViewById(c[0]).performClick();
            idleFor(0);
            // startPlayProgressUpdater is used for its return value, the current position in ms.
            assertEquals(c[2], service.startPlayProgressUpdater());
        }
    }

    @Test
    public void aMissingFileIsDownloadedFromTheMediaServerAndPlayed() throws Exception {
        byte[] audio = new byte[4096];
        audio[0] = 'I';
        // Port 0 lets the system pick a free port, read back for the URL below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, audio.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(audio);
            }
        });
        server.start();
        try {
            // Only the shadow description is set up; the file itself has to come from the
            // download.
            describeMp3();
            FullTextActivity reading = FullTextActivityTest.open(FullTextActivityTest.day(2, 3));

            reading.new DownloadFileAsync().execute("http://127.0.0.1:" + server.getAddress().getPort() + "/mp3/pt/dia13.mp3");
            // Tasks run in place (see FullTextActivityTest.open), so the download is done and
            // idling runs what it posted to the main thread.
            idleFor(100);

            assertArrayEquals(audio, Files.readAllBytes(mp3().toPath()));
            assertEquals(PATH, deliverStart().getStringExtra(AudioPlaybackService.EXTRA_AUDIO_URL));
            assertTrue(FullTextActivityTest.service.isPlaying());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop(0);
        }
    }

    @Test
    public void aDownloadCutOffPartwayLeavesNoFileToPlay() throws Exception {
        // A raw socket lets the test reset the connection in the middle of a body.
        try (ServerSocket server = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            Thread media = new Thread(() -> {
                for (int request = 0; request < 2; request++) { // the length, then the file
                    try (Socket client = server.accept()) {
                        client.getInputStream().read(new byte[1024]);
                        // Each reply promises 4096 bytes but sends 2048; the first connection then
                        // simply closes as the try block ends.
                        client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\n\r\n".getBytes());
                        client.getOutputStream().write(new byte[2048]);
                        if (request == 1) { // the line drops once half the file is written
                            // Waits until the client has written 2048 bytes to disk, so the cut
                            // comes after a partial file exists.
                            while (mp3().length() < 2048) {
                                Thread.sleep(10);
                            }
                            // Linger on with timeout 0 makes close send a reset, so the client
                            // sees an error mid-download.
                            client.setSoLinger(true, 0);
                        }
                    } catch (Exception e) {
                        // An error, such as accept failing once the server socket is closed, ends
                        // the thread.
                        return;
                    }
                }
            });
            // A daemon thread cannot keep the test JVM alive if no client ever connects.
            media.setDaemon(true);
            media.start();
            FullTextActivity reading = FullTextActivityTest.open(FullTextActivityTest.day(2, 3));

            reading.new DownloadFileAsync().execute("http://127.0.0.1:" + server.getLocalPort() + "/mp3/pt/dia13.mp3");
            idleFor(100);

            assertFalse(mp3().exists());
        }
    }

    @Test
    public void offlineWithoutTheFileSaysSo() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Null active network info makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FullTextActivity reading = FullTextActivityTest.open(FullTextActivityTest.day(2, 3));

        reading.findViewById(R.id.fab).performClick();

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.isdownload), message.getText().toString());
    }

    @Test
    public void withoutThePermissionPlayAsksForIt() {
        FullTextActivity reading = FullTextActivityTest.open(FullTextActivityTest.day(2, 3));

        reading.findViewById(R.id.fab).performClick();

        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(reading).getLastRequestedPermission().requestedPermissions);
    }

    /**
     * Plays the system's part between a media controller and its session, which Robolectric leaves
     * out: a transport control reaches the callback of the service's session.
     */
    @Implements(MediaController.TransportControls.class)
    public static class SystemMediaSessions {
        /**
         * Set by the test before any transport control is used; send reads the session from it.
         */
        static AudioPlaybackService service;

        @Implementation
        protected void play() {
            send("onPlay");
        }

        @Implementation
        protected void stop() {
            send("onStop");
        }

        private static void send(String command) {
            // The command is called on the framework session's callback stub by name, with this
            // process's pid and uid as the caller, which runs the session callback.
            MediaSessionCompat session = ReflectionHelpers.getField(service, "mSession");
            ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(session.getMediaSession(), "mCbStub"), command,
                    ClassParameter.from(String.class, "com.talmeno.ebc"),
                    ClassParameter.from(int.class, Process.myPid()), ClassParameter.from(int.class, Process.myUid()));
        }
    }

    @Test
    @Config(shadows = SystemMediaSessions.class)
    public void theNotificationShowsTheTitleAndItsStopActionStopsTheService() throws Exception {
        placeMp3();
        Intent play = new Intent(app, AudioPlaybackService.class).setAction(AudioPlaybackService.ACTION_PLAY)
                .putExtra(AudioPlaybackService.EXTRA_AUDIO_URL, PATH)
                .putExtra(AudioPlaybackService.EXTRA_AUDIO_TIT, "Dia 13");
        ServiceController<AudioPlaybackService> controller = Robolectric.buildService(AudioPlaybackService.class, play).create();
        SystemMediaSessions.service = controller.get();
        controller.startCommand(0, 1);
        MediaSessionCompat first = ReflectionHelpers.getField(controller.get(), "mSession");
        controller.startCommand(0, 2); // played again: the first start's session is released
        idleFor(100);
        // A cleared callback on the first session shows the second start released it.
        assertNull(ReflectionHelpers.getField(first.getMediaSession(), "mCallback"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Dia 13", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.audio_pause), shown.actions[0].title.toString());
        assertTrue(controller.get().isPlaying());

        // The stop action's PendingIntent is unwrapped to the intent it would send, then delivered
        // as a third start.
        Intent stop = shadowOf(shown.actions[1].actionIntent).getSavedIntent();
        controller.withIntent(stop).startCommand(0, 3);
        idleFor(100);

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // Taken before destroy so the player's final state can be checked afterwards.
        MediaPlayer player = ReflectionHelpers.getField(controller.get(), "mediaPlayer");
        controller.destroy();
        // END is the shadow player's state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
