/*
 * Groups several laid-out lines that share one context into a single block covering one index
 * range. Callers add lines with their offsets; the block tracks the largest offset plus line width
 * and uses it as its content extent for alignment. Drawing, outline and highlight all compute the
 * block origin from getBaseline and getHeight, then shift each line by its own base offset.
 * Vertical formats swap the axes and negate the baseline term before lines are placed.
 */
package com.belvovio.viewer.internal.c.a.a.c.textlayout;

import com.belvovio.viewer.internal.c.a.a.c.misc.SingleHelper;
import com.belvovio.viewer.internal.c.a.a.c.text3.TextLayout2;
import com.belvovio.viewer.internal.drawing.FontSpec;
import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

public class TextBlock extends LayoutBox {
    /**
     * Lines are kept in insertion order; measureRange stops at the first line starting at or after
     * the limit, so it expects lines added in ascending start order.
     */
    private List<TextLine> lines = new ArrayList<TextLine>();
    /**
     * Despite its name, this holds the farthest extent reached by any added line and is returned
     * by getWidth.
     */
    private float height = 0.0F;
    private final int startIndex;
    private final int endIndex;
    private String text;

    public TextBlock(TextLayout2 context, int start, int limit, String text) {
        super(context);
        this.startIndex = start;
        this.endIndex = limit;
        this.text = text;
    }

    /**
     * Add the text line.
     */
    public void addLine(TextLine line, float offset) {
        this.lines.add(line);
        // A line added at offset 20 with width 30 raises the extent to 50 unless an earlier line
        // already reached farther.
        this.height = Math.max(this.height, offset + line.getWidth());
    }

    @Override
    public int getStart() {
        return this.startIndex;
    }

    @Override
    public int getEnd() {
        return this.endIndex;
    }

    /**
     * Measures the range.
     */
    public float measureRange(int start, int limit) {
        // Sums context advances over the part of the range each line covers, then adds the base
        // offset of the last line touched; a range touching no line returns 0.
        float advance = 0.0F;
        TextLine lastLine = null;
        for (TextLine line : this.lines) {
            // Ranges are half-open: with lines [0,5) and [5,10), the range 3..7 measures 3..5 and
            // 5..7, then adds the second line's base offset.
            if (limit <= line.getStart()) {
                break;
            }
            if (start >= line.getEnd()) {
                continue;
            }
            int rangeStart = Math.max(line.getStart(), start);
            int rangeLimit = Math.min(line.getEnd(), limit);
            advance += this.context.measureRange(rangeStart, rangeLimit);
            lastLine = line;
        }
        if (lastLine != null) {
            advance += lastLine.getBaseOffset();
        }
        return advance;
    }

    @Override
    public float getWidth() {
        return this.height;
    }

    @Override
    public float getAscent() {
        // Takes the first line's ascent, so at least one line must have been added; an empty block
        // throws IndexOutOfBoundsException.
        return this.lines.get(0).getAscent();
    }

    @Override
    public float getBaseline() {
        // An unbounded layout width is treated as 0 so the alignment arithmetic below stays
        // finite.
        float maxWidth = this.context.getWidth();
        if (SingleHelper.isPositiveInfinity(maxWidth)) {
            maxWidth = 0.0F;
        }
        if (this.context.getFormat().isVertical()) {
            if (this.context.getFormat().isReversed()) {
                return maxWidth - getAscent() - getDescent();
            }
            if (this.context.getFormat().isJustified()) {
                return getAscent() + getLeading() + getTopPadding();
            }
            return getAscent() + getLeading() + getExtraSpace();
        }
        float a;
        switch (this.context.getFormat().getAlignment()) {
            // Alignment 1 centres the content: a width of 100 with content extent 40 gives 30.
            case 1:
                a = (maxWidth - getContentHeight()) / 2.0F;
                break;
            case 2:
                // Alignment 2 and the default case mirror each other, swapping which side is used
                // when the format is reversed.
                if (this.context.getFormat().isReversed()) {
                    a = getAlignedEnd();
                } else {
                    a = maxWidth - getContentHeight() - getAlignedStart();
                }
                break;
            default:
                if (this.context.getFormat().isReversed()) {
                    a = maxWidth - getContentHeight() - getAlignedStart();
                } else {
                    a = getAlignedStart();
                }
                break;
        }
        return a;
    }

    @Override
    public float getHeight() {
        if (this.context.getFormat().isVertical()) {
            // In vertical formats the alignment runs along the context height, again with infinity
            // treated as 0.
            float maxWidth = this.context.getHeight();
            if (SingleHelper.isPositiveInfinity(maxWidth)) {
                maxWidth = 0.0F;
            }
            float b;
            switch (this.context.getFormat().getAlignment()) {
                case 1:
                    b = (maxWidth - getContentHeight()) / 2.0F;
                    break;
                case 2:
                    b = maxWidth - getContentHeight();
                    break;
                default:
                    b = getAlignedStart();
                    break;
            }
            return b;
        }
        // Horizontal blocks use ascent plus the inherited descent, which comes from the context.
        return getAscent() + getDescent();
    }

    @Override
    public void draw(Graphics2 graphics, float x, float y) {
        if (this.context.getFormat().isVertical()) {
            // Vertical drawing swaps axes: the height term becomes the x coordinate and the
            // negated baseline term the y coordinate.
            drawLines(graphics, y + getHeight(), -(x + getBaseline()));
        } else {
            drawLines(graphics, x + getBaseline(), y + getHeight());
        }
    }

    private void drawLines(Graphics2 graphics, float x, float y) {
        // Lines are drawn through drawGlyphs directly, so each line's own baseline and height are
        // not used; only its base offset is added here.
        for (TextLine line : this.lines) {
            if (this.context.getFormat().isVertical()) {
                line.drawGlyphs(graphics, x, y + line.getBaseOffset());
            } else {
                line.drawGlyphs(graphics, x + line.getBaseOffset(), y);
            }
        }
    }

    @Override
    public Shape getOutline(float x, float y, FontSpec font) {
        GeneralPath path = new GeneralPath();
        for (TextLine line : this.lines) {
            // The context rotation is cloned because translate and concatenate change the
            // transform in place, which would otherwise alter the shared context.
            AffineTransform lineTransform = (AffineTransform) this.context.getRotation().clone();
            if (this.context.getFormat().isVertical()) {
                lineTransform.translate(y + getHeight(), -(x + getBaseline()) + line.getBaseOffset());
            } else {
                lineTransform.translate(x + getBaseline() + line.getBaseOffset(), y + getHeight());
            }

            final double factor = -0.17;
            // This shear moves each point's x by -0.17 times its y; concatenated after the
            // translation, it acts in line space before the offset and rotation.
            AffineTransform oblique = new AffineTransform(1, 0, factor, 1, 0, 0);
            lineTransform.concatenate(oblique);
            // Passing false keeps each line's outline as separate subpaths instead of joining it
            // to the previous line.
            path.append(line.toShape(Matrix2.wrap(lineTransform)), false);
        }

        return path;
    }

    @Override
    public Shape getHighlight(float x, float y) {
        GeneralPath path = new GeneralPath();
        for (TextLine line : this.lines) {
            AffineTransform lineTransform = (AffineTransform)this.context.getRotation().clone();
            if (this.context.getFormat().isVertical()) {
                lineTransform.translate(y + getHeight(), -(x + getBaseline()) + line.getBaseOffset());
            } else {
                lineTransform.translate(x + getBaseline() + line.getBaseOffset(), y + getHeight());
            }
            path.append(line.toShape(Matrix2.wrap(lineTransform)), false);
        }
        return path;
    }


    private float getContentHeight() {
        // The content extent used for alignment is the largest offset plus line width tracked by
        // addLine.
        return getWidth();
    }
}
