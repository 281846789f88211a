// Stand-in for an absent class of the bundled engine: the interpolation used when a barcode image is scaled.
package com.belvovio.viewer.internal.barcode.settings;

/**
 * Interpolation modes.
 */
public enum ImageInterpolation {
    /** Nearest neighbour: crisp modules. */
    NEAREST,
    /** Bilinear. */
    BILINEAR
}
