/*
 * Block holding left, top and right margins as ints; each setter stores its value unchecked, so
 * negative margins are kept.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class MarginRecord extends AbstractBlock {
    private int marginLeft;
    private int marginTop;
    private int marginRight;

    public final void setMarginLeft(int value) {
        marginLeft = value;
    }

    public final void setMarginTop(int value) {
        marginTop = value;
    }

    public final void setMarginRight(int value) {
        marginRight = value;
    }
}
