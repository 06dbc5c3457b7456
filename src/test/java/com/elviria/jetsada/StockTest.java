/*
 * Checks the stock screens against the local API stub. A stock row opens an analysis whose numbers
 * the stub's digit rule derives from the stock's three and two digits. A tapped row is matched to
 * the parallel extra lists by name, and no request is made until the lower number is present. A
 * non-JSON answer ends in the network toast. Two tests stop the shared server to make requests
 * fail or to serve an HTML page, then start a new stub on PORT.
 */
package com.elviria.jetsada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StockTest extends AppTest {

    @Test
    public void aStockOpensThePredictionTheServerComputesFromItsNumbers() {
        UserActivity home = start(UserActivity.class, new Intent());
        tap(home, R.id.button_stock);
        RoundStockActivity rounds = follow(home, RoundStockActivity.class);
        ListView list = rounds.findViewById(R.id.listRJet);
        assertEquals("นิเคอิ เช้า", list.getAdapter().getItem(0));
        tapRow(rounds, 0);
        AnalyStockActivity analysis = follow(rounds, AnalyStockActivity.class);
        // 4+5+2+1+8 = 20: a = 0, b = 5
        assertEquals("0-5", text(analysis, R.id.textViewTwo));
        // The stub sums the digits of stockThree and stockTwo joined, "45218", and returns a then
        // b, "05", as the three-up text.
        assertEquals("05", text(analysis, R.id.textViewThreeUp));
        assertEquals("452", text(analysis, R.id.textViewUpper));
        assertEquals("18", text(analysis, R.id.textViewLower));
        assertEquals(View.VISIBLE, analysis.findViewById(R.id.imgCheck).getVisibility());
        tap(analysis, R.id.button_line);
        follow(analysis, ActivityAddLine.class);
    }

    @Test
    public void aRowIsMatchedToTheStockListsByName() {
        // The lists are parallel by index, and index 0 holds what row 1 is expected to open, so
        // values must be found through stockName, not the row position.
        Intent intent = new Intent().putExtra("dateNow", "2026-01-01")
                .putStringArrayListExtra("stockName", new ArrayList<>(Arrays.asList("ดาวโจนส์", "นิเคอิ เช้า")))
                .putIntegerArrayListExtra("stockId", new ArrayList<>(Arrays.asList(12, 11)))
                .putStringArrayListExtra("stockThree", new ArrayList<>(Arrays.asList("907", "452")))
                .putStringArrayListExtra("stockTwo", new ArrayList<>(Arrays.asList("33", "18")));
        RoundStockActivity rounds = start(RoundStockActivity.class, intent);
        tapRow(rounds, 1);
        Intent next = shadowOf(rounds).getNextStartedActivity();
        assertEquals("ดาวโจนส์", next.getStringExtra("stock_name"));
        assertEquals("907", next.getStringExtra("stockThree"));
        assertEquals("33", next.getStringExtra("stockTwo"));
    }

    @Test
    public void noFetchWithoutTheLowerNumber() throws Exception {
        // With the server stopped any request fails, so no toast and an empty two-number text show
        // that an empty stock_lower sends none.
        server.stop();
        Intent intent = new Intent().putExtra("stock_id", 1L).putExtra("stock_name", "x")
                .putExtra("stock_upper", "452").putExtra("stock_lower", "");
        AnalyStockActivity analysis = start(AnalyStockActivity.class, intent);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("", text(analysis, R.id.textViewTwo));
        // The same intent, now with a lower number, makes the fetch hit the stopped server and
        // show the network toast.
        start(AnalyStockActivity.class, intent.putExtra("stock_lower", "18"));
        assertEquals(analysis.getString(R.string.network), ShadowToast.getTextOfLatestToast());
        // The new instance holds no rows, since start loads no seed file.
        server = apistub.ApiServer.start(PORT);
    }

    @Test
    public void anErrorPageInsteadOfThePredictionShowsTheToast() throws Exception {
        server.stop();
        // Binds PORT itself and answers every path with a 200 HTML snippet, so the request
        // succeeds but its body is not JSON.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        page.createContext("/", exchange -> {
            byte[] body = "<b>Fatal error</b>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        try {
            Intent intent = new Intent().putExtra("stock_id", 1L).putExtra("stock_name", "x")
                    .putExtra("stock_upper", "452").putExtra("stock_lower", "18");
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network),
                    toastOf(AnalyStockActivity.class, intent));
        } finally {
            page.stop(0);
            server = apistub.ApiServer.start(PORT);
        }
    }
}
