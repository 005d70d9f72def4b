package com.vellalix.common.rsbean;

import java.io.Serializable;

/**
 * Real-name authentication of the user; authenState is an ApiConstants.AuthState value.
 */
public class UserAuthenRO implements Serializable {
    public int authenState;
}
