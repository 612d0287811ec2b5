/*
 * Robolectric tests that drive the real activities over HTTP against PHP's built-in server serving
 * stubs/server. startServer runs once per class and sets findme.baseUrl, which must happen before
 * APIClient loads, since BASE_URL is read then. Each test signs up or seeds the FINDME
 * preferences, clicks views, and then polls with waitFor, which sleeps and advances the paused
 * main looper so that Retrofit callbacks posted there run. Profile tests write files under the
 * server's data folder with a nanoTime-based user id, so runs do not collide.
 */
package com.qualavan.findme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.qualavan.findme.services.APIClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** MainActivity and MenuActivity with ProfileFragment, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Relative to the working directory; the PHP document root and the files the tests create and
     * read both go through it.
     */
    static final File SERVER = new File("stubs/server");

    /** Starts the server stand-in once, unless findme.baseUrl names one already. */
    @BeforeClass
    public static void startServer() throws Exception {
        // A server named from outside is used as is, and no PHP process is started.
        if (System.getProperty("findme.baseUrl") != null) {
            return;
        }
        int port;
        // Binding port 0 lets the OS pick a free port; the socket is closed so that PHP can bind
        // that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process php = new ProcessBuilder("php", "-S", "127.0.0.1:" + port, "-t", SERVER.getPath()).start();
        // Stops PHP when the JVM exits, since the class has no @AfterClass.
        Runtime.getRuntime().addShutdownHook(new Thread(php::destroy));
        // Waits until PHP accepts connections: up to 101 tries 50 ms apart, about 5 s, and then
        // rethrows the last connect error.
        for (int i = 0; ; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                if (i == 100) throw e;
                Thread.sleep(50);
            }
        }
        System.setProperty("findme.baseUrl", "http://127.0.0.1:" + port + "/");
    }

    /** Runs the main looper, and the clock that other loopers wait on, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds, about 5 s. The real sleep lets OkHttp's threads finish, and idleFor
        // then runs the callbacks they posted to the paused main looper.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked once more, so a timeout fails with an assertion instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Same file and mode as the app, so the tests seed and read what the activities see;
     * Robolectric gives each test a fresh application, so values do not carry over.
     */
    private final SharedPreferences pref =
            RuntimeEnvironment.getApplication().getSharedPreferences("FINDME", Context.MODE_PRIVATE);

    /**
     * Kept so that a test can drive the lifecycle, such as destroy, after openProfile.
     */
    private ActivityController<MenuActivity> profile;

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    // Sign-up (MainActivity)

    private MainActivity signUp(String username) throws Exception {
        // setup runs create through resume, so the form views exist before they are filled.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(username);
        ((EditText) activity.findViewById(R.id.et_age)).setText("30");
        ((EditText) activity.findViewById(R.id.et_gender)).setText("female");
        activity.findViewById(R.id.btnSignup).performClick();
        // A toast appears in onResponse whenever a body arrives, so it marks that the server has
        // answered.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return activity;
    }

    @Test
    public void signUpStoresTheProfileAndOpensMenu() throws Exception {
        MainActivity activity = signUp("Ann");
        // The id must be all digits; a missing id fails the match.
        assertTrue(pref.getString("userId", "").matches("\\d+"));
        assertEquals("Ann", pref.getString("username", null));
        assertEquals("30", pref.getString("age", null));
        assertEquals("female", pref.getString("gender", null));
        assertEquals(MenuActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyUsernameShowsTheServersMessageAndStays() throws Exception {
        MainActivity activity = signUp("");
        // The text comes from the server's reply, not from the app.
        assertEquals("Please enter a username", ShadowToast.getTextOfLatestToast());
        assertNull(pref.getString("userId", null));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storedUserIdGoesStraightToMenu() {
        // A stored id alone is enough, and no network call is made.
        pref.edit().putString("userId", "7").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(MenuActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    // Profile (MenuActivity hosting ProfileFragment)

    private MenuActivity openProfile(String userId, int photos) throws Exception {
        // Copies of default.jpg named 0.jpg, 1.jpg and so on go into this id's image folder, which
        // the server lists.
        File folder = new File(SERVER, "data/images/" + userId);
        folder.mkdirs();
        for (int i = 0; i < photos; i++) {
            Files.copy(new File(SERVER, "default.jpg").toPath(), new File(folder, i + ".jpg").toPath());
        }
        // Seeds what the profile reads, including "area", which sign-up never stores.
        pref.edit().putString("userId", userId).putString("username", "Ann").putString("age", "30")
                .putString("gender", "female").putString("area", "Leeds").commit();
        profile = Robolectric.buildActivity(MenuActivity.class).setup();
        return profile.get();
    }

    /** Points the app at a folder that the server lacks, or back. */
    private static void serverAnswers404(boolean on) throws Exception {
        // Swaps the private static client: a copy with "missing/" added to its base URL gets error
        // statuses, and null makes getClient build a fresh one.
        Field retrofit = APIClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, on ? APIClient.getClient().newBuilder().baseUrl(APIClient.BASE_URL + "missing/").build() : null);
    }

    private static long timerThreads() {
        // Counts java.util.Timer threads, which are named "Timer-N" by default, to see that the
        // profile's timer ends.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    private static int pages(MenuActivity activity) throws Exception {
        ViewPager pager = activity.findViewById(R.id.pager);
        // The adapter is set only after the image request answers, so the test waits for it.
        waitFor(() -> pager.getAdapter() != null);
        return pager.getAdapter().getCount();
    }

    @Test
    public void profileShowsStoredDetailsAndServerPhotos() throws Exception {
        MenuActivity activity = openProfile("photos-" + System.nanoTime(), 2);
        assertEquals("Ann\n", text(activity, R.id.tv_username));
        // Spacing and newlines are exactly as the fragment builds them: gender, age in brackets, a
        // newline, then area.
        assertEquals("female (30) \nLeeds ", text(activity, R.id.tv_age));
        assertEquals(2, pages(activity));
        // One indicator dot per page.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.indicator)).getChildCount());
    }

    @Test
    public void profileShowsTheDefaultImageWithoutPhotos() throws Exception {
        // With no photos the pager still has one page, the default image.
        assertEquals(1, pages(openProfile("nophotos-" + System.nanoTime(), 0)));
    }

    @Test
    public void updateStoresTheTrimmedText() throws Exception {
        String userId = "about-" + System.nanoTime();
        MenuActivity activity = openProfile(userId, 0);
        ((EditText) activity.findViewById(R.id.et_aboutme)).setText("  Likes hiking  ");
        activity.findViewById(R.id.btnUpdate).performClick();
        // The stored text appears only after the server answers the update.
        waitFor(() -> pref.contains("aboutme"));
        assertEquals("Likes hiking", pref.getString("aboutme", null));
        // The server also writes the trimmed text to data/aboutme/<id>.txt.
        assertEquals("Likes hiking", Files.readString(new File(SERVER, "data/aboutme/" + userId + ".txt").toPath()));
    }

    @Test
    public void errorStatusesShowTheDefaultImageAndStoreNothing() throws Exception {
        serverAnswers404(true);
        try {
            MenuActivity activity = openProfile("status-" + System.nanoTime(), 2);
            assertEquals(1, pages(activity));
            activity.findViewById(R.id.btnUpdate).performClick();
            // Two "TAG" log entries are expected, one for each request that got an error status:
            // images and update.
            waitFor(() -> ShadowLog.getLogsForTag("TAG").size() == 2);
            assertFalse(pref.contains("aboutme"));
        } finally {
            serverAnswers404(false);
        }
    }

    @Test
    public void leavingStopsTheSwipeAndStoresAnUpdateThatArrivesLater() throws Exception {
        MenuActivity activity = openProfile("leave-" + System.nanoTime(), 0);
        pages(activity);
        // Baseline taken once the pager is up, so the running timer is counted.
        long timers = timerThreads();
        activity.findViewById(R.id.btnUpdate).performClick();
        // Destroyed before the update answers; the callback must still store the text, and exactly
        // one Timer thread must end.
        profile.destroy();
        waitFor(() -> pref.contains("aboutme") && timerThreads() == timers - 1);
    }

    @Test
    public void deleteSignsOutToMainActivity() throws Exception {
        MenuActivity activity = openProfile("delete-" + System.nanoTime(), 0);
        activity.findViewById(R.id.btnDelete).performClick();
        // Delete clears every key in FINDME, not only userId.
        assertTrue(pref.getAll().isEmpty());
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void termsLineOpensTheTermsPage() throws Exception {
        MenuActivity activity = openProfile("terms-" + System.nanoTime(), 0);
        activity.findViewById(R.id.tv_privacy).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The terms page opens in another app through a VIEW intent.
        assertEquals("https://findme.example/terms.html", intent.getDataString());
    }
}
