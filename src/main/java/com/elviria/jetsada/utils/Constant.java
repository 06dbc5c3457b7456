/*
 * Holds the server endpoint URLs, JSON field names and preference key names used by the login
 * code. It also keeps process-wide mutable state. LoadLoginLocal writes the parsed user into
 * itemUser for other classes to read.
 */
package com.elviria.jetsada.utils;

import com.elviria.jetsada.items.ItemUser;

import java.io.Serializable;

public class Constant implements Serializable{

    // The API server's addresses, read once; a system property points them at another host.
    public static final String API_HOST = System.getProperty("jetsada.api.host", "http://203.0.113.10/");
    public static final String API_HOST_2 = System.getProperty("jetsada.api.host2", "http://203.0.113.20/");
    /**
     * Endpoints are built by plain concatenation, so a host set through the property must end with
     * "/", as both defaults do.
     */
    private static String SERVER_URL = API_HOST + "api_jetsada/";
    public static final String URL_REGISTER = SERVER_URL + "user_register_api.php";
    public static final String URL_LOGIN_1 = SERVER_URL + "user_login_api.php";
    public static final String URL_LOGIN_2 = SERVER_URL + "login_api.php";




    public static final String TAG_SUCCESS = "success";
    /**
     * Names the JSON array whose first object LoadLoginLocal reads.
     */
    public static final String TAG_ROOT = "PET_APP";
    public static final String TAG_USER_ID = "userid";
    public static final String TAG_MSG = "msg";
    /**
     * The key is "username": ItemUser's email is filled from the reply's username field.
     */
    public static final String TAG_USER_EMAIL = "username";
    public static final String TAG_NAME_USER = "user_name";
    public static final String TAG_USER_PHONE = "phone";
    public static final String TAG_USER_EXPIRE = "expire";

    /**
     * Same string SharePref uses for both its file name and its login flag key.
     */
    public static final String SHARED_PREF_LOGIN = "login";
    public static final String SHARED_PREF_EMAIL = "email";
    public static final String SHARED_PREF_EXPIRE="expire";

    /**
     * Null until a login reply parses; static fields live only as long as the process.
     */
    public static ItemUser itemUser;
    public static Boolean isLogged = false;
    public static int menuCount = 0;
}
