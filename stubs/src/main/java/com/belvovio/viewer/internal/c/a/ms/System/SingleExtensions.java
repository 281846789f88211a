// Stand-in for an absent class of the bundled engine: the runtime's Single helpers, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Static helpers on Single values: formatting with the runtime's numeric format strings.
 */
public final class SingleExtensions {
    private SingleExtensions() {
    }

    /**
     * The value in its general form, with the provider's separators.
     */
    public static String toString(final float value, final IFormatProvider provider) {
        return StringExtensions.formatNumber(value, null, provider);
    }
}
