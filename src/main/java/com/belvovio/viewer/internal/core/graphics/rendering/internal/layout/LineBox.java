/*
 * Collects the text runs laid out on one line and tracks the line's width as the furthest right
 * edge of any run. It positions the line inside the layout's maximum width or height by alignment
 * and direction. Callers add runs with addRun before measuring or drawing. draw and the outline
 * methods then place every run at the line's own position plus the run's offset, using the runs
 * only for their glyphs and shapes and not for their own position logic. Vertical text swaps the
 * axes and negates the cross axis so that lines stack right to left.
 */
package com.belvovio.viewer.internal.core.graphics.rendering.internal.layout;

import com.belvovio.viewer.internal.core.graphics.rendering.internal.drawing.DrawingSurface;
import com.belvovio.viewer.internal.drawing6.TextFont;
import com.belvovio.viewer.internal.core.graphics.rendering.internal.geometry.TransformMatrix;
import com.belvovio.viewer.internal.common.api.imaging.internal.textlayout.LineLayout;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

/**
 * Box from laying out a line of text.
 */
public class LineBox extends LayoutItem {
    /**
     * Runs are kept in the order added. measureRange stops at the first run starting at or after
     * the range end, so runs must be added in ascending index order.
     */
    private List<TextRun> children = new ArrayList<TextRun>();
    private float width = 0;
    private final int startIndex;
    private final int endIndex;
    private String text;

    public LineBox(LineLayout item, int startIndex, int endIndex, String text) {
        super(item);
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.text = text;
    }

    /**
     * The line width only grows: it becomes the furthest right edge seen. A 30-wide run at offset
     * 0 then a 20-wide run at offset 50 leaves width 70, and adding them in the other order gives
     * the same.
     */
    public void addRun(TextRun run, float offset) {
        children.add(run);
        width = Math.max(width, offset + run.getWidth());
    }

    @Override
    public int getStartIndex() {
        return startIndex;
    }

    @Override
    public int getEndIndex() {
        return endIndex;
    }

    /**
     * Sums the layout's widths of the parts of each run that overlap [start, end), then adds the
     * offset of the last overlapping run. With runs [0,5) at offset 0 and [5,10) at offset 40, the
     * range 3 to 7 gives measureWidth(3,5) plus measureWidth(5,7) plus 40. A range touching no run
     * returns 0.
     */
    @Override
    public float measureRange(int start, int end) {
        float sumWidth = 0;
        TextRun span = null;

        for (TextRun run : children) {
            if (end <= run.getStartIndex()) {
                break;
            }
            if (start >= run.getEndIndex()) {
                continue;
            }

            int startPos = Math.max(run.getStartIndex(), start);
            int endPos = Math.min(run.getEndIndex(), end);

            sumWidth += item.measureWidth(startPos, endPos);
            span = run;
        }

        if (span != null) {
            sumWidth += span.getOffset();
        }
        return sumWidth;
    }

    @Override
    public float getWidth() {
        return width;
    }

    /**
     * Reads the first run, so a line with no runs throws IndexOutOfBoundsException here and in any
     * position or draw call that reaches this method.
     */
    @Override
    public float getAscent() {
        return children.get(0).getAscent();
    }

    @Override
    public float getXPosition() {
        float width = this.item.getMaxWidth();
        // An unset (NaN) maximum width is treated as 0, so a centered line then starts at minus
        // half its own width.
        if (NumberParser.isNaN(width)) {
            width = 0;
        }

        // Vertical lines are placed across the column by ascent and spacing, not by alignment.
        // Right-to-left columns are measured back from the maximum width.
        if (this.item.getFormat().isVertical()) {
            if (this.item.getFormat().isRightToLeft()) {
                return width - getAscent() - getLeftSpace();
            }
            if (this.item.getFormat().isFixedLineSpacing()) {
                return getAscent() + getRightSpace() + getTopSpace();
            }
            return getAscent() + getRightSpace() + getExtraSpace();
        }

        float offset;
        // Alignment code 1 centers, 2 aligns right, and anything else aligns left, with
        // right-to-left text mirroring the left and right cases. A maximum width of 200 and a line
        // width of 120 give a centered offset of 40.
        switch (this.item.getFormat().getAlignment()) {
            case 1: // aligncenter
                offset = (width - getTotalWidth()) / 2;
                break;
            case 2: // alignright
                if (this.item.getFormat().isRightToLeft()) {
                    offset = getMiddleOffset();
                } else {
                    offset = width - getTotalWidth() - getStartOffset();
                }
                break;
            default:
                if (this.item.getFormat().isRightToLeft()) {
                    offset = width - getTotalWidth() - getStartOffset();
                } else {
                    offset = getStartOffset();
                }
                break;
        }

        return offset;
    }

    @Override
    public float getYPosition() {
        if (this.item.getFormat().isVertical()) {
            // Vertical text.
            float height = this.item.getMaxHeight();
            if (NumberParser.isNaN(height)) {
                height = 0;
            }

            float offset;
            switch (this.item.getFormat().getAlignment()) {
                case 1: // aligncenter
                    offset = (height - getTotalWidth()) / 2;
                    break;
                case 2: // alignright
                    offset = height - getTotalWidth();
                    break;
                default:
                    offset = getStartOffset();
                    break;
            }

            return offset;
        }

        // The horizontal baseline is the first run's ascent plus the layout's ascent, which is
        // what getLeftSpace returns.
        return getAscent() + getLeftSpace();
    }

    @Override
    public void draw(DrawingSurface canvas, float x, float y) {
        if (this.item.getFormat().isVertical()) {
            // Vertical text. Items are located from top to bottom.
            // Interchange x and y, and use negative x or y for items to grow from right to left.
            drawRuns(canvas, y + getYPosition(), -(x + getXPosition()));
        } else {
            drawRuns(canvas, x + getXPosition(), y + getYPosition());
        }
    }

    /**
     * Places each run at the line's position plus the run's offset, bypassing TextRun's own
     * alignment-based positions.
     */
    private void drawRuns(DrawingSurface canvas, float x, float y) {
        for (TextRun run : children) {
            run.drawGlyphs(canvas, x + run.getOffset(), y);
        }
    }

    @Override
    public Shape createOutline(float x, float y, TextFont font) {
        GeneralPath path = new GeneralPath();
        for (TextRun run : children) {
            // The rotation is cloned so that the translate and shear below act on a copy and leave
            // the layout's rotation object unchanged.
            AffineTransform transform = (AffineTransform) this.item.getRotation().clone();
            if (this.item.getFormat().isVertical()) {
                // In vertical text the run offset goes on the first axis, matching the x/y swap
                // in draw.
                transform.translate(y + getYPosition() + run.getOffset(), -(x + getXPosition()));
            } else {
                transform.translate(x + getXPosition() + run.getOffset(),  y + getYPosition());
            }
            // Because AffineTransform concatenates, outline points are first sheared by -0.17
            // along x, then translated, then rotated, which gives a slanted outline.
            // createOutlineSimple builds the same path without this step.
            transform.shear(-0.17, 0.0);
            TransformMatrix t = TransformMatrix.fromAffineTransform(transform);
            Shape shape = run.getShape(t);
            path.append(shape, false);
        }

        return path;
    }

    @Override
    public Shape createOutlineSimple(float x, float y) {
        GeneralPath path = new GeneralPath();
        for (TextRun run : children) {
            AffineTransform transform = (AffineTransform) this.item.getRotation().clone();
            if (this.item.getFormat().isVertical()) {
                transform.translate(y + getYPosition() + run.getOffset(), -(x + getXPosition()));
            } else {
                transform.translate(x + getXPosition() + run.getOffset(),  y + getYPosition());
            }
            TransformMatrix t = TransformMatrix.fromAffineTransform(transform);
            Shape shape = run.getShape(t);
            path.append(shape, false);
        }

        return path;
    }

    private float getTotalWidth() {
        return getWidth();
    }
}
