/*
 * Supplies the Glyph spacing queries for line and run boxes from one shared LineLayout. The four
 * space getters return the layout's ascent, descent, leading and line height. The offset helpers
 * ask the layout for leading based on the subclass's own width.
 */
package com.belvovio.viewer.internal.core.graphics.rendering.internal.layout;

import com.belvovio.viewer.internal.common.api.imaging.internal.textlayout.Glyph;
import com.belvovio.viewer.internal.common.api.imaging.internal.textlayout.LineLayout;

public abstract class LayoutItem implements Glyph {
    protected final LineLayout item;

    protected LayoutItem(LineLayout item) {
        this.item = item;
    }

    @Override
    public float getLeftSpace() {
        return item.getAscent();
    }

    @Override
    public float getRightSpace() {
        return item.getDescent();
    }

    @Override
    public float getTopSpace() {
        return item.getLeading();
    }

    @Override
    public float getBottomSpace() {
        return item.getLineHeight();
    }

    protected float getStartOffset() {
        return item.getBaseLeadingFor(getWidth());
    }

    protected float getMiddleOffset() {
        return item.getLeadingFor(getWidth());
    }

    protected float getEndOffset() {
        return item.getLeadingFor(getWidth());
    }

    /**
     * Under fixed line spacing this is zero; otherwise it is what the layout's line-height scaling
     * adds, e.g. a line height of 20 scaled to 24 gives 4.
     */
    protected float getExtraSpace() {
        if (item.getFormat().isFixedLineSpacing()) {
            return 0;
        }
        return item.scaleLineHeight(getBottomSpace()) - getBottomSpace();
    }
}
