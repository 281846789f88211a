package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.b.imaging.RectangleF2;

/**
 * Represents annotation configuration.
 */
public class Annotation2 extends BaseElement {
    /**
     * Offsets and Z-order accept any int, including negatives. Duplicate Z-orders are not checked
     * here.
     */
    private int x;
    private int y;
    private int zOrder;
    private RectangleF2 bounds = new RectangleF2();
    private String text;
    private byte[] data;

    // <summary>
    //             Initializes new class instance from raw style data.
    //             </summary>
    public Annotation2(StyleBase data) {
        super(data);
    }

    // <summary>
    //             Gets flag indicating whether annotation is visible.
    //             </summary>
    public final boolean isVisible() {
        // Reads bit 15, which is the sign bit of the short flags, so this is true whenever the
        // flags are negative.
        return hasFlag(15);
    }

    // <summary>
    //             Gets left offset.
    //             </summary>
    public final int getX() {
        return x;
    }

    // <summary>
    //             Sets left offset.
    //             </summary>
    public final void setX(int value) {
        x = (value);
    }

    // <summary>
    //             Gets top offset.
    //             </summary>
    public final int getY() {
        return y;
    }

    // <summary>
    //             Sets top offset.
    //             </summary>
    public final void setY(int value) {
        y = (value);
    }

    // <summary>
    //             Gets Z-order.
    //             </summary>
    public final int getZOrder() {
        return zOrder;
    }

    // <summary>
    //             Sets Z-order.
    //             </summary>
    public final void setZOrder(int value) {
        zOrder = (value);
    }

    // <summary>
    //             Gets bounding rectangle.
    //             </summary>
    public final RectangleF2 getBounds() {
        // Returns the field itself, so mutating the result changes this annotation's bounds.
        return bounds;
    }

    // <summary>
    //             Copies the given value into the bounding rectangle.
    //             </summary>
    public final void copyBoundsTo(RectangleF2 dest) {
        dest.copyTo(bounds);
    }

    // <summary>
    //             Gets annotation text.
    //             </summary>
    public final String getText() {
        return text;
    }

    // <summary>
    //             Sets annotation text.
    //             </summary>
    public final void setText(String value) {
        // Null is accepted and is returned later by getText.
        text = value;
    }

    // <summary>
    //             Attaches annotation data as blob.
    //             </summary>
    public final void setData(byte[] value) {
        // Keeps the caller's array, not a copy, so later writes to that array are seen here.
        data = value;
    }
}
