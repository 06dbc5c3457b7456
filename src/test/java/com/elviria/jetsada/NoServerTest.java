/*
 * Stops the server and opens every list and analysis screen. It expects the error toast on the
 * round lists and the network toast on the analysis and calculator screens.
 */
package com.elviria.jetsada;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import apistub.ApiServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** With the server gone, every list and analysis screen says so with its toast. */
public class NoServerTest extends AppTest {

    private void saysSo(Class<? extends Activity> screen, Intent intent, int message) {
        // The screen's simple name labels a failing assert, and every screen also gets a dateNow
        // extra.
        assertEquals(screen.getSimpleName(), RuntimeEnvironment.getApplication().getString(message),
                toastOf(screen, intent.putExtra("dateNow", "2026-01-01")));
    }

    @Test
    public void everyScreenShowsItsToast() throws Exception {
        server.stop();
        saysSo(RoundHuayActivity.class, new Intent(), R.string.error);
        saysSo(RoundLottoActivity.class, new Intent(), R.string.error);
        // The stock list is reached through the home button, because getStockTask fetches its
        // lists before opening it.
        UserActivity home = start(UserActivity.class, new Intent());
        tap(home, R.id.button_stock);
        follow(home, RoundStockActivity.class);
        assertEquals(home.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        saysSo(AnalyHuayActivity.class, new Intent().putExtra("round_huay_id", 1L), R.string.network);
        saysSo(AnalyLottoActivity.class, new Intent().putExtra("round_lotto_id", 1L), R.string.network);
        saysSo(AnalyStockActivity.class, new Intent().putExtra("stock_id", 1L)
                .putExtra("stock_upper", "452").putExtra("stock_lower", "18"), R.string.network);
        saysSo(AnalyStockThaiActivity.class, new Intent().putExtra("stock_thai_id", 1L), R.string.network);
        saysSo(AnalyJetActivity.class, new Intent().putExtra("round_jet_id", 1L), R.string.network);
        saysSo(CalculateHuaySelect.class, new Intent().putExtra("txt_three", "123").putExtra("txt_two", "45"), R.string.network);
        saysSo(CalculateHuayAnaly.class, new Intent().putExtra("cal_number", "15"), R.string.network);
        // Started again so the @After stop finds a running server.
        server = ApiServer.start(PORT);
    }
}
