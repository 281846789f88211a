/*
 * Abstract base for text layout lines: it holds a shared layout context and derives metrics and
 * alignment offsets from it, leaving extents, positions and drawing to subclasses.
 */
package com.belvovio.viewer.internal.c.a.a.c.textlayout;

import com.belvovio.viewer.internal.c.a.a.c.text3.LayoutLine;
import com.belvovio.viewer.internal.c.a.a.c.text3.TextLayout2;

public abstract class LayoutBox implements LayoutLine {
    protected final TextLayout2 context;

    protected LayoutBox(TextLayout2 context) {
        this.context = context;
    }

    /**
     * Each metric getter forwards to a differently named context metric: descent returns the
     * context ascent, leading its descent, top padding its leading and bottom padding its line
     * height.
     */
    @Override
    public float getDescent() {
        return this.context.getAscent();
    }

    @Override
    public float getLeading() {
        return this.context.getDescent();
    }

    @Override
    public float getTopPadding() {
        return this.context.getLeading();
    }

    @Override
    public float getBottomPadding() {
        return this.context.getLineHeight();
    }

    protected float getAlignedStart() {
        return this.context.getLeftPadding(getWidth());
    }

    protected float getAlignedEnd() {
        return this.context.getTopPadding(getWidth());
    }

    /**
     * Justified formats get no extra space; otherwise it is the context's line extent for the line
     * height minus that height, so an extent of 15 for a height of 12 gives 3.
     */
    protected float getExtraSpace() {
        if (this.context.getFormat().isJustified()) {
            return 0.0F;
        }
        return this.context.getLineExtent(getBottomPadding()) - getBottomPadding();
    }


}
