/*
 * Exposes a static counter that starts at 0 and a flag that starts false; no method here changes
 * either one.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

public class GlobalState {
    private static int counter = 0;
    private static boolean enabled = false;

    public static int getCounter() {
        return counter;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
