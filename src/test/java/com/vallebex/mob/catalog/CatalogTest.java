package com.vallebex.mob.catalog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.ConnectionPool;
import com.sun.net.httpserver.HttpServer;
import com.vallebex.mob.AppTest;
import com.vallebex.mob.R;
import com.vallebex.mob.framework.activities.LandingActivity;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Shared steps of the catalogue tests: the app's start for a signed-in user, tapping list rows and
 * typing into a search screen.
 */
abstract class CatalogTest extends AppTest {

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
        ConnectionPool.getDefault().evictAll();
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

    /** The launcher with a stored login (as LoginActivityV2 leaves it) routes to the home screen. */
    protected static LandingActivity home() {
        return homeAs("demo@vallebex.example");
    }

    /** Rows an adapter holds. */
    protected static int count(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Types into a search screen's field (each change of 3+ characters asks for suggestions). */
    protected static void type(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.search_edit)).setText(text);
    }

    /** Waits for a visible text under root and taps it (the click goes to its clickable ancestor). */
    protected static void tap(View root, String text) {
        waitFor(() -> find(root, text) != null);
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The first visible TextView under view showing the text, or null. */
    protected static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
