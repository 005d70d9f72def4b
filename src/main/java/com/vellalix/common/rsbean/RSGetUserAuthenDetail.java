/*
 * Server answer carrying the user's real-name authentication state.
 */
package com.vellalix.common.rsbean;

import com.vellalix.common.rsbean.base.RSBase;

public class RSGetUserAuthenDetail extends RSBase {
    public UserAuthenRO data;
}
