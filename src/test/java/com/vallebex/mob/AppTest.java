package com.vallebex.mob;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.okhttp.ConnectionPool;
import com.sun.net.httpserver.HttpServer;
import com.vallebex.mob.common.app.Prefs;
import com.vallebex.mob.common.app.ValleBexApplication;
import com.vallebex.mob.framework.activities.InfoActivity;
import com.vallebex.mob.framework.activities.LandingActivity;
import com.vallebex.mob.framework.activities.MainActivity;
import com.vallebex.mob.framework.activities.SplashScreenV2;
import com.vallebex.mob.inapppurchase.ShadowIabHelper;
import com.vallebex.stub.backend.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in runs on this machine and the JVM's proxy setting
 * points the app's literal hosts at it, as the README's start command does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendStub backend;

    @BeforeClass
    public static void startBackend() {
        if (backend == null) {
            backend = BackendStub.start(0);
        }
        pointAppAt(backend);
    }

    /**
     * Process-wide state outlives a test's application: each test starts unpaid on page 1, with
     * answers at once and no kept-alive connection (OkHttp's shared pool would reuse one to an
     * earlier proxy).
     */
    @Before
    public void resetProcessState() {
        ShadowIabHelper.reset();
        backend.delay(0);
        ValleBexApplication.currentPage = 1;
        ConnectionPool.getDefault().evictAll();
    }

    private static HttpServer gateway;

    /** Sends the app's requests to a gateway that answers each with its error page; stopped, it answers none. */
    protected static HttpServer gateway() throws IOException {
        gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", exchange -> {
            byte[] page = "<html><body>503 Service Unavailable</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(503, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        gateway.start();
        System.setProperty("http.proxyPort", String.valueOf(gateway.getAddress().getPort()));
        // A request still under way would hand its stand-in connection back to the pool for reuse.
        ConnectionPool pool = ConnectionPool.getDefault();
        waitFor(() -> pool.getIdleConnectionCount() == pool.getConnectionCount());
        pool.evictAll();
        return gateway;
    }

    /** Sends the app's requests to the stand-in again. */
    @After
    public void standIn() {
        if (gateway != null) {
            gateway.stop(0);
            gateway = null;
        }
        pointAppAt(backend);
        ConnectionPool.getDefault().evictAll();
    }

    /** Waits for a popup other than the given one to show. */
    protected static AlertDialog popupAfter(Dialog previous) {
        waitFor(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void pointAppAt(BackendStub stub) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(stub.tlsProxyPort()));
        System.setProperty("javax.net.ssl.trustStore", BackendStub.trustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", BackendStub.TRUST_STORE_PASSWORD);
        System.setProperty("vallebex.youtube.url", "http://127.0.0.1:" + stub.port() + "/youtube/v3/");
    }

    /** Runs the main looper until the condition holds (answers arrive on OkHttp's threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while, so that answers still on their way arrive. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** The next activity the app started, from any of its contexts, waiting for it to come. */
    protected static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the app to start the given screen and brings it up as Android would. */
    protected static <T extends Activity> T follow(Class<T> screen) {
        Intent intent = nextStarted();
        assertNotNull(intent.getComponent());
        assertTrue("started " + intent.getComponent().getClassName(),
                intent.getComponent().getClassName().equals(screen.getName()));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Launches the app logged out: launcher, splash with its init call, intro. */
    protected static InfoActivity intro() {
        Robolectric.buildActivity(MainActivity.class).setup();
        follow(SplashScreenV2.class);
        return follow(InfoActivity.class);
    }

    /** The intro's Skip, then Later: home as a guest. */
    protected static LandingActivity homeAsGuest() {
        intro().findViewById(R.id.skip_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        return follow(LandingActivity.class);
    }

    /** The launcher with a stored login (as LoginActivityV2 leaves it) routes to home. */
    protected static LandingActivity homeAs(String email) {
        prefs().setLoggedIn(true);
        prefs().setEmail(email);
        Robolectric.buildActivity(MainActivity.class).setup();
        return follow(LandingActivity.class);
    }

    /** Taps the home grid's tile at an adapter position (0 is the welcome row). */
    protected static void tile(LandingActivity home, int position) {
        row(home.findViewById(R.id.landing_items), position).findViewById(R.id.card_container).performClick();
    }

    /** The laid-out view of a list row, scrolled into sight. */
    protected static View row(View list, int position) {
        RecyclerView recycler = (RecyclerView) list;
        waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > position);
        recycler.scrollToPosition(position);
        waitFor(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static Prefs prefs() {
        return new Prefs(RuntimeEnvironment.getApplication());
    }

    /** Visible texts of a view tree, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
