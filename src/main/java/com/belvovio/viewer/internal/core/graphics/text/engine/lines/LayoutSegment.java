/*
 * Represents one positioned piece of a line. It wraps a TextRun, measures its width through
 * TextMeasure, and works out where to draw from the context's width, height, alignment, direction
 * and vertical flag. The primary and secondary offsets give the two coordinates, and vertical text
 * swaps and negates them before drawing. drawAt and createOutline are package-level so that
 * LineLayout can place segments itself.
 */
package com.belvovio.viewer.internal.core.graphics.text.engine.lines;

import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.drawing10.StyledFont;
import com.belvovio.viewer.internal.c.a.t.b.geometry.FontUtils;
import com.belvovio.viewer.internal.core.api.tools.base.text.TextLayout2;
import com.belvovio.viewer.internal.core.rendering.toolkit.engine.measure.TextMeasure;
import com.belvovio.viewer.internal.core.graphics.text.engine.runs.TextRun;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

public class LayoutSegment extends LayoutItem {
    private final TextRun textRun;
    private final TextMeasure measurer;
    private final float leadingOffset;
    private final float height;
    private final int startIndex;
    private final int endIndex;
    private final String text;
    /**
     * Both caches use -1 to mean not yet measured; a non-negative result is kept and reused.
     */
    private float cachedWidth = -1.0f;
    private float cachedAdvance = -1.0f;

    public LayoutSegment(TextLayout2 context, TextRun textRun, TextMeasure measurer, float leadingOffset, float height, int startIndex, int endIndex, String text) {
        super(context);
        this.textRun = textRun;
        this.measurer = measurer;
        this.leadingOffset = leadingOffset;
        this.height = height;
        // Unless trailing spaces are measured, the text is trimmed and endIndex moves back by the
        // number of characters removed: "ab  " spanning 3..7 becomes "ab" spanning 3..5.
        if (context.getStyle().isMeasureTrailingSpaces()) {
            this.text = text;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        } else {
            this.text = FontUtils.trimTrailing(text);
            this.startIndex = startIndex;
            this.endIndex = endIndex - (text.length() - this.text.length());
        }
    }

    protected float getLeadingOffset() {
        return this.leadingOffset;
    }

    @Override
    public float getAscent() {
        // Here getAscent returns the lazily measured width of the stored range. LineLayout uses it
        // to size the line, and LayoutItem uses it for padding and indent.
        if (this.cachedWidth < 0.0f)
            this.cachedWidth = measurer.getAdvance(startIndex, endIndex);
        return this.cachedWidth;
    }

    private float getAdvance() {
        // The alignment code below uses this run advance, not the measured width from getAscent.
        if (this.cachedAdvance < 0.0f)
            this.cachedAdvance = this.textRun.getAdvance();
        return this.cachedAdvance;
    }

    public float getHeight() {
        return this.height;
    }

    public float getPrimaryOffset() {
        float availableWidth = this.context.getWidth();
        // An unbounded layout width is treated as 0 so that the alignment arithmetic stays finite.
        if (SingleUtils.isPositiveInfinity(availableWidth))
            availableWidth = 0.0f;
        // In vertical text the primary coordinate places the column, and right-to-left columns
        // count back from the available width.
        if (this.context.getStyle().isVertical()) {
            if (this.context.getStyle().isRightToLeft())
                return availableWidth - this.getHeight() - this.getLeftInset();
            if (this.context.getStyle().isLineGapSuppressed())
                return this.getHeight() + this.getTopInset();

            return this.getHeight() + this.getTopInset() + this.getTrailingSpace();
        }
        float offset;
        // Alignment 1 centres the segment, so width 200 and advance 80 give 60. Alignment 2 aligns
        // to the far side, using the indent for right-to-left. Any other value aligns to the near
        // side, mirrored for right-to-left.
        switch (this.context.getStyle().getAlignment()) {
            case 1:
                offset = (availableWidth - this.getAdvance()) / 2.0f;
                break;

            case 2:
                if (this.context.getStyle().isRightToLeft())
                    offset = this.getCenterOffset();
                else
                    offset = availableWidth - this.getAdvance() - this.getStartOffset();
                break;

            default:
                if (this.context.getStyle().isRightToLeft())
                    offset = availableWidth - this.getAdvance() - this.getStartOffset();
                else
                    offset = this.getStartOffset();
                break;
        }
        // The segment's own leading offset shifts the result in every case.
        return offset + this.leadingOffset;
    }

    public float getSecondaryOffset() {
        // Vertical text aligns along the layout height using the same three alignment codes.
        if (this.context.getStyle().isVertical()) {
            float layoutHeight = this.context.getHeight();
            if (SingleUtils.isPositiveInfinity(layoutHeight))
                layoutHeight = 0.0f;
            float offset;
            switch (this.context.getStyle().getAlignment()) {
                case 1:
                    offset = (layoutHeight - this.getAdvance()) / 2.0f;
                    break;

                case 2:
                    offset = layoutHeight - this.getAdvance() - this.getCenterOffset();
                    break;

                default:
                    offset = this.getStartOffset();
                    break;
            }
            return offset + this.leadingOffset;
        }
        // Horizontal text puts the baseline at the segment height plus the context ascent.
        return this.getHeight() + this.getLeftInset();
    }

    @Override
    public void drawTo(Canvas2 canvas, float x, float y) {
        // Vertical text passes the secondary offset as x and the negated primary offset as y.
        if (this.context.getStyle().isVertical())
            this.drawAt(canvas, y + this.getSecondaryOffset(), -(x + this.getPrimaryOffset()));
        else
            this.drawAt(canvas, x + this.getPrimaryOffset(), y + this.getSecondaryOffset());
    }

    @Override
    public Shape getOutlineWithFont(float x, float y, StyledFont font) {
        // The rotation is cloned so that translating and shearing leave the context's own
        // transform untouched.
        AffineTransform transform = (AffineTransform) this.context.getRotation().clone();
        if (this.context.getStyle().isVertical())
            transform.translate(y + this.getSecondaryOffset(), -(x + this.getPrimaryOffset()));
        else
            transform.translate(x + this.getPrimaryOffset(), y + this.getSecondaryOffset());
        // A horizontal shear of -0.17 is applied after the translation, and only in this variant.
        transform.shear(-0.17, 0.0);
        return this.createOutline(Matrix2.wrap(transform));
    }

    @Override
    public Shape getOutline(float x, float y) {
        AffineTransform transform = (AffineTransform) this.context.getRotation().clone();
        if (this.context.getStyle().isVertical())
            transform.translate(y + this.getSecondaryOffset(), -(x + this.getPrimaryOffset()));
        else
            transform.translate(x + this.getPrimaryOffset(), y + this.getSecondaryOffset());
        return this.createOutline(Matrix2.wrap(transform));
    }

    void drawAt(Canvas2 canvas, float x, float y) {
        this.textRun.draw(canvas, x, y);
    }

    Shape createOutline(Matrix2 matrix) {
        return this.textRun.getOutline(matrix);
    }
}
