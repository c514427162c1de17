/*
 * Sends one search-grid request through WebServices to a local HTTP server and checks the URL and
 * JSON body the server receives. The server's handler stores both in seen, and the test polls
 * until the body arrives. The @After method stops the server and points the app back at backend so
 * later tests start from the usual setup.
 */
package com.vallebex.mob.web.okhttp;

import android.content.ContextWrapper;
import android.content.Intent;

import com.squareup.okhttp.ConnectionPool;
import com.sun.net.httpserver.HttpServer;
import com.vallebex.mob.AppTest;
import com.vallebex.mob.common.listeners.INetworkBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** The search-grid request as the server receives it. */
public class WebServicesTest extends AppTest {

    private HttpServer server;

    /**
     * A bare context that satisfies INetworkBridge. The reply is ignored, because only what was
     * sent is checked.
     */
    private static class Caller extends ContextWrapper implements INetworkBridge {
        Caller() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void response(String response, int code) {
        }
    }

    @After
    public void backToTheStandIn() {
        server.stop(0);
        pointAppAt(backend);
    }

    @Test
    public void searchGridSendsOnlyTheEvenFilterEntries() throws Exception {
        // Index 0 holds the request URI and index 1 the body. An array lets the handler lambda
        // write to them.
        final String[] seen = new String[2];
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            seen[0] = exchange.getRequestURI().toString();
            seen[1] = body.toString(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, 0);
            exchange.close();
        });
        server.start();
        // Setting http.proxyPort routes the client's requests through this server, which is why
        // seen[0] is the full target URL. Evicting pooled connections stops an earlier connection
        // from skipping the new port.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        ConnectionPool.getDefault().evictAll();

        Intent args = new Intent()
                .putExtra("extra_category_type", "API")
                .putExtra("extra_query_string", "aspirin")
                .putExtra("extra_current_page", 2)
                .putExtra("extra_grid_type", "DEF")
                .putExtra("extra_filter_data", "{\"country\":[\"India\",\"0\",\"Italy\",\"3\"]}")
                .putExtra("extra_sorting_column", "{\"data\":[\"name\"]}")
                .putExtra("extra_sorting_dir", "desc");
        new WebServices(new Caller()).run(10004, args);
        waitFor(() -> seen[1] != null);

        assertEquals("http://app-server.example/app/search/v1/mobgrid.do", seen[0]);
        JSONObject body = new JSONObject(seen[1]);
        assertEquals("API", body.getString("cat"));
        assertEquals(2, body.getInt("page"));
        assertEquals(100, body.getInt("rows"));
        // The filter list alternates names and counts, and only the even positions, the names, are
        // sent. So India and Italy go, and their counts 0 and 3 do not.
        assertEquals("[\"India\",\"Italy\"]", body.getJSONObject("fl").getJSONArray("country").toString());
        assertEquals("name", body.getJSONArray("sortcol").getString(0));
        assertEquals("desc", body.getString("sortdir"));
    }
}
