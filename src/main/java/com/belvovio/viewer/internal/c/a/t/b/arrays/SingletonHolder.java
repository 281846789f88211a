/*
 * Holds one shared instance, built at class load behind a private constructor.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

@CalendarMarker
public class SingletonHolder {
    private SingletonHolder() {
    }

    public static final SingletonHolder instance = new SingletonHolder();
}
