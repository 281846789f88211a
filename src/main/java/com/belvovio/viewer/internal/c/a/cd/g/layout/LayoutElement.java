/*
 * Base for layout pieces that answer MeasuredText queries from a shared TextLayoutContext.
 * Subclasses keep no vertical metrics or line spacing of their own and read them, with the
 * alignment insets, from that context; the insets are computed from the subclass's own getAscent
 * value.
 */
package com.belvovio.viewer.internal.c.a.cd.g.layout;

import com.belvovio.viewer.internal.text.measure.MeasuredText;
import com.belvovio.viewer.internal.core.engine.render.graphics.text.TextLayoutContext;

public abstract class LayoutElement implements MeasuredText {

    protected final TextLayoutContext context;

    protected LayoutElement(TextLayoutContext context) {
        this.context = context;
    }

    @Override
    public float getLeading() {
        return context.getAscent();
    }

    @Override
    public float getHeight() {
        return context.getDescent();
    }

    public float getLayoutLeading() {
        return context.getLeading();
    }

    public float getLineHeight() {
        return context.getLineHeight();
    }

    protected float getStartOffset() {
        return context.getLeadingInset(getAscent());
    }

    protected float getEndOffset() {
        return context.getTopSpace(getAscent());
    }

    /**
     * No-wrap styles get no extra spacing. Otherwise the result is what the context adds on top of
     * the line height: for example, an adjusted height of 14 for a line height of 12 gives 2.
     */
    protected float getSpacingOffset() {
        if (context.getStyle().isNoWrap()) {
            return 0;
        }

        return context.getAdjustedHeight(getLineHeight()) - getLineHeight();
    }
}
