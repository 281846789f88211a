// Stand-in for an absent class of the bundled engine: the runtime's Int32 helpers, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Static helpers on Int32 values: formatting with the runtime's numeric format strings.
 */
public final class Int32Extensions {
    private Int32Extensions() {
    }

    /**
     * The value in its general form.
     */
    public static String toString(final int value) {
        return StringExtensions.formatNumber(value, null, null);
    }
}
