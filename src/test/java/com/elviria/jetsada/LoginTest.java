/*
 * Logs in through LoginActivity as the seed member, then checks the static login state, the copy
 * saved in SharePref and the home screen's member line. It also checks refused attempts and the
 * restore of a saved login when the home screen starts.
 */
package com.elviria.jetsada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elviria.jetsada.SharePref.SharePref;
import com.elviria.jetsada.items.ItemUser;
import com.elviria.jetsada.utils.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    private LoginActivity tryLogIn(String email, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.edt_email, email);
        type(login, R.id.edt_password, password);
        tap(login, R.id.button_login);
        return login;
    }

    @Test
    public void logInSavesTheMemberAndLeadsHome() {
        // The seed file holds this member with id 1.
        LoginActivity login = tryLogIn("member@example.com", "secret1");
        assertTrue(Constant.isLogged);
        assertEquals("1", Constant.itemUser.getId());
        assertEquals("2020-01-01", Constant.itemUser.getExpire());
        SharePref saved = new SharePref(login);
        assertTrue(saved.getLogin());
        assertEquals("member@example.com", saved.getEmail());
        assertEquals("secret1", saved.getPassword());
        UserActivity home = follow(login, UserActivity.class);
        assertTrue(text(home, R.id.txtUser).contains("member@example.com"));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        LoginActivity login = tryLogIn("member@example.com", "wrong");
        assertFalse(Constant.isLogged);
        assertEquals(login.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        // A refused login opens no screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        ShadowToast.reset();
        // A password of one space counts as empty, so nothing is sent.
        login = tryLogIn("member@example.com", " ");
        assertEquals(login.getString(R.string.name_empty), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tryLogIn("", "secret1");
        assertEquals(login.getString(R.string.name_empty), ShadowToast.getTextOfLatestToast());
        // Neither refused attempt logged in.
        assertFalse(Constant.isLogged);
    }

    @Test
    public void savedLoginIsRestoredAtStart() {
        // The saved user has an empty expiry, so the expiry checked below must come from the
        // server's answer to the restored login.
        new SharePref(RuntimeEnvironment.getApplication()).setLoginDetails(new ItemUser("1", "member@example.com", "", "", "1"), true, "secret1");
        // The inline executor lets the restore finish inside onCreate, before the checks run.
        UserActivity home = start(UserActivity.class, new Intent());
        assertTrue(Constant.isLogged);
        assertEquals("2020-01-01", Constant.itemUser.getExpire());
        assertTrue(text(home, R.id.txtUser).contains("member@example.com"));
    }
}
