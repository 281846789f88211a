// Stand-in for an absent class of the bundled engine: where the human-readable code text is drawn.
package com.belvovio.viewer.internal.barcode.settings;

/**
 * Code text locations.
 */
public enum CodeLocation {
    /** No code text. */
    NONE,
    /** Below the bars. */
    BELOW,
    /** Above the bars. */
    ABOVE
}
