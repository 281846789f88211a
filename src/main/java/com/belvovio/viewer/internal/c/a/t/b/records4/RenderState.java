package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.imaging.RectangleF2;

/**
 * Represents rendering state configuration.
 */
public class RenderState extends BaseElement {
    /**
     * Left, top and right are plain ints with no range check, so zero and negative values are
     * stored as given.
     */
    private int left;
    private int top;
    private RectangleF2 margin = new RectangleF2();
    private int right;
    private BaseArray border;

    // <summary>
    //             Initializes new class instance from raw style data.
    //             </summary>
    public RenderState(StyleBase data) {
        super(data);
    }

    // <summary>
    //             Gets flag indicating whether rendering is active.
    //             </summary>
    public final boolean isActive() {
        // Reads bit 14 of the flags. The three flag getters read bits 14, 13 and 11 separately, so
        // any combination can be set.
        return hasFlag(14);
    }

    // <summary>
    //             Gets flag indicating whether state is visible.
    //             </summary>
    public final boolean isVisible() {
        return hasFlag(13);
    }

    // <summary>
    //             Gets flag indicating whether state is locked.
    //             </summary>
    public final boolean isLocked() {
        return hasFlag(11);
    }

    // <summary>
    //             Gets left margin.
    //             </summary>
    public final int getLeft() {
        return left;
    }

    public final void setLeft(int value) {
        left = value;
    }

    // <summary>
    //             Gets top margin.
    //             </summary>
    public final int getTop() {
        return top;
    }

    public final void setTop(int value) {
        top = value;
    }

    // <summary>
    //             Gets margin rectangle.
    //             </summary>
    public final RectangleF2 getMargin() {
        return margin.copy();
    }

    public final void setMargin(RectangleF2 value) {
        // A null value throws NullPointerException here, and the margin keeps its previous value.
        margin = value.copy();
    }

    // <summary>
    //             Gets right margin.
    //             </summary>
    public final int getRight() {
        return right;
    }

    public final void setRight(int value) {
        right = value;
    }

    // <summary>
    //             Gets border blob.
    //             </summary>
    public final BaseArray getBorder() {
        // Null until setBorder is called. Holds the same reference that was passed in.
        return border;
    }

    public final void setBorder(BaseArray value) {
        border = value;
    }
}
