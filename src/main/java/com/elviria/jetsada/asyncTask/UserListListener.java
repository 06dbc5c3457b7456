/*
 * Callbacks for a user-list load: start notice, then result with verify status, message and list.
 */
package com.elviria.jetsada.asyncTask;

import com.elviria.jetsada.items.ItemUser;

import java.util.ArrayList;

public interface UserListListener {
    void onStart();

    void onEnd(String success, String verifyStatus, String message, ArrayList<ItemUser> arrayList);
}
