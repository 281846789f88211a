package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

/**
 * Holds a visibility flag, which starts as true, and a style reference, which starts as null.
 */
class StyledVisibleItem extends SeriesFormat {
    /**
     Gets or sets a value indicating whether this object is visible.

     @value <c>true</c> if this object is visible, otherwise, <c>false</c>.
     */
    private boolean visible = true;

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    /**
     Gets or sets the style applied to the object.

     @value The style.
     */
    private DrawingContainer style;

    public final DrawingContainer getStyle() {
        return style;
    }

    public final void setStyle(DrawingContainer value) {
        // Stores the reference as given.
        style = value;
    }
}
