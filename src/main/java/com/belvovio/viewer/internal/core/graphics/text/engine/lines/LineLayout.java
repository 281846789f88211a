/*
 * Represents a whole line built from LayoutSegments. addSegment grows the line width, and the line
 * then positions itself by alignment and direction much as a single segment does. It draws or
 * outlines each segment at the line origin plus that segment's leading offset. getSegmentOffset
 * gives the coordinate along the line and getLinePosition the baseline or column coordinate;
 * vertical text swaps and negates them.
 */
package com.belvovio.viewer.internal.core.graphics.text.engine.lines;

import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.drawing10.StyledFont;
import com.belvovio.viewer.internal.core.api.tools.base.text.TextLayout2;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

public class LineLayout extends LayoutItem {
    /**
     * Segments keep their insertion order, which is the order in which they are drawn and appended
     * to outlines.
     */
    private List<LayoutSegment> segments = new ArrayList<LayoutSegment>();
    private float width = 0.0f;
    private final int startIndex;
    private final int endIndex;
    private String text;

    public LineLayout(TextLayout2 context, int startIndex, int endIndex, String text) {
        super(context);
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.text = text;
    }

    public void addSegment(LayoutSegment segment, float offset) {
        this.segments.add(segment);
        // The width is the furthest right edge seen: segments at 0 with width 50 and at 60 with
        // width 30 give 90, whatever order they arrive in.
        this.width = Math.max(this.width, offset + segment.getAscent());
    }

    @Override
    public float getAscent() {
        return this.width;
    }

    public float getFirstOffset() {
        // Needs at least one segment: on an empty list, get(0) throws IndexOutOfBoundsException,
        // and drawTo reaches this call in both orientations.
        return this.segments.get(0).getHeight();
    }

    public float getSegmentOffset() {
        float availableWidth = this.context.getWidth();
        if (SingleUtils.isPositiveInfinity(availableWidth))
            availableWidth = 0.0f;
        if (this.context.getStyle().isVertical()) {
            if (this.context.getStyle().isRightToLeft())
                return availableWidth - this.getFirstOffset() - this.getLeftInset();

            if (this.context.getStyle().isLineGapSuppressed())
                return this.getFirstOffset() + this.getTopInset() + this.getRightInset();
            return this.getFirstOffset() + this.getTopInset() + this.getTrailingSpace();
        }
        float offset;
        switch (this.context.getStyle().getAlignment()) {
            // Aligns the line's full extent rather than a run advance, so width 300 and extent 90
            // give 105 when centred.
            case 1:
                offset = (availableWidth - this.getExtent()) / 2.0f;
                break;

            case 2:
                if (this.context.getStyle().isRightToLeft())
                    offset = this.getCenterOffset();
                else
                    offset = availableWidth - this.getExtent() - this.getStartOffset();
                break;

            default:
                if (this.context.getStyle().isRightToLeft())
                    offset = availableWidth - this.getExtent() - this.getStartOffset();
                else
                    offset = this.getStartOffset();
                break;
        }
        // No leading offset is added here; each segment adds its own when it is drawn.
        return offset;
    }

    public float getLinePosition() {
        if (this.context.getStyle().isVertical()) {
            float layoutHeight = context.getHeight();
            if (SingleUtils.isPositiveInfinity(layoutHeight))
                layoutHeight = 0.0f;
            float offset;
            switch (this.context.getStyle().getAlignment()) {
                case 1:
                    offset = (layoutHeight - this.getExtent()) / 2.0f;
                    break;

                case 2:
                    // Vertical far-side alignment subtracts only the extent, with no indent.
                    offset = layoutHeight - this.getExtent();
                    break;

                default:
                    offset = this.getStartOffset();
                    break;
            }
            return offset;
        }
        // The horizontal baseline is the first segment's height plus the context ascent.
        return this.getFirstOffset() + this.getLeftInset();
    }

    @Override
    public void drawTo(Canvas2 canvas, float x, float y) {
        // Vertical text draws at x = y + line position and y = -(x + segment offset).
        if (this.context.getStyle().isVertical())
            this.drawSegments(canvas, y + this.getLinePosition(), -(x + this.getSegmentOffset()));
        else
            this.drawSegments(canvas, x + this.getSegmentOffset(), y + this.getLinePosition());
    }

    private void drawSegments(Canvas2 canvas, float x, float y) {
        for (LayoutSegment segment : this.segments) {
            segment.drawAt(canvas, x + segment.getLeadingOffset(), y);
        }
    }

    @Override
    public Shape getOutlineWithFont(float x, float y, StyledFont font) {
        GeneralPath path = new GeneralPath();
        for (LayoutSegment segment : this.segments) {
            // A fresh copy of the rotation is made for each segment, so translations don't build
            // up from one segment to the next.
            AffineTransform transform = (AffineTransform) this.context.getRotation().clone();
            if (this.context.getStyle().isVertical())
                transform.translate(y + this.getLinePosition() + segment.getLeadingOffset(),
                        -(x + this.getSegmentOffset()));
            else
                transform.translate(x + this.getSegmentOffset() + segment.getLeadingOffset(), y + this.getLinePosition());
            // The outline is sheared by -0.17 after the translation, and only in this variant.
            transform.shear(-0.17, 0.0);
            // Passing false keeps each outline as a separate subpath instead of joining it to the
            // previous one.
            path.append(segment.createOutline(Matrix2.wrap(transform)), false);
        }
        return path;
    }

    @Override
    public Shape getOutline(float x, float y) {
        GeneralPath path = new GeneralPath();
        for (LayoutSegment segment : this.segments) {
            AffineTransform transform = (AffineTransform) this.context.getRotation().clone();
            if (this.context.getStyle().isVertical())
                transform.translate(y + this.getLinePosition() + segment.getLeadingOffset(),
                        -(x + this.getSegmentOffset()));
            else
                transform.translate(x + this.getSegmentOffset() + segment.getLeadingOffset(), y + this.getLinePosition());
            path.append(segment.createOutline(Matrix2.wrap(transform)), false);
        }
        return path;
    }

    private float getExtent() {
        // The extent is the width built up by addSegment.
        return this.getAscent();
    }
}
