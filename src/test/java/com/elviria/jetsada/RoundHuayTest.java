/*
 * Drives the lottery round screens through the base class's helpers and checks them against rows
 * the local API stub serves. The first two tests open the round list from the home screen. A due
 * round opens its analysis, shows the hit mark and leads on to the line screen. A round not yet
 * due answers a visitor with the login prompt, an expired member with the renewal prompt and a VIP
 * with the analysis. An analysis row added with only some fields must end in the network toast.
 */
package com.elviria.jetsada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Lottery rounds: the seed's round 1 is due (00:00:00), round 2 is not yet due (23:59:59). */
public class RoundHuayTest extends AppTest {

    /**
     * Reaches the list by the home button rather than starting it directly, so the hand-off from
     * UserActivity is covered too.
     */
    private RoundHuayActivity rounds() {
        UserActivity home = start(UserActivity.class, new Intent());
        tap(home, R.id.button_huay);
        return follow(home, RoundHuayActivity.class);
    }

    @Test
    public void aDueRoundShowsItsAnalysisAndTheHitMark() {
        RoundHuayActivity rounds = rounds();
        ListView list = rounds.findViewById(R.id.listRJet);
        assertEquals(2, list.getAdapter().getCount());
        // Adapter items are the round names, and row 0 is the due round.
        assertEquals("หวยฮานอย รอบเช้า", list.getAdapter().getItem(0));
        tapRow(rounds, 0);
        AnalyHuayActivity analysis = follow(rounds, AnalyHuayActivity.class);
        assertEquals("1-7", text(analysis, R.id.textViewTwo));
        assertEquals("17", text(analysis, R.id.textViewThreeUp));
        assertEquals("381", text(analysis, R.id.textViewUpper));
        assertEquals("27", text(analysis, R.id.textViewLower));
        assertEquals(View.VISIBLE, analysis.findViewById(R.id.imgCheck).getVisibility());
        tap(analysis, R.id.button_line);
        follow(analysis, ActivityAddLine.class);
    }

    @Test
    public void aRoundNotYetDueIsForValidMembersOnly() {
        RoundHuayActivity rounds = rounds();
        tapRow(rounds, 1);
        assertEquals("กรุณาเข้าสู่ระบบ !", dialogMessage());
        // The LoginActivity start is only read from the shadow and not followed, so rounds stays
        // the screen the next taps go to.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
        assertEquals(LoginActivity.class.getName(), shadowOf(rounds).getNextStartedActivity().getComponent().getClassName());

        // A date long past gives the renewal prompt instead of the login one.
        logIn("2020-01-01");
        tapRow(rounds, 1);
        assertEquals("กรุณาต่ออายุสมัครสมาชิก VIP", dialogMessage());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
        Intent line = shadowOf(rounds).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, line.getAction());
        // Only the scheme of the started view intent is checked, not the rest of its URI.
        assertEquals("line", line.getData().getScheme());

        logIn(VIP);
        tapRow(rounds, 1);
        AnalyHuayActivity analysis = follow(rounds, AnalyHuayActivity.class);
        assertEquals("4-9", text(analysis, R.id.textViewTwo));
        // Round 2 has its own numbers and, unlike round 1, no hit mark.
        assertEquals(View.GONE, analysis.findViewById(R.id.imgCheck).getVisibility());
    }

    @Test
    public void anAnalysisWithMissingFieldsOrNoRowShowsTheToast() {
        // Appended to the rows the stub keeps for this path, next to any already there.
        server.add("api/api_get_analyhuay.php", "id", "8", "round_huay_upper", "381",
                "round_huay_lower", "27", "analysis_huay_two", "1-7");
        // The expected text is read from the resource, so the assertion follows any change to its
        // wording.
        String network = RuntimeEnvironment.getApplication().getString(R.string.network);
        assertEquals(network, toastOf(AnalyHuayActivity.class, new Intent().putExtra("round_huay_id", 8L)));
        assertEquals(network, toastOf(AnalyHuayActivity.class, new Intent().putExtra("round_huay_id", 9L)));
    }
}
