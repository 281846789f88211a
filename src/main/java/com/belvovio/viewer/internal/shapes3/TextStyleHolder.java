/*
 * Holds one DrawingContainer text style, which can be set directly or copied from another holder.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

class TextStyleHolder extends LayoutBase  {
    private DrawingContainer textStyle;
    public final DrawingContainer getTextStyle() {
        return textStyle;
    }
    public final void setTextStyle(DrawingContainer value) {
        textStyle = value;
    }

    /**
     * Takes a copy of the source's style, or null when the source has none, replacing any current
     * style.
     */
    public final void copyFrom(TextStyleHolder source) {
        if (source.textStyle != null) {
            textStyle = source.textStyle.copy();
        } else {
            textStyle = null;
        }
    }
}
