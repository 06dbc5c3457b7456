/*
 * Posts an email and password as a form to a login URL on a background thread. It reads the first
 * object of the "PET_APP" array in the reply into an ItemUser stored in Constant.itemUser. The
 * caller runs execute(url, email, password): LoginListener.onStart fires before the request and
 * onEnd after it, both on the UI thread. onEnd gets "true" or "false" plus any server message.
 */
package com.elviria.jetsada.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.elviria.jetsada.interfaces.LoginListener;
import com.elviria.jetsada.items.ItemUser;
import com.elviria.jetsada.utils.Constant;
import com.elviria.jetsada.utils.JsonUtils;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadLoginLocal extends AsyncTask<String, String, Boolean> {

    /**
     * msg carries the server message from the background thread to onPostExecute and stays "" if
     * the request fails before it is read.
     */
    private String suc = "", msg = "";

    private Context context;
    private LoginListener loginListener;

    public LoadLoginLocal(Context context, LoginListener loginListener) {
        this.context = context;
        this.loginListener = loginListener;
    }

    @Override
    protected void onPreExecute() {
        loginListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Parameters must come in this order; fewer than three throws here, outside the try, so
        // onEnd is never called.
        String url = params[0];
        String email = params[1];
        String password = params[2];
        System.out.println("email "+ email);
        System.out.println("pass ***");
        RequestBody body = new FormBody.Builder()
                .add("email", email)
                .add("password", password)
                .build();
        try {
            String response = JsonUtils.okhttpPost(url, body);
            final JSONObject mainjson = new JSONObject(response);
            JSONArray jsonArray = mainjson.getJSONArray(Constant.TAG_ROOT);
            // Only the first element is read; an empty array throws and the task reports false.
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            // optString reads the message before the required fields, so it still reaches the
            // listener if a later getString throws.
            msg = jsonObject.optString(Constant.TAG_MSG);

            System.out.println("jsonObject" + mainjson);
            // getString throws when userid, expire, check_user, username or phone is missing,
            // which sends control to the catch and returns false.
            String uid = jsonObject.getString(Constant.TAG_USER_ID);
            String expire = jsonObject.getString(Constant.TAG_USER_EXPIRE);
            String checkUser =  jsonObject.getString("check_user");
            System.out.println("Load expire" + expire);
            System.out.println("Load email" + jsonObject.getString(Constant.TAG_USER_EMAIL));
            System.out.println("check_user" + checkUser);

            // The user goes into shared static state rather than the result; callers read
            // Constant.itemUser after onEnd reports "true".
            Constant.itemUser = new ItemUser(uid,
                    jsonObject.getString(Constant.TAG_USER_EMAIL),
                    jsonObject.getString(Constant.TAG_USER_PHONE),
                    expire,checkUser);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // The Boolean reaches the listener as the string "true" or "false".
        loginListener.onEnd(String.valueOf(aBoolean), msg);
        super.onPostExecute(aBoolean);
    }
}
