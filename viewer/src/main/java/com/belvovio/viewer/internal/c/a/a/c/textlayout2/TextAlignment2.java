/*
 * Immutable pair of horizontal and vertical alignment, which TextFormats turns into StringFormat2
 * alignment codes.
 */
package com.belvovio.viewer.internal.c.a.a.c.textlayout2;

public class TextAlignment2 {
    private final TextAlignment horizontal;
    private final VerticalAlignment vertical;

    private static final TextAlignment2 DEFAULT = new TextAlignment2();

    public TextAlignment getHorizontal() {
        return horizontal;
    }

    public VerticalAlignment getVertical() {
        return vertical;
    }

    public TextAlignment2(TextAlignment horizontal, VerticalAlignment vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    /**
     * Default alignment is LEFT and TOP.
     */
    public TextAlignment2() {
        this(TextAlignment.LEFT, VerticalAlignment.TOP);
    }
}
