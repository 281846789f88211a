/*
 * Places and draws one measured run of text within a line. A TextRun paints it and supplies
 * outlines, while a TextMeasure supplies advances. For non-raw styles the end index is shortened
 * at construction when normalization drops characters. Placement uses the same alignment codes as
 * LineBlock but aligns by the run's own advance and adds the segment's base offset. draw,
 * getOutline and getHighlight hand the resulting positions to the run.
 */
package com.belvovio.viewer.internal.c.a.cd.g.layout;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.core.engine.render.graphics.geometry.Painter;
import com.belvovio.viewer.internal.geometry6.TextFont;
import com.belvovio.viewer.internal.c.a.cd.g.measure.TextMeasure;
import com.belvovio.viewer.internal.core.engine.render.graphics.normalization.GlyphOutlineProvider;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.core.engine.render.graphics.text.TextLayoutContext;
import com.belvovio.viewer.internal.c.a.cd.g.textlayout.TextRun;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

public class TextSegment extends LayoutElement {

    private final TextRun run;
    private final TextMeasure measure;
    private final float baseOffset;
    private final float height;
    private final int startIndex;
    private final int endIndex;
    private final String text;

    /**
     * Both caches use -1 to mean not yet computed and are filled on first use. A measured 0 is
     * cached normally.
     */
    private float cachedWidth = -1;
    private float cachedRunSize = -1;

    /**
     * The advance argument becomes the base offset LineBlock adds when drawing, and descent
     * becomes the value getDescent returns.
     */
    public TextSegment(TextLayoutContext layout, TextRun run, TextMeasure measure, float advance, float descent, int start, int end, String text) {
        super(layout);

        this.run = run;
        this.measure = measure;
        this.baseOffset = advance;
        this.height = descent;

        if (layout.getStyle().isRaw()) {
            this.text = text;
            this.startIndex = start;
            this.endIndex = end;
        } else {
            // Normalizing may drop characters, so the end index shrinks by the same amount
            this.text = GlyphOutlineProvider.normalizeText(text);
            this.startIndex = start;
            // Example: 10 characters normalized to 8 with end 25 gives end 23, and the start stays
            // put.
            this.endIndex = end - (text.length() - this.text.length());
        }
    }

    protected float getBaseOffset() {
        return baseOffset;
    }

    @Override
    public int getGlyphCount() {
        return startIndex;
    }

    @Override
    public int getCharCount() {
        return endIndex;
    }

    @Override
    public float getAdvance(int offset, int count) {
        return measure.getAdvance(offset, count);
    }

    /**
     * The end index is passed as the second argument. With StringMeasure this measures [start,
     * end); TextMeasurerAdapter returns 0 when start is not below end.
     */
    @Override
    public float getAscent() {
        if (cachedWidth < 0) {
            cachedWidth = measure.getAdvance(startIndex, endIndex);
        }

        return cachedWidth;
    }

    /**
     * Alignment uses the run's own advance rather than the measured width from getAscent.
     */
    private float getRunSize() {
        if (cachedRunSize < 0) {
            cachedRunSize = run.getAdvance();
        }

        return cachedRunSize;
    }

    @Override
    public float getDescent() {
        return height;
    }

    /**
     * Same branches as LineBlock.getMaxWidth, except that no-wrap adds no layout leading and the
     * base offset is added at the end.
     */
    @Override
    public float getMaxWidth() {
        float layoutWidth = context.getWidthLimit();
        if (FloatUtils.isPositiveInfinity(layoutWidth)) {
            layoutWidth = 0;
        }

        if (context.getStyle().isVertical()) {
            if (context.getStyle().isReversed()) {
                return layoutWidth - getDescent() - getLeading();
            }

            if (context.getStyle().isNoWrap()) {
                return getDescent() + getHeight();
            }

            return getDescent() + getHeight() + getSpacingOffset();
        }

        float xOffset;
        switch (context.getStyle().getAlignment()) {
            case 1:
                // Example: a limit of 200, a run advance of 50 and a base offset of 10 give 75 +
                // 10 = 85.
                xOffset = (layoutWidth - getRunSize()) / 2;
                break;

            case 2:
                if (context.getStyle().isReversed()) {
                    xOffset = getEndOffset();
                } else {
                    xOffset = layoutWidth - getRunSize() - getStartOffset();
                }
                break;

            default:
                if (context.getStyle().isReversed()) {
                    xOffset = layoutWidth - getRunSize() - getStartOffset();
                } else {
                    xOffset = getStartOffset();
                }
                break;
        }

        return xOffset + baseOffset;
    }

    @Override
    public float getBaseline() {
        if (context.getStyle().isVertical()) {
            float layoutHeight = context.getHeightLimit();
            if (FloatUtils.isPositiveInfinity(layoutHeight)) {
                layoutHeight = 0;
            }

            float yOffset;
            switch (context.getStyle().getAlignment()) {
                case 1:
                    yOffset = (layoutHeight - getRunSize()) / 2;
                    break;

                case 2:
                    // Unlike LineBlock, vertical end alignment also subtracts the end inset.
                    yOffset = layoutHeight - getRunSize() - getEndOffset();
                    break;

                default:
                    yOffset = getStartOffset();
                    break;
            }

            return yOffset + baseOffset;
        }

        return getDescent() + getLeading();
    }

    @Override
    public void draw(Painter painter, float x, float y) {
        if (context.getStyle().isVertical()) {
            drawRun(painter, y + getBaseline(), -(x + getMaxWidth()));
        } else {
            drawRun(painter, x + getMaxWidth(), y + getBaseline());
        }
    }

    @Override
    public Shape getOutline(float xOffset, float yOffset, TextFont font) {
        // Cloned so that translating and shearing never alter the context's rotation.
        AffineTransform matrix = (AffineTransform) context.getRotation().clone();

        if (context.getStyle().isVertical()) {
            matrix.translate(yOffset + getBaseline(), -(xOffset + getMaxWidth()));
        } else {
            matrix.translate(xOffset + getMaxWidth(), yOffset + getBaseline());
        }

        // Same slant as LineBlock.getOutline; getHighlight omits it.
        matrix.shear(-0.17, 0);
        return toShape(AffineMatrix.wrap(matrix));
    }

    @Override
    public Shape getHighlight(float xOffset, float yOffset) {
        AffineTransform matrix = (AffineTransform) context.getRotation().clone();

        if (context.getStyle().isVertical()) {
            matrix.translate(yOffset + getBaseline(), -(xOffset + getMaxWidth()));
        } else {
            matrix.translate(xOffset + getMaxWidth(), yOffset + getBaseline());
        }

        return toShape(AffineMatrix.wrap(matrix));
    }

    /**
     * Package-private so that LineBlock can draw and outline children at positions it computes
     * itself.
     */
    void drawRun(Painter painter, float xOffset, float yOffset) {
        run.draw(painter, xOffset, yOffset);
    }

    Shape toShape(AffineMatrix matrix) {
        return run.getOutline(matrix);
    }
}
