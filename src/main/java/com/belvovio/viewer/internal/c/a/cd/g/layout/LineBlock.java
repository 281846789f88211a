/*
 * Groups the TextSegment children of one laid-out line and answers measurement, placement, drawing
 * and outline queries for the line as a whole. addChild must run for each segment before any
 * query, because the line width grows as children are added and getDescent reads the first child;
 * with no children, getDescent throws IndexOutOfBoundsException. getMaxWidth gives the line's
 * start position from alignment and direction, and getBaseline gives the other axis. draw,
 * getOutline and getHighlight add each child's base offset to those two values.
 */
package com.belvovio.viewer.internal.c.a.cd.g.layout;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.core.engine.render.graphics.geometry.Painter;
import com.belvovio.viewer.internal.geometry6.TextFont;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.core.engine.render.graphics.text.TextLayoutContext;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

public class LineBlock extends LayoutElement {

    /**
     * Kept in insertion order. getAdvance relies on this order following the children's start
     * indices.
     */
    private List<TextSegment> children = new ArrayList<TextSegment>();
    /**
     * Largest right edge seen so far, returned by getAscent and used as the content width for
     * alignment.
     */
    private float width = 0;

    private final int startIndex;
    private final int endIndex;
    private String text;

    public LineBlock(TextLayoutContext context, int startIndex, int endIndex, String text) {
        super(context);
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.text = text;
    }

    /**
     * The width is a running maximum, not a sum. A child at leadingLen 0 with ascent 25, then one
     * at leadingLen 10 with ascent 30, gives a width of 40.
     */
    public void addChild(TextSegment child, float leadingLen) {
        children.add(child);
        width = Math.max(width, leadingLen + child.getAscent());
    }

    @Override
    public int getGlyphCount() {
        return startIndex;
    }

    @Override
    public int getCharCount() {
        return endIndex;
    }

    /**
     * Sums the context's glyph width over each child's start-to-end range clipped to [offset,
     * endOffset). Example: children covering 0–5 and 5–9, with offset 3 and endOffset 7, measure
     * 3–5 and then 5–7.
     */
    @Override
    public float getAdvance(int offset, int endOffset) {
        float len = 0;
        TextSegment last = null;
        for (TextSegment segment : children) {
            // Stops at the first child starting at or after endOffset, so later children are never
            // examined.
            if (endOffset <= segment.getGlyphCount()) {
                break;
            }

            if (offset >= segment.getCharCount()) {
                continue;
            }

            int glyphCount = Math.max(segment.getGlyphCount(), offset);
            int charCount = Math.min(segment.getCharCount(), endOffset);

            len += context.getGlyphWidth(glyphCount, charCount);
            last = segment;
        }

        // Only the base offset of the last measured child is added. If no child overlaps the
        // range, the result stays 0.
        if (last != null) {
            len += last.getBaseOffset();
        }
        return len;
    }

    @Override
    public float getAscent() {
        return width;
    }

    @Override
    public float getDescent() {
        return children.get(0).getDescent();
    }

    @Override
    public float getMaxWidth() {
        // An unbounded width counts as 0, so centred or end alignment can then yield zero or
        // negative offsets.
        float layoutWidth = context.getWidthLimit();
        if (FloatUtils.isPositiveInfinity(layoutWidth)) {
            layoutWidth = 0;
        }

        // In vertical styles the value is a cross-axis position. Reversed styles measure back from
        // the width limit, no-wrap adds the layout leading, and the rest add the spacing offset.
        if (context.getStyle().isVertical()) {
            if (context.getStyle().isReversed()) {
                return layoutWidth - getDescent() - getLeading();
            }

            if (context.getStyle().isNoWrap()) {
                return getDescent() + getHeight() + getLayoutLeading();
            }

            return getDescent() + getHeight() + getSpacingOffset();
        }

        float xOffset;
        // Alignment 1 centres the line: a limit of 200 and content of 80 give 60. Alignment 2, and
        // the default when reversed, put the content against the far edge less the start inset.
        // Reversed alignment 2 uses the end inset instead.
        switch (context.getStyle().getAlignment()) {
            case 1:
                xOffset = (layoutWidth - getContentWidth()) / 2;
                break;

            case 2:
                if (context.getStyle().isReversed()) {
                    xOffset = getEndOffset();
                } else {
                    xOffset = layoutWidth - getContentWidth() - getStartOffset();
                }
                break;

            default:
                if (context.getStyle().isReversed()) {
                    xOffset = layoutWidth - getContentWidth() - getStartOffset();
                } else {
                    xOffset = getStartOffset();
                }
                break;
        }

        return xOffset;
    }

    @Override
    public float getBaseline() {
        // Vertical styles align along the height limit with the same codes. For example, alignment
        // 2 with a height of 300 and content of 100 gives 200.
        if (context.getStyle().isVertical()) {
            float layoutHeight = context.getHeightLimit();
            if (FloatUtils.isPositiveInfinity(layoutHeight)) {
                layoutHeight = 0;
            }

            float yOffset;
            switch (context.getStyle().getAlignment()) {
                case 1:
                    yOffset = (layoutHeight - getContentWidth()) / 2;
                    break;

                case 2:
                    yOffset = layoutHeight - getContentWidth();
                    break;

                default:
                    yOffset = getStartOffset();
                    break;
            }

            return yOffset;
        }

        // Horizontal lines place the baseline at descent plus leading, whatever the alignment.
        return getDescent() + getLeading();
    }

    @Override
    public void draw(Painter painter, float x, float y) {
        // Vertical styles swap the axes: the baseline position becomes the first coordinate and
        // the negated horizontal position the second.
        if (context.getStyle().isVertical()) {
            drawChildren(painter, y + getBaseline(), -(x + getMaxWidth()));
        } else {
            drawChildren(painter, x + getMaxWidth(), y + getBaseline());
        }
    }

    /**
     * Each child is drawn at the line origin shifted by its own base offset along the first axis.
     */
    private void drawChildren(Painter painter, float xOffset, float yOffset) {
        for (TextSegment child : children) {
            float x = xOffset + child.getBaseOffset();
            child.drawRun(painter, x, yOffset);
        }
    }

    @Override
    public Shape getOutline(float xOffset, float yOffset, TextFont font) {
        GeneralPath shape = new GeneralPath();
        for (TextSegment segment : children) {
            // Cloned so that translating and shearing never alter the context's rotation.
            AffineTransform matrix = (AffineTransform) context.getRotation().clone();
            if (context.getStyle().isVertical()) {
                matrix.translate(yOffset + getBaseline() + segment.getBaseOffset(),
                        -(xOffset + getMaxWidth()));
            } else {
                matrix.translate(xOffset + getMaxWidth() + segment.getBaseOffset(), yOffset + getBaseline());
            }

            // Shearing by -0.17 maps x to x - 0.17y, so points above the baseline (negative y)
            // slant right. getHighlight builds the same outlines without this shear.
            matrix.shear(-0.17, 0);
            shape.append(segment.toShape(AffineMatrix.wrap(matrix)), false);
        }

        return shape;
    }

    @Override
    public Shape getHighlight(float xOffset, float yOffset) {
        GeneralPath shape = new GeneralPath();
        for (TextSegment segment : children) {
            AffineTransform matrix = (AffineTransform) context.getRotation().clone();
            if (context.getStyle().isVertical()) {
                matrix.translate(yOffset + getBaseline() + segment.getBaseOffset(),
                        -(xOffset + getMaxWidth()));
            } else {
                matrix.translate(xOffset + getMaxWidth() + segment.getBaseOffset(), yOffset + getBaseline());
            }

            shape.append(segment.toShape(AffineMatrix.wrap(matrix)), false);
        }

        return shape;
    }

    /**
     * The accumulated width from addChild, not the width limit.
     */
    private float getContentWidth() {
        return getAscent();
    }
}
