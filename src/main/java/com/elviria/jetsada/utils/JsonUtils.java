/*
 * Sends a POST through one OkHttpClient shared by every call and returns the reply body as text.
 */
package com.elviria.jetsada.utils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class JsonUtils {

    private static final OkHttpClient client = new OkHttpClient();

    /** Posts the body to the url and returns the answer's text. */
    public static String okhttpPost(String url, RequestBody body) throws IOException {
        Request request = new Request.Builder().url(url).post(body).build();
        // Try-with-resources closes the response after the body is read. The body is returned for
        // any HTTP status, and network failures reach the caller as an IOException.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }
}
