// Stand-in for an absent class of the bundled engine: the formatter of an HTML export, holding its event listener.
package com.belvovio.viewer.internal.shapes3;

/**
 * HTML formatter.
 */
public class fY {
    private final fZ listener;

    fY(final fZ listener) {
        this.listener = listener;
    }

    /** The listener whose events wrap the markup. */
    public fZ getListener() {
        return this.listener;
    }
}
