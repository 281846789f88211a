// Stand-in for an absent class of the bundled engine: the runtime's object helpers, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Static helpers on objects.
 */
public final class ObjectExtensions {
    private ObjectExtensions() {
    }

    /**
     * True when both references point to the same object, or both are null.
     */
    public static boolean referenceEquals(final Object a, final Object b) {
        return a == b;
    }
}
