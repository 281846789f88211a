/*
 * Eagerly created singleton: the private constructor leaves getInstance as the only way to reach
 * the one instance, whose getName returns a fixed string.
 */
package com.belvovio.viewer.internal.reflection.members;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;

/**
 * Singleton returning a platform identifier.
 */

@CalendarMarker
public class PlatformTag {
    private static PlatformTag instance = new PlatformTag();

    private PlatformTag() {
    }

    public static PlatformTag getInstance() {
        return instance;
    }

    public String getName() {
        return "MS";
    }
}
