/*
 * Drives the calculator from the home screen. It covers the entry checks on membership and input,
 * the formula list with its copy, guide and number buttons, and the analysis of one number with
 * the ways back. input() opens the entry screen through the home button and fills both fields
 * without pressing calculate.
 */
package com.elviria.jetsada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CalculatorTest extends AppTest {

    private CalculateHuayInput input(String three, String two) {
        UserActivity home = start(UserActivity.class, new Intent());
        tap(home, R.id.button_calculate);
        CalculateHuayInput input = follow(home, CalculateHuayInput.class);
        type(input, R.id.edt_three, three);
        type(input, R.id.edt_two, two);
        return input;
    }

    @Test
    public void theCalculatorIsForValidMembersOnly() {
        // Not logged in yet: the membership check comes before the input check.
        CalculateHuayInput input = input("123", "45");
        tap(input, R.id.button_cal);
        assertEquals("กรุณาเข้าสู่ระบบ !", dialogMessage());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
        // OK on the login dialog opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(input).getNextStartedActivity().getComponent().getClassName());

        // logIn runs on a separate LoginActivity; the entry screen that is already open sees the
        // login on its next tap.
        logIn("2020-01-01");
        tap(input, R.id.button_cal);
        // An expired member gets the renewal dialog, and its OK opens the web page screen instead.
        assertEquals("กรุณาต่ออายุสมัครสมาชิก VIP", dialogMessage());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
        assertEquals(ActivityAddLine.class.getName(), shadowOf(input).getNextStartedActivity().getComponent().getClassName());

        logIn(VIP);
        // The field is emptied so the last check is about input: a valid member with a blank field
        // gets the toast, and no screen opens.
        type(input, R.id.edt_two, "");
        tap(input, R.id.button_cal);
        assertEquals("กรุณากรอกข้อมูลให้ครบถ้วน !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(input).getNextStartedActivity());
    }

    @Test
    public void formulasTheirNumbersAndTheAnalysisOfOne() {
        logIn(VIP);
        CalculateHuayInput input = input("123", "45");
        tap(input, R.id.button_howto);
        assertEquals("https://line.example/howto", shadowOf(input).getNextStartedActivity().getDataString());
        tap(input, R.id.button_link);
        assertEquals("https://line.example/contact", shadowOf(input).getNextStartedActivity().getDataString());
        tap(input, R.id.button_cal);
        CalculateHuaySelect select = follow(input, CalculateHuaySelect.class);
        // The two inputs are shown joined by " - ".
        assertEquals("123 - 45", text(select, R.id.txtHuay));

        // formula k: (k * 6 + 9) mod 100
        ListView list = select.findViewById(R.id.listCal);
        // Five formulas, k from 1 to 5, give 15, 21, 27, 33 and 39.
        assertEquals(5, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        // Position 1 is the second formula, so k is 2, and 2 * 6 + 9 = 21 is the number on this
        // row's button.
        assertEquals("สูตรที่ 2", text(row, R.id.txtName));
        tap(row.findViewById(R.id.button_copy_numbers));
        ClipboardManager clipboard = (ClipboardManager) select.getSystemService(Context.CLIPBOARD_SERVICE);
        // copyText takes no row, so the copy button of any row copies all five numbers joined with
        // no separator: 15, 21, 27, 33, 39.
        assertEquals("1521273339", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tap(row.findViewById(R.id.button_howto));
        assertEquals("https://video.example/howto", shadowOf(select).getNextStartedActivity().getDataString());
        assertEquals("21", text(row, R.id.button_number));
        // Tapping the number passes 21 to goTo, which leads to the analysis of that number.
        tap(row.findViewById(R.id.button_number));
        CalculateHuayAnaly analysis = follow(select, CalculateHuayAnaly.class);
        assertEquals("เลขเด่น  3-8", text(analysis, R.id.textViewTwo));
        assertEquals("38", text(analysis, R.id.textViewThreeUp));

        // From the analysis, one button opens the web page screen and another returns to the entry
        // screen; the select screen's copy button also leads back to entry.
        tap(analysis, R.id.button_lines);
        follow(analysis, ActivityAddLine.class);
        tap(analysis, R.id.button_cal_again);
        follow(analysis, CalculateHuayInput.class);
        tap(select, R.id.button_copy);
        follow(select, CalculateHuayInput.class);
    }

    /**
     * Row views are not activities, so this overload reads a TextView inside a given view.
     */
    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
