/*
 * Abstract base for drawable boxes that take their font metrics, insets and line-height scaling
 * from one shared TextLayout2 context; subclasses supply getWidth, which the aligned start and end
 * helpers pass to the context.
 */
package com.belvovio.viewer.internal.c.a.e.a.layout;

import com.belvovio.viewer.internal.layout2.Drawable;
import com.belvovio.viewer.internal.layout2.TextLayout2;

public abstract class LayoutBox implements Drawable {

    protected final TextLayout2 context;

    protected LayoutBox(TextLayout2 context) {
        this.context = context;
    }

    public float getMarginLeft() {
        return context.getAscent();
    }

    public float getMarginTop() {
        return context.getDescent();
    }

    public float getMarginRight() {
        return context.getLeading();
    }

    public float getMarginBottom() {
        return context.getLineHeight();
    }

    protected float getAlignedStart() {
        return context.getInset(getWidth());
    }

    protected float getAlignedEnd() {
        return context.getPaddedInset(getWidth());
    }

    /**
     * Extra space that the context's line-height scaling adds on top of the plain line height, or
     * zero when the options turn extra line spacing off; e.g. line height 10 scaled to 12 gives 2.
     */
    protected float getTrailingSpace() {
        if (context.getOptions().isNoExtraLineSpacing()) {
            return 0.0F;
        } else {
            return context.scaleLineHeight(getMarginBottom()) - getMarginBottom();
        }
    }
}
