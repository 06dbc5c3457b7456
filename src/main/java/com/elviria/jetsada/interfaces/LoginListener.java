/*
 * Callbacks LoadLoginLocal fires before its request and with its "true"/"false" result and
 * message.
 */
package com.elviria.jetsada.interfaces;

public interface LoginListener {
    void onStart();

    void onEnd(String success, String message);
}
