/*
 * Checks the password change screen against the local server. Matching passwords from a logged-in
 * member reach the server, and a success alert leads home. A stopped or refusing server gives the
 * error toast, and the same screen can retry. Empty or unequal fields are refused before sending,
 * and a visitor gets the login dialog. change() opens a new screen, fills both fields and taps
 * update.
 */
package com.elviria.jetsada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import apistub.ApiServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordTest extends AppTest {

    private AdminChangePassActivity change(String password, String again) {
        AdminChangePassActivity screen = start(AdminChangePassActivity.class, new Intent());
        type(screen, R.id.edt_pass_new, password);
        type(screen, R.id.edt_pass_newer, again);
        tap(screen, R.id.button_update);
        return screen;
    }

    @Test
    public void equalPasswordsAreStoredAndTheDialogLeadsHome() {
        logIn(VIP);
        AdminChangePassActivity screen = change("n3w pass", "n3w pass");
        // logIn registered member 7 with pw7, so the stored value now shows the update reached the
        // server.
        assertEquals("n3w pass", server.password("7"));
        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("เปลี่ยนรหัสผ่านสำเร็จ", shadowOf(success).getMessage().toString());
        // The negative button of the success alert is the one that leads home.
        tap(success.getButton(DialogInterface.BUTTON_NEGATIVE));
        follow(screen, UserActivity.class);
    }

    @Test
    public void aFailedOrRefusedUpdateIsNoSuccessAndARetryWorks() throws Exception {
        logIn(VIP);
        // With the server stopped the request fails, and that must end in the error toast.
        server.stop();
        AdminChangePassActivity screen = change("n3w pass", "n3w pass");
        assertEquals(screen.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        server = ApiServer.start(PORT); // back, but without the member: it refuses
        ShadowToast.reset();
        // The same screen retries with the fields it still holds.
        tap(screen, R.id.button_update);
        assertEquals(screen.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        // ProgressDialog is an AlertDialog, so the latest alert still being the progress dialog
        // shows no success alert came.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        // Only the id and password are added, which is enough for the update to succeed on the
        // next tap.
        server.add("users", "userid", "7", "password", "pw7");
        tap(screen, R.id.button_update);
        assertEquals("n3w pass", server.password("7"));
        assertEquals("เปลี่ยนรหัสผ่านสำเร็จ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void emptyOrUnequalPasswordsAreRefused() {
        logIn(VIP);
        AdminChangePassActivity screen = change("", "abc");
        assertEquals(screen.getString(R.string.name_empty), ShadowToast.getTextOfLatestToast());
        screen = change("abc", "");
        assertEquals(screen.getString(R.string.name_empty), ShadowToast.getTextOfLatestToast());
        screen = change("abc", "abd");
        assertEquals(screen.getString(R.string.name_match), ShadowToast.getTextOfLatestToast());
        // None of the three attempts reached the server: member 7 keeps pw7.
        assertEquals("pw7", server.password("7"));
    }

    @Test
    public void notLoggedInShowsTheLoginDialog() {
        AdminChangePassActivity screen = change("abc", "abc");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("กรุณาเข้าสู่ระบบ !", shadowOf(dialog).getMessage().toString());
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Member 7 was never added in this test, so the server knows no password for it.
        assertNull(server.password("7"));
    }
}
