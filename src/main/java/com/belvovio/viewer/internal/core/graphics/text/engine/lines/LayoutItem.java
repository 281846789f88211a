/*
 * Base for drawable lines and segments. It maps metrics from the TextLayout2 context onto the
 * inset accessors and derives padding and indent offsets from the item's own getAscent value.
 */
package com.belvovio.viewer.internal.core.graphics.text.engine.lines;

import com.belvovio.viewer.internal.core.api.tools.base.text.GlyphShape;
import com.belvovio.viewer.internal.core.api.tools.base.text.TextLayout2;

public abstract class LayoutItem implements GlyphShape {
    protected final TextLayout2 context;

    protected LayoutItem(TextLayout2 context) {
        this.context = context;
    }

    public float getLeftInset() {
        return this.context.getAscent();
    }

    public float getTopInset() {
        return this.context.getDescent();
    }

    public float getRightInset() {
        return this.context.getLeading();
    }

    public float getBottomInset() {
        return this.context.getLineHeight();
    }

    protected float getStartOffset() {
        return this.context.getPadding(this.getAscent());
    }

    protected float getCenterOffset() {
        return this.context.getIndent(this.getAscent());
    }

    protected float getTrailingSpace() {
        // Trailing space is the line gap minus the line height, so a gap of 18 over a height of 14
        // adds 4; when the style suppresses the line gap it is 0.
        if (this.context.getStyle().isLineGapSuppressed())
            return 0.0f;
        return this.context.getLineGap(this.getBottomInset()) - this.getBottomInset();
    }
}
