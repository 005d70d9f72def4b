/*
 * Generic server answer whose payload of type T sits in data.
 */
package com.vellalix.common.rsbean.base;

public class RSBaseData<T> extends RSBase {
    public T data;
}
