/*
 * Keeps one static Object that package code can set and any caller can read; it is null until set.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

public class StaticHolder {

    private static Object sharedValue = null;

    static void setSharedValue(Object sharedValue) {
        StaticHolder.sharedValue = sharedValue;
    }

    public static Object getSharedValue() {
        return sharedValue;
    }

}
