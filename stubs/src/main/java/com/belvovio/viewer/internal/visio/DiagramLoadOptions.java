// Stand-in for an absent class of the bundled engine: load options of a diagram (its format code).
package com.belvovio.viewer.internal.visio;

/**
 * Diagram load options.
 */
public class DiagramLoadOptions {
    private int format;

    /** Sets the format code (1 VSD, 7 VSDX, 0 VDX...). */
    public void setFileFormat(final int format) {
        this.format = format;
    }
}
