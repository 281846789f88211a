/*
 * Gives each window state an integer code, 0 to 3, in an order unlike the declaration order;
 * fromValue maps a code back, for example 3 to Maximized, and returns null for other codes such as
 * 4.
 */
package com.belvovio.viewer.internal.c.a.i.internal.system;

/**
 * Window states for a started process.
 */
public enum WindowState {

    /**
     * Hidden.
     */
    Hidden(1),
    /**
     * Maximized.
     */

    Maximized(3),
    /**
     * Minimized.
     */

    Minimized(2),
    /**
     * Normal.
     */

    Normal(0);

    private int value;

    WindowState(int value) {
        this.value = value;
        // Filled through getValueMap, because a static field is not yet set while the constants
        // are built.
        getValueMap().put(value, this);
    }

    public int getValue() {
        return value;
    }

    private static java.util.HashMap<Integer, WindowState> valueMap;

    private static synchronized java.util.HashMap<Integer, WindowState> getValueMap() {
        if (valueMap == null) {
            valueMap = new java.util.HashMap<Integer, WindowState>();
        }
        return valueMap;
    }

    public static WindowState fromValue(int value) {
        return getValueMap().get(value);
    }
}
