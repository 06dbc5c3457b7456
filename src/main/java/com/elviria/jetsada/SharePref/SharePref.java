/*
 * Stores and reads the signed-in user's details in the private "login" preferences file.
 * setLoginDetails writes the id, email, expiry, password, check value and login flag through one
 * shared editor. The getters read them back, returning an empty string or false when a key was
 * never written. clearShared wipes every key, so afterwards getLogin reports false. The login flag
 * is kept under the same "login" string that names the file.
 */
package com.elviria.jetsada.SharePref;

import android.content.Context;
import android.content.SharedPreferences;

import com.elviria.jetsada.items.ItemUser;

public class SharePref {

    private static String SHARED_PREF_LOGIN = "login";
    private static  String  CHECK = "check";
    private static  String  TAG_UID = "uid";
    private static String TAG_PASS = "password";
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Opens the file once and keeps a single editor, which setLoginDetails and clearShared reuse.
     */
    public SharePref(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARED_PREF_LOGIN, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * Firstopen <br>
     *
     * @return Firstopen (true <b>/</b> false)<br>
     */
    public Boolean getIsFirst() {
        // Returns true while "firstopen" has never been stored; no method in this class writes
        // that key.
        return sharedPreferences.getBoolean("firstopen", true);
    }

    public String getID() {
        return sharedPreferences.getString(TAG_UID, "");
    }

    /**
     * Email user <br>
     *
     * @return Email
     */
    public String getEmail() {
        return sharedPreferences.getString("email", "");
    }


    public String getExpire() {
        return sharedPreferences.getString("expire","");
    }

    /**
     * Password user <br>
     *
     * @return Password
     */
    public String getPassword() {
        return sharedPreferences.getString(TAG_PASS, "");
    }

    /***
     * CheckUser user <br>
     *
     * @return checkuser
     */
    public String getCheckUser() {

        return sharedPreferences.getString(CHECK,"");
    }

    /**
     * Stays false until setLoginDetails stores true, and returns to false after clearShared.
     */
    public Boolean getLogin() {
        return sharedPreferences.getBoolean(SHARED_PREF_LOGIN,false);
    }

    /**
     * Clear all Data <br>
     */
    public void clearShared() {

        // A fresh editor removes every key and applies in the background; the held editor is then
        // committed synchronously.
        sharedPreferences.edit().clear().apply();
        editor.commit();
    }

    /**
     * Set data login
     * @param itemUser
     * @param isLogin
     */


    public void setLoginDetails(ItemUser itemUser, Boolean isLogin,String pass) {
        // The password comes from the pass argument, not from itemUser; all six values go out
        // together in the single apply below.
        editor.putString(TAG_UID,itemUser.getId());
        editor.putString("email", itemUser.getEmail());
        editor.putString("expire",itemUser.getExpire());
        editor.putString(TAG_PASS,pass);
        editor.putString(CHECK,itemUser.getCheckUser());
        editor.putBoolean(SHARED_PREF_LOGIN, isLogin);
        editor.apply();
    }
}
