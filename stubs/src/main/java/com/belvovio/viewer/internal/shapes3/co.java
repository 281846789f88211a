// Stand-in for an absent class of the bundled engine: creates HTML formatters.
package com.belvovio.viewer.internal.shapes3;

/**
 * Factory of HTML formatters.
 */
public final class co {
    private co() {
    }

    /** A formatter that raises its events on the given listener. */
    public static fY a(final fZ listener) {
        return new fY(listener);
    }
}
