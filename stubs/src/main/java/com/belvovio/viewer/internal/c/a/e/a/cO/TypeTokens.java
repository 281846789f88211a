// Stand-in for an absent class of the bundled engine: gives the type token of an enumeration class (the class itself).
package com.belvovio.viewer.internal.c.a.e.a.cO;

/**
 * Type tokens.
 */
public final class TypeTokens {
    private TypeTokens() {
    }

    /** The type token of the class. */
    public static Class<?> typeOf(final Class<?> type) {
        return type;
    }
}
