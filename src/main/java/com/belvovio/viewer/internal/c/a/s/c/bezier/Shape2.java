/*
 * Shared base for shapes, holding an offset, visibility, name and title, with getBounds left to
 * each subclass.
 */
package com.belvovio.viewer.internal.c.a.s.c.bezier;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * This class contains shared functionality for shapes.
 */
public abstract class Shape2 extends Element2 {

    /**
     * Shape offset.
     */
    private FloatPoint offset = FloatPoint.origin.copy();

    public final FloatPoint getOffset() {
        return offset;
    }

    public final void setOffset(FloatPoint value) {
        // The offset is overwritten by value, so the caller keeps its own FloatPoint. getOffset,
        // by contrast, returns the stored instance, and changing that changes the shape's offset.
        value.copyTo(offset);
    }

    /**
     * Shape visibility.
     */
    private boolean visible = true;

    public final boolean isVisible() {
        return visible;
    }

    /**
     * Shape name.
     */
    private String name = StringUtil.DEFAULT_FONT;

    /**
     * Gets bounds of the shape object.
     */
    public abstract RectangleF2 getBounds();

    /**
     * Shape title.
     */
    private String title;

    public final String getTitle() {
        return title;
    }

    private Shape3 owner = null;

    private boolean locked = false;

    protected Shape2() {
    }

}
