// Stand-in for an absent class of the bundled engine: describes one font face embedded in an HTML export.
package com.belvovio.viewer.internal.shapes3;

/**
 * Font face descriptor.
 */
public class FontFaceInfo {
    private final String family;
    private final boolean bold;
    private final boolean italic;

    /** A descriptor of the given face. */
    public FontFaceInfo(final String family, final boolean bold, final boolean italic) {
        this.family = family;
        this.bold = bold;
        this.italic = italic;
    }
}
