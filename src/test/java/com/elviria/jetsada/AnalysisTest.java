/*
 * Starts two analysis screens straight from an intent, checks the texts filled from the seed rows,
 * and follows each screen's button to the web page screen. A third test adds rows for id 8 that
 * carry only some fields and asks for id 9, which has no row; it expects the network toast from
 * both screens for both ids.
 */
package com.elviria.jetsada;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The analysis screens started by id, and the LINE page each one's button opens. */
public class AnalysisTest extends AppTest {

    /**
     * Taps the screen's button and starts the requested ActivityAddLine as the system would. It
     * then checks that the WebView loaded the fixed page with JavaScript on.
     */
    private static void lineOpens(Activity analysis) {
        tap(analysis, R.id.button_line);
        ActivityAddLine line = follow(analysis, ActivityAddLine.class);
        WebView webView = line.findViewById(R.id.webView);
        assertEquals("http://line.me/ti/p/@demo0000a", shadowOf(webView).getLastLoadedUrl());
        assertEquals(true, webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void thaiStockAnalysis() {
        // The id goes in as a long; the expected texts come from the seed row with id 1.
        Activity analysis = start(AnalyStockThaiActivity.class, new Intent()
                .putExtra("stock_thai_id", 1L).putExtra("stock_thai_name", "หุ้นไทย"));
        assertEquals("1-6", text(analysis, R.id.textViewTwo));
        assertEquals("614", text(analysis, R.id.textViewUpper));
        assertEquals("ผลวิเคราะห์ หุ้นไทย", text(analysis, R.id.textViewRound));
        lineOpens(analysis);
    }

    @Test
    public void jetAnalysis() {
        Activity analysis = start(AnalyJetActivity.class, new Intent().putExtra("round_jet_id", 1L));
        assertEquals("3-8", text(analysis, R.id.textViewTwo));
        assertEquals("90", text(analysis, R.id.textViewLower));
        lineOpens(analysis);
    }

    @Test
    public void anAnalysisWithMissingFieldsOrNoRowShowsTheToast() {
        // These id 8 rows hold only some fields, and id 9 is never added, so each lookup must end
        // in the network toast.
        server.add("api_lotto/api_get_analystockt.php", "id", "8", "stock_thai_up", "614",
                "stock_thai_down", "25", "analysis_tstock_two", "1-6");
        server.add("api/api_get_analyjet.php", "id", "8", "upper", "238", "lower", "90", "two_upper", "3-8");
        String network = RuntimeEnvironment.getApplication().getString(R.string.network);
        for (long id : new long[]{8, 9}) {
            assertEquals(network, toastOf(AnalyStockThaiActivity.class, new Intent().putExtra("stock_thai_id", id)));
            assertEquals(network, toastOf(AnalyJetActivity.class, new Intent().putExtra("round_jet_id", id)));
        }
    }
}
