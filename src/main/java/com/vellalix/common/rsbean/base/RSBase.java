package com.vellalix.common.rsbean.base;

import java.io.Serializable;

/**
 * Common answer of the server: success flag, a message code and a text for the user.
 */
public class RSBase implements Serializable {
    public boolean success;
    public String message;
    public String desc;

    public RSBase() {
    }

    public RSBase(boolean success, String message, String desc) {
        this.success = success;
        this.message = message;
        this.desc = desc;
    }
}
