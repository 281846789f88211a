/*
 * One laid-out line of text over an index range, measured through a LineMeasurer and drawn or
 * outlined through a TextRenderable. Unless the format preserves text, trailing whitespace is
 * dropped and the end index shortened to match. Width and content advance are computed lazily and
 * cached. Baseline and height combine the context's alignment rules with this line's base offset,
 * and draw, outline and highlight position the renderable from those two values, swapping axes for
 * vertical formats. TextBlock uses drawGlyphs and toShape directly with its own positions.
 */
package com.belvovio.viewer.internal.c.a.a.c.textlayout;

import com.belvovio.viewer.internal.c.a.a.c.misc.SingleHelper;
import com.belvovio.viewer.internal.c.a.a.c.graphics.FontHelper2;
import com.belvovio.viewer.internal.c.a.a.c.text.TextRenderable;
import com.belvovio.viewer.internal.c.a.a.c.text3.TextLayout2;
import com.belvovio.viewer.internal.drawing.FontSpec;
import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.measure.LineMeasurer;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

public class TextLine extends LayoutBox {
    private final TextRenderable textMetrics;
    private final LineMeasurer glyphWidths;
    private final float baseOffset;
    private final float size;
    private final int startIndex;
    private final int endIndex;
    private final String text;
    /**
     * A negative value marks each cache as not yet computed, so the first call fills it and later
     * calls reuse it.
     */
    private float cachedWidth = -1.0F;
    private float cachedAscent = -1.0F;

    public TextLine(TextLayout2 context, TextRenderable textMetrics, LineMeasurer glyphWidths, float baseOffset, float size, int start, int limit, String text) {
        super(context);
        this.textMetrics = textMetrics;
        this.glyphWidths = glyphWidths;
        this.baseOffset = baseOffset;
        this.size = size;

        if (context.getFormat().isPreserveText()) {
            this.text = text;
            this.startIndex = start;
            this.endIndex = limit;
        } else {
            // The end index drops by as many characters as the helper removed: text of length 5
            // from 10 to 15 trimmed to length 3 ends at 13.
            this.text = FontHelper2.trimTrailingWhitespace(text);
            this.startIndex = start;
            this.endIndex = limit - (text.length() - this.text.length());
        }
    }

    /**
     * Returns the base offset.
     */
    protected float getBaseOffset() {
        return this.baseOffset;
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
        // The range is passed through unclipped, so it may extend beyond this line's own start and
        // end.
        return this.glyphWidths.advanceBetween(start, limit);
    }

    @Override
    public float getWidth() {
        if (this.cachedWidth < 0.0F) {
            // Measured once from the line's own start to its possibly trimmed end.
            this.cachedWidth = this.glyphWidths.advanceBetween(this.startIndex, this.endIndex);
        }
        return this.cachedWidth;
    }

    private float getAscent2() {
        if (this.cachedAscent < 0.0F) {
            // The renderable's advance serves as the content extent in the alignment cases below.
            this.cachedAscent = this.textMetrics.getAdvance();
        }
        return this.cachedAscent;
    }

    @Override
    public float getAscent() {
        // Ascent is the size passed at construction, not a value measured from the glyphs.
        return this.size;
    }

    @Override
    public float getBaseline() {
        // An unbounded layout width is treated as 0 so centred or end-aligned offsets stay finite.
        float maxWidth = this.context.getWidth();
        if (SingleHelper.isPositiveInfinity(maxWidth)) {
            maxWidth = 0.0F;
        }
        if (this.context.getFormat().isVertical()) {
            if (this.context.getFormat().isReversed()) {
                // Vertical branches return without the base offset that the horizontal result adds
                // at the end.
                return maxWidth - getAscent() - getDescent();
            }
            if (this.context.getFormat().isJustified()) {
                return getAscent() + getLeading();
            }
            return getAscent() + getLeading() + getExtraSpace();
        }
        float a;
        switch (this.context.getFormat().getAlignment()) {
            case 1:
                // Alignment 1 centres on the renderable's advance: a width of 100 and an advance
                // of 40 give 30, plus the base offset.
                a = (maxWidth - getAscent2()) / 2.0F;
                break;
            case 2:
                if (this.context.getFormat().isReversed()) {
                    a = getAlignedEnd();
                } else {
                    a = maxWidth - getAscent2() - getAlignedStart();
                }
                break;
            default:
                if (this.context.getFormat().isReversed()) {
                    a = maxWidth - getAscent2() - getAlignedStart();
                } else {
                    a = getAlignedStart();
                }
                break;
        }
        // The base offset shifts the aligned position, so lines sharing one alignment can be
        // stacked apart.
        return a + this.baseOffset;
    }


    @Override
    public float getHeight() {
        if (this.context.getFormat().isVertical()) {
            float maxHeight = this.context.getHeight();
            if (SingleHelper.isPositiveInfinity(maxHeight)) {
                maxHeight = 0.0F;
            }
            float b;
            switch (this.context.getFormat().getAlignment()) {
                case 1:
                    b = (maxHeight - getAscent2()) / 2.0F;
                    break;
                case 2:
                    // Unlike the matching case in TextBlock, alignment 2 here also subtracts the
                    // aligned end from the context.
                    b = maxHeight - getAscent2() - getAlignedEnd();
                    break;
                default:
                    b = getAlignedStart();
                    break;
            }
            return b + this.baseOffset;
        }
        // Horizontal lines use ascent plus the inherited descent taken from the context.
        return getAscent() + getDescent();
    }

    /**
     * Draws the text.
     */
    public void draw(Graphics2 graphics, float x, float y) {
        if (this.context.getFormat().isVertical()) {
            // Vertical drawing swaps axes and negates the baseline term, as in outline and
            // highlight.
            drawGlyphs(graphics, y + getHeight(), -(x + getBaseline()));
        } else {
            drawGlyphs(graphics, x + getBaseline(), y + getHeight());
        }
    }

    /**
     * Draws the glyphs.
     */
    void drawGlyphs(Graphics2 graphics, float x, float y) {
        // Draws at the given point with no alignment applied; callers supply the final
        // coordinates.
        this.textMetrics.draw2(graphics, x, y);
    }


    /**
     * Gets the shape.
     */
    public Shape getOutline(float x, float y, FontSpec font) {
        // Cloned so translating does not change the context's shared rotation.
        AffineTransform translated = (AffineTransform) this.context.getRotation().clone();
        if (this.context.getFormat().isVertical()) {
            translated.translate(y + getHeight(), -(x + getBaseline()));
        } else {
            translated.translate(x + getBaseline(), y + getHeight());
        }

        final double factor = -0.17;

        // Shears x by -0.17 times y in line space, after the translation and rotation have been
        // set up.
        AffineTransform oblique = new AffineTransform(1, 0, factor, 1, 0, 0);
        translated.concatenate(oblique);

        return toShape(Matrix2.wrap(translated));
    }



    /**
     * Gets the shape without the oblique shear.
     */
    public Shape getHighlight(float x, float y) {
        AffineTransform translated = (AffineTransform) this.context.getRotation().clone();
        if (this.context.getFormat().isVertical()) {
            translated.translate(y + getHeight(), -(x + getBaseline()));
        } else {
            translated.translate(x + getBaseline(), y + getHeight());
        }
        return toShape(Matrix2.wrap(translated));
    }


    /**
     * Converts text to shape.
     */
    Shape toShape(Matrix2 transform) {
        // The caller's transform fully sets position and rotation here; nothing from this line's
        // layout is added.
        return this.textMetrics.getOutline2(transform);
    }
}
