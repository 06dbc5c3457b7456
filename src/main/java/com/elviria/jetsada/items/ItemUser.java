/*
 * Holds one member's fields as plain strings, set once by the constructor. Getters expose the id,
 * email, expiry and check flag, and the class is Serializable so it can be stored or passed as a
 * Serializable extra.
 */
package com.elviria.jetsada.items;

import java.io.Serializable;

public class ItemUser implements Serializable {

    private String id, email, phone, expire, checkUser;

    public ItemUser(String id, String email, String phone, String expire, String checkUser) {
        this.id = id;
        this.email = email;
        this.phone = phone;
        this.expire = expire;
        this.checkUser = checkUser;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getExpire() {
        return expire;
    }

    public String getCheckUser() {
        return checkUser;
    }
}
