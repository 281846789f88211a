/*
 * Positions and paints one character range of a line: its width comes from a TextMetrics over
 * startIndex to endIndex, and its painting and advance from a RunPainter. Its offsets follow the
 * same alignment codes as LineBox but are sized by the painter's advance and shifted by padding.
 * LineBox calls drawRun with an origin it has already computed, while draw works out a standalone
 * position from getOffsetX and getOffsetY. Both measured values are fetched lazily and cached in
 * the box.
 */
package com.belvovio.viewer.internal.c.a.e.a.layout;

import com.belvovio.viewer.internal.c.a.e.a.core.SingleHelper;
import com.belvovio.viewer.internal.engine.core.drawing.common.rendering.FontFactory;
import com.belvovio.viewer.internal.c.a.e.a.graphics.Canvas2;
import com.belvovio.viewer.internal.layout2.TextLayout2;
import com.belvovio.viewer.internal.c.a.e.a.measure.TextMetrics;
import com.belvovio.viewer.internal.c.a.e.a.textrun.RunPainter;

public class TextBox extends LayoutBox {

    private final RunPainter run;
    private final TextMetrics measurer;
    private final float padding;
    private final String textValue;
    private final int startIndex;
    private final int endIndex;
    private final float boxWidth;
    /**
     * A negative value means not measured yet; a measured zero is kept, since only a negative
     * value triggers measuring again.
     */
    private float cachedWidth = -1F;
    private float cachedRunAdvance = -1F;

    public TextBox(TextLayout2 context, RunPainter run, TextMetrics measurer, float padding, float boxWidth, int startIndex, int endIndex, String textValue) {
        super(context);
        this.run = run;
        this.measurer = measurer;
        this.padding = padding;
        this.boxWidth = boxWidth;

        // Otherwise the text passes through FontFactory.trimEnd and startIndex is kept, so only
        // the tail shrinks; e.g. length 5 trimmed to 3 takes endIndex 9 to 7.
        if (context.getOptions().isMeasureTrailingSpaces()) {
            this.textValue = textValue;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        } else {
            // the end index shrinks by the number of characters removed from the text
            this.textValue = FontFactory.trimEnd(textValue);
            this.startIndex = startIndex;
            this.endIndex = endIndex - (textValue.length() - this.textValue.length());
        }
    }

    protected float getPadding() {
        return padding;
    }

    @Override
    public float getWidth() {
        // Measured once on first call; later calls return the cached number even if the measurer
        // could change.
        if (cachedWidth < 0) {
            cachedWidth = measurer.getAdvanceBetween(startIndex, endIndex);
        }
        return cachedWidth;
    }

    private float getRunAdvance() {
        // Same lazy caching as getWidth, but for the painter's advance, which drives the alignment
        // math below.
        if (cachedRunAdvance < 0) {
            cachedRunAdvance = run.getAdvance();
        }
        return cachedRunAdvance;
    }

    public float getBoxWidth() {
        return boxWidth;
    }

    /**
     * Horizontal mode mirrors LineBox.getContentOffset but aligns the run's advance rather than
     * the line width and then adds padding; vertical mode adds no padding and, without extra
     * spacing, adds no third metric.
     */
    public float getOffsetX() {
        float offset;
        float availableWidth = context.getWidthLimit();
        if (SingleHelper.isPositiveInfinity(availableWidth)) {
            availableWidth = 0;
        }
        if (context.getOptions().isVertical()) {
            if (context.getOptions().isRightToLeft()) {
                return availableWidth - getBoxWidth() - getMarginLeft();
            } else if (context.getOptions().isNoExtraLineSpacing()) {
                return getBoxWidth() + getMarginTop();
            } else {
                return getBoxWidth() + getMarginTop() + getTrailingSpace();
            }
        } else {
            switch (context.getOptions().getAlignment()) {
                case 1: // centered
                    // E.g. width limit 200 and advance 50 place the run at 75 before padding.
                    offset = (availableWidth - getRunAdvance()) / 2.0F;
                    break;
                case 2: // far edge
                    if (context.getOptions().isRightToLeft()) {
                        offset = getAlignedEnd();
                    } else {
                        offset = availableWidth - getRunAdvance() - getAlignedStart();
                    }
                    break;
                default:
                    if (context.getOptions().isRightToLeft()) {
                        offset = availableWidth - getRunAdvance() - getAlignedStart();
                    } else {
                        offset = getAlignedStart();
                    }
            }
            return offset + padding;
        }
    }

    public float getOffsetY() {
        // Vertical mode aligns the run's advance within the height limit, with infinity counting
        // as zero; the far-edge case also subtracts the aligned end inset, and padding is added to
        // every case.
        if (context.getOptions().isVertical()) {
            float heightLimit = context.getHeightLimit();
            if (SingleHelper.isPositiveInfinity(heightLimit)) {
                heightLimit = 0;
            }
            float offset;

            switch (context.getOptions().getAlignment()) {
                case 1: // centered
                    offset = (heightLimit - getRunAdvance()) / 2.0F;
                    break;
                case 2: // far edge
                    offset = heightLimit - getRunAdvance() - getAlignedEnd();
                    break;
                default:
                    offset = getAlignedStart();
            }
            return offset + padding;
        }
        // Horizontal mode uses the box width plus the context ascent, without padding.
        return getBoxWidth() + getMarginLeft();
    }

    @Override
    public void draw(Canvas2 canvas, float x, float y) {
        if (context.getOptions().isVertical()) {
            // Vertical drawing swaps axes and negates the horizontal sum, as LineBox.draw does.
            drawRun(canvas, y + getOffsetY(), -(x + getOffsetX()));
        } else {
            drawRun(canvas, x + getOffsetX(), y + getOffsetY());
        }
    }

    /**
     * Package-private hook for LineBox, whose origin already includes this box's padding.
     */
    void drawRun(Canvas2 canvas, float x, float y) {
        run.draw4(canvas, x, y);
    }
}
