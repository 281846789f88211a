// Stand-in for an absent class of the bundled engine: the runtime's StringFormat.
package com.belvovio.viewer.internal.c.a.ms.System.Drawing;

/**
 * How text is laid out: format flags (0x800 measure trailing spaces, 0x1000 no wrap, 0x4000 no
 * clip), horizontal and vertical alignment (0 near, 1 centre, 2 far).
 */
public final class StringFormat {
    private int formatFlags;
    private int alignment;
    private int lineAlignment;
    private final boolean typographic;

    private StringFormat(final int formatFlags, final boolean typographic) {
        this.formatFlags = formatFlags;
        this.typographic = typographic;
    }

    /**
     * A new typographic format: no padding around measured text, no clipping.
     */
    public static StringFormat getGenericTypographic() {
        return new StringFormat(0x4000 | 0x2000 | 0x4, true);
    }

    /** The format flags. */
    public int getFormatFlags() {
        return this.formatFlags;
    }

    /** Sets the format flags. */
    public void setFormatFlags(final int value) {
        this.formatFlags = value;
    }

    /** The horizontal alignment. */
    public int getAlignment() {
        return this.alignment;
    }

    /** Sets the horizontal alignment. */
    public void setAlignment(final int value) {
        this.alignment = value;
    }

    /** The vertical alignment. */
    public int getLineAlignment() {
        return this.lineAlignment;
    }

    /** True for the typographic format, which adds no padding. */
    public boolean isTypographic() {
        return this.typographic;
    }
}
