/*
 * Read-only view of a shape's paths plus its inverted and disabled flags.
 */
package com.belvovio.viewer.internal.psd.imageresources;

public interface PathContainer {
    Path2[] getPaths();
    boolean isInverted();
    boolean isDisabled();
}
