package com.elviria.jetsada;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;

/** The analysis screens started by id, and the LINE page each one's button opens. */
public class AnalysisTest extends AppTest {

    private static void lineOpens(Activity analysis) {
        tap(analysis, R.id.button_line);
        ActivityAddLine line = follow(analysis, ActivityAddLine.class);
        WebView webView = line.findViewById(R.id.webView);
        assertEquals("http://line.me/ti/p/@demo0000a", shadowOf(webView).getLastLoadedUrl());
        assertEquals(true, webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void thaiStockAnalysis() {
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
}
