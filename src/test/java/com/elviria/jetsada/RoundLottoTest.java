/*
 * Mirrors the lottery test for lotto rounds. The due round's analysis shows its two-number and
 * upper values with the hit mark and leads to the line screen. A round not yet due is gated by
 * login, then renewal, then VIP. A partial analysis row must end in the network toast.
 */
package com.elviria.jetsada;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Lotto rounds: the seed's round 1 is due (00:00), round 2 is not yet due (23:59). */
public class RoundLottoTest extends AppTest {

    private RoundLottoActivity rounds() {
        UserActivity home = start(UserActivity.class, new Intent());
        tap(home, R.id.button_lotto);
        return follow(home, RoundLottoActivity.class);
    }

    @Test
    public void aDueRoundShowsItsAnalysis() {
        RoundLottoActivity rounds = rounds();
        // The first adapter item is the due round's name.
        assertEquals("ลาวพัฒนา", ((ListView) rounds.findViewById(R.id.listRJet)).getAdapter().getItem(0));
        tapRow(rounds, 0);
        AnalyLottoActivity analysis = follow(rounds, AnalyLottoActivity.class);
        assertEquals("0-3", text(analysis, R.id.textViewTwo));
        assertEquals("502", text(analysis, R.id.textViewUpper));
        assertEquals(View.VISIBLE, analysis.findViewById(R.id.imgCheck).getVisibility());
        tap(analysis, R.id.button_line);
        follow(analysis, ActivityAddLine.class);
    }

    @Test
    public void aRoundNotYetDueIsForValidMembersOnly() {
        RoundLottoActivity rounds = rounds();
        tapRow(rounds, 1);
        assertEquals("กรุณาเข้าสู่ระบบ !", dialogMessage());
        // Unlike the lottery test, the login prompt is not dismissed before logIn; only the
        // renewal prompt's OK is tapped.
        logIn("2020-01-01");
        tapRow(rounds, 1);
        assertEquals("กรุณาต่ออายุสมัครสมาชิก VIP", dialogMessage());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
        // Only the scheme of the started intent is checked.
        assertEquals("line", shadowOf(rounds).getNextStartedActivity().getData().getScheme());
        logIn(VIP);
        tapRow(rounds, 1);
        AnalyLottoActivity analysis = follow(rounds, AnalyLottoActivity.class);
        assertEquals("2-8", text(analysis, R.id.textViewTwo));
        assertEquals(View.GONE, analysis.findViewById(R.id.imgCheck).getVisibility());
    }

    @Test
    public void anAnalysisWithMissingFieldsOrNoRowShowsTheToast() {
        // The lotto path lies under a different folder and uses shorter field names than the
        // lottery one. The row is appended next to any rows already at that path.
        server.add("api_lotto/api_get_analylotto.php", "id", "8", "upper", "502", "lower", "66", "two_upper", "0-3");
        String network = RuntimeEnvironment.getApplication().getString(R.string.network);
        assertEquals(network, toastOf(AnalyLottoActivity.class, new Intent().putExtra("round_lotto_id", 8L)));
        assertEquals(network, toastOf(AnalyLottoActivity.class, new Intent().putExtra("round_lotto_id", 9L)));
    }
}
