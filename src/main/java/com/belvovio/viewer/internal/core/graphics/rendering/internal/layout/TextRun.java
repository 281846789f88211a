/*
 * Represents one run of a line, holding the glyph painter that draws it, the measure that sizes
 * it, and its offset from the line start. Its width is measured lazily over its index range, while
 * alignment uses the painter's advance, which is also cached. Used on its own, the run's draw and
 * outline methods position it by alignment plus its offset. LineBox instead calls drawGlyphs and
 * getShape directly with positions it computes itself. Unless whitespace is preserved, the stored
 * text is trimmed and the end index is reduced to match.
 */
package com.belvovio.viewer.internal.core.graphics.rendering.internal.layout;

import com.belvovio.viewer.internal.core.graphics.rendering.internal.drawing.DrawingSurface;
import com.belvovio.viewer.internal.drawing6.TextFont;
import com.belvovio.viewer.internal.core.graphics.rendering.internal.geometry.TransformMatrix;
import com.belvovio.viewer.internal.common.api.imaging.internal.textlayout.LineLayout;
import com.belvovio.viewer.internal.core.graphics.rendering.internal.measure.TextMeasure;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.core.graphics.rendering.internal.paint.GlyphPainter;
import com.belvovio.viewer.internal.core.graphics.rendering.internal.strings.AttributeMapper;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * A run of text within a line.
 */
public class TextRun extends LayoutItem {
    private final GlyphPainter glyphs;
    private final TextMeasure measure;

    private final float offset;
    private final float runWidth;

    private final int startIndex;
    private final int endIndex;

    private final String text;

    /**
     * The value -1 marks a value not yet computed; getWidth and getGlyphsAdvance fill these on
     * first use.
     */
    private float cachedWidth = -1;
    private float cachedAscent = -1;

    public TextRun(LineLayout item, GlyphPainter glyphs, TextMeasure measure, float offset, float width, int startIndex, int endIndex, String text) {
        super(item);
        this.glyphs = glyphs;
        this.measure = measure;
        this.offset = offset;
        this.runWidth = width;
        if (item.getFormat().isWhitespacePreserved()) {
            this.text = text;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        } else {
            // A run covering indices 10 to 14 whose text loses two characters to trimming keeps
            // start 10 and gets end 12. The start index is not shifted here.
            this.text = AttributeMapper.trimWhitespace(text);
            this.startIndex = startIndex;
            // Shift the end index by the number of characters removed from the text.
            this.endIndex = endIndex - (text.length() - this.text.length());
        }
    }

    protected String getText() {
        return text;
    }

    protected float getOffset() {
        return offset;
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
     * Passes the caller's indices straight to the measure, without clamping them to this run's
     * range.
     */
    @Override
    public float measureRange(int start, int end) {
        return measure.width(start, end);
    }

    /**
     * Measured once over the run's own, possibly trimmed, index range and then reused. This value
     * is separate from the glyph advance used for alignment.
     */
    @Override
    public float getWidth() {
        if (cachedWidth < 0) {
            cachedWidth = measure.width(startIndex, endIndex);
        }
        return cachedWidth;
    }

    /**
     * Caches the painter's advance in cachedAscent. This advance, not getWidth, drives the
     * alignment offsets below.
     */
    private float getGlyphsAdvance() {
        if (cachedAscent < 0) {
            cachedAscent = glyphs.getAdvance();
        }
        return cachedAscent;
    }

    /**
     * Returns the width passed to the constructor. getYPosition and the vertical branch of
     * getXPosition use it as this run's ascent.
     */
    @Override
    public float getAscent() {
        return runWidth;
    }

    @Override
    public float getXPosition() {
        float width = this.item.getMaxWidth();
        if (NumberParser.isNaN(width)) {
            width = 0;
        }

        // In vertical text the run's offset is not added to this cross-axis position; it is added
        // on the y axis instead.
        if (this.item.getFormat().isVertical()) {
            if (this.item.getFormat().isRightToLeft()) {
                return width - getAscent() - getLeftSpace();
            }
            if (this.item.getFormat().isFixedLineSpacing()) {
                return getAscent() + getRightSpace();
            }
            return getAscent() + getRightSpace() + getExtraSpace();
        }


        // Uses the same alignment codes as LineBox (1 center, 2 right, else left), computed from
        // the glyph advance and then shifted by the run's own offset. Maximum width 200, advance
        // 60, offset 10 and center alignment give (200 - 60) / 2 + 10 = 80.
        float base;
        switch (this.item.getFormat().getAlignment()) {
            case 1: // aligncenter
                base = (width - getGlyphsAdvance()) / 2.0f;
                break;
            case 2: // alignright
                if (this.item.getFormat().isRightToLeft()) {
                    base = getMiddleOffset();
                } else {
                    base = width - getGlyphsAdvance() - getStartOffset();
                }
                break;
            default:
                if (this.item.getFormat().isRightToLeft()) {
                    base = width - getGlyphsAdvance() - getStartOffset();
                } else {
                    base = getStartOffset();
                }
                break;
        }

        return base + offset;
    }

    @Override
    public float getYPosition() {
        // Vertical runs are aligned along the column height, where right alignment also subtracts
        // the middle offset. The run offset is added along this axis.
        if (this.item.getFormat().isVertical()) {
            // Vertical text.
            float height = this.item.getMaxHeight();
            if (NumberParser.isNaN(height)) {
                height = 0;
            }
            float base;

            switch (this.item.getFormat().getAlignment()) {
                case 1: // aligncenter
                    base = (height - getGlyphsAdvance()) / 2;
                    break;
                case 2: // alignright
                    base = height - getGlyphsAdvance() - getMiddleOffset();
                    break;
                default:
                    base = getStartOffset();
                    break;
            }

            return base + offset;
        }

        // The horizontal baseline ignores the offset: it is this run's ascent value plus the
        // layout's ascent.
        return getAscent() + getLeftSpace();
    }

    @Override
    public void draw(DrawingSurface canvas, float x, float y) {
        if (this.item.getFormat().isVertical()) {
            // Vertical text. Items are located from top to bottom.
            // Interchange x and y, and use negative x or y for items to grow from right to left.
            drawGlyphs(canvas, y + getYPosition(), -(x + getXPosition()));
        } else {
            drawGlyphs(canvas, x + getXPosition(), y + getYPosition());
        }
    }

    @Override
    public Shape createOutline(float x, float y, TextFont font) {
        // Built like LineBox's outline, except that the position comes from this run's own
        // position methods, which include its offset. The rotation is cloned so the original is
        // not changed.
        AffineTransform transform = (AffineTransform) this.item.getRotation().clone();
        if (this.item.getFormat().isVertical()) {
            transform.translate(y + getYPosition(), -(x + getXPosition()));
        } else {
            transform.translate(x + getXPosition(), y + getYPosition());
        }
        // The shear is applied to points before translation and rotation, slanting the outline;
        // createOutlineSimple omits it.
        transform.shear(-0.17, 0.0);
        TransformMatrix t = TransformMatrix.fromAffineTransform(transform);
        return getShape(t);
    }

    @Override
    public Shape createOutlineSimple(float x, float y) {
        AffineTransform transform = (AffineTransform) this.item.getRotation().clone();
        if (this.item.getFormat().isVertical()) {
            transform.translate(y + getYPosition(), -(x + getXPosition()));
        } else {
            transform.translate(x + getXPosition(), y + getYPosition());
        }
        TransformMatrix t = TransformMatrix.fromAffineTransform(transform);
        return getShape(t);
    }

    /**
     * Package-private hooks that LineBox uses to draw or outline this run at coordinates it has
     * already worked out.
     */
    void drawGlyphs(DrawingSurface canvas, float x, float y) {
        glyphs.draw6(canvas, x, y);
    }

    Shape getShape(TransformMatrix renderTransform) {
        return glyphs.getOutline4(renderTransform);
    }
}
