/*
 * Holds one drawable text run: a font and text, a baseline location, a margins size used as its
 * box, a spacing value, fill and outline with colours derived from them, optional glyph widths,
 * glyph spacing and a font key, plus bookkeeping such as selection, index, label, transform and
 * order. Every constructor chains into the one taking a StrokeBase fill and a StyledPen outline,
 * which rejects a null font or text; the colour forms first wrap their colours in a BrushHolder
 * and a StyledPen. The static layoutText places text inside a box using a StringFormat2's
 * horizontal and vertical alignment.
 */
package com.belvovio.viewer.internal.c.a.s.c.bezier;

import com.belvovio.viewer.internal.vendor.library.core.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.vendor.library.core.graphics.color.Font2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.BrushHolder;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StyledPen;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.drawing8.StringFormat2;

public class TextElement2 extends Element2 implements Transformable {
    private boolean selected;
    private final Font2 font;
    private Color2 fillColor;
    private StrokeBase fill;
    private Color2 outlineColor;
    private StyledPen outline;
    private float baseline;
    /**
     * location and margins are never replaced; setLocation and setMargins write into these
     * objects, so references taken from getLocation and getMargins follow later changes.
     */
    private FloatPoint location = FloatPoint.origin.copy();
    private SizeF2 margins = SizeF2.empty.duplicate();
    private String text;
    private Matrix2 transform;
    private final float spacing;
    private float[] glyphWidths;
    private Path2 parent;
    private Object tag;
    private int index;
    private String label;
    private int order;
    private GlyphSpacing glyphSpacing;
    private FontKey fontKey;

    public TextElement2(Font2 font, Color2 fillColor, Color2 outlineColor, FloatPoint location, String text, SizeF2 margins, float spacing) {
        // Overloads without a baseline argument pass 0.5, and those without widths pass null.
        this(font, fillColor, outlineColor, 0.5f, location.copy(), text, margins.duplicate(), spacing);
    }

    public TextElement2(Font2 font, Color2 fillColor, Color2 outlineColor, FloatPoint location, String text, SizeF2 margins, float spacing, float[] widths) {
        this(font, fillColor, outlineColor, 0.5f, location.copy(), text, margins.duplicate(), spacing, widths);
    }

    public TextElement2(Font2 font, StrokeBase fill, StyledPen outline, FloatPoint location, String text, SizeF2 margins, float spacing) {
        this(font, fill, outline, 0.5f, location.copy(), text, margins.duplicate(), spacing);
    }

    
    public TextElement2(Font2 font, StrokeBase fill, StyledPen outline, float baseline, FloatPoint location, String text, SizeF2 margins, float spacing) {
        this(font, fill, outline, baseline, location.copy(), text, margins.duplicate(), spacing, null);
    }

    public TextElement2(Font2 font, StrokeBase fill, StyledPen outline, float baseline, FloatPoint location, String text, SizeF2 margins, float spacing, float[] widths) {
        // Both checks run before any field is set.
        if (font == null) {
            throw new ArgumentNullException2("font");
        }

        if (text == null) {
            throw new ArgumentNullException2("text");
        }

        this.font = font;
        // Going through the setters derives fillColor and outlineColor even during construction.
        setFill(fill);
        setOutline(outline);
        this.baseline = baseline;
        location.copyTo(this.location);
        this.text = text;
        margins.copyTo(this.margins);
        this.spacing = spacing;
        this.glyphWidths = widths;
    }

    public TextElement2(Font2 font, Color2 fillColor, Color2 outlineColor, float baseline, FloatPoint location, String text, SizeF2 margins, float spacing) {
        this(font, fillColor, outlineColor, baseline, location.copy(), text, margins.duplicate(), spacing, null);
    }

    public TextElement2(Font2 font, Color2 fillColor, Color2 outlineColor, float baseline, FloatPoint location, String text, SizeF2 margins, float spacing, float[] widths) {
        // Wraps the colours in a BrushHolder and a StyledPen, so both constructor families end up
        // filling the same fields.
        this(font, new BrushHolder(fillColor), new StyledPen(outlineColor), baseline, location.copy(), text, margins.duplicate(), spacing, widths);
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean value) {
        this.selected = value;
    }

    public final Font2 getFont() {
        return font;
    }

    public final Color2 getFillColor() {
        return fillColor;
    }

    public final StrokeBase getFill() {
        return fill;
    }

    public final void setFill(StrokeBase value) {
        fill = value;
        // A fill whose getValue is 0 is cast to BrushHolder, so such a fill of another class
        // throws ClassCastException; a null fill or any other value gives Transparent.
        if (fill != null) {
            // only a solid brush (type 0) yields a fill color
            this.fillColor = fill.getValue() == 0 ?
                    ((BrushHolder) fill).getBrush() : Color2.Transparent;
        } else {
            this.fillColor = Color2.Transparent;
        }
    }

    public final Color2 getOutlineColor() {
        return outlineColor;
    }

    public final StyledPen getOutline() {
        return outline;
    }

    public final void setOutline(StyledPen value) {
        outline = value;

        if (outline == null) {
            outlineColor = Color2.Transparent;
            return;
        }

        // A pen without a brush leaves outlineColor unchanged, which during construction means
        // null; a brush with getValue 0 must be a BrushHolder, as in setFill.
        if (outline.getBrush() != null) {
            outlineColor = outline.getBrush().getValue() == 0 ?
                    ((BrushHolder) outline.getBrush()).getBrush() : Color2.Transparent;
        }
    }

    public final float getBaseline() {
        return baseline;
    }

    public final FloatPoint getLocation() {
        return location;
    }

    public final void setLocation(FloatPoint value) {
        value.copyTo(location);
    }

    public String getText() {
        return text;
    }

    /**
     The matrix that transforms the bounding rectangle, defined by its origin and the size properties, to its
     actual position in the document.
     */
    @Override
    public final Matrix2 getTransform() {
        return transform;
    }

    public final void setTransform(Matrix2 value) {
        transform = value;
    }

    @Override
    public final Path2 getParent() {
        return parent;
    }

    /**
     * Built from getDrawX and getDrawY, so it is the top-left of the text rather than the baseline
     * location.
     */
    public final FloatPoint getDrawOrigin() {
        return new FloatPoint(getDrawX(), getDrawY());
    }

    public final SizeF2 getMargins() {
        return margins;
    }

    public final void setMargins(SizeF2 value) {
        value.copyTo(margins);
    }

    /**
     * Moves up from the baseline by the ascent: location y 100 with ascent 12 gives 88.
     */
    public final float getDrawY() {
        return location.getY() - font.getAscent();
    }

    public final float getDrawX() {
        return location.getX();
    }



    public final FontKey getFontKey() {
        return fontKey;
    }

    public final void setFontKey(FontKey value) {
        fontKey = value;
    }

    public final float getSpacing() {
        return spacing;
    }

    /**
     * Uses the draw origin with the margins as width and height: margins of 50 by 20 at location
     * (10, 100) with ascent 12 give the box 10, 88, 50, 20.
     */
    public final RectangleF2 getBounds() {
        return new RectangleF2(getDrawX(), getDrawY(), getMargins().getWidth(), getMargins().getHeight());
    }

      /**
     Gets element-specific data.
     */
    public final Object getTag() {
        return tag;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String value) {
        label = value;
    }


    public final GlyphSpacing getGlyphSpacing() {
        return glyphSpacing;
    }

    public final void setGlyphSpacing(GlyphSpacing value) {
        glyphSpacing = value;
    }

    public final float[] getGlyphWidths() {
        return glyphWidths;
    }

    public final void setGlyphWidths(float[] value) {
        glyphWidths = value;
    }

    public final void setOrder(int value) {
        order = value;
    }
    
    /**
     * Measures the whole text as one string for horizontal placement, while firstLineOffset and
     * lineCount only matter for vertical centring. The result is the baseline point of the line.
     */
    public static FloatPoint layoutText(String text, Font2 font, RectangleF2 bounds, StringFormat2 format, int firstLineOffset, int lineCount) {
        float textWidth = font.measureString(text);
        float x = alignHorizontal(bounds.getX(), bounds.getWidth(), textWidth, format);
        float y = alignVertical(bounds.getY(), bounds.getHeight(), font, format, firstLineOffset, lineCount);
        return new FloatPoint(x, y);
    }

    private static float alignHorizontal(float boundsX, float boundsWidth, float textWidth, StringFormat2 format) {
        float x = boundsX;
        // format flag bit 1 swaps near and far alignment
        boolean isDirRtoL = (format.getFormatFlags() & 1) != 0;

        // With bounds x 10, width 100 and text width 40: alignment 0 gives 10 (70 when the lowest
        // format flag is set), 1 gives 40, and 2 gives 70 (10 when the flag is set); any other
        // value leaves 10.
        switch (format.getAlignment()) {
            case 0:
                if (isDirRtoL) {
                    x += boundsWidth - textWidth;
                }

                break;
            case 1:
                x += (boundsWidth - textWidth) / 2;
                break;
            case 2:
                if (!isDirRtoL) {
                    x += boundsWidth - textWidth;
                }

                break;
        }

        return x;
    }

    private static float alignVertical(float boundsY, float boundsHeight, Font2 font, StringFormat2 format, int firstLineOffset, int lineCount) {
        // Starts at the first baseline, the top plus the ascent, so line alignment 0 leaves the
        // text's top on the box's top.
        float y = boundsY + font.getAscent();
        float textHeight = font.getHeight();

        switch (format.getLineAlignment()) {
            case 0:
                break;
            case 1: {
                // Integer division picks the middle line (3 or 4 lines give 1 or 2), and each line
                // of distance from it moves y by ascent plus descent. With ascent 10, descent 2,
                // height 14, box y 0, box height 50, lineCount 3 and offset 0, y is 10 + 18 - 12 =
                // 16.
                int centerLine = lineCount / 2;
                float lineSpacing = font.getAscent() + font.getDescent();

                float yDistance = 0;
                if (firstLineOffset < centerLine) {
                    yDistance = -lineSpacing * (centerLine - firstLineOffset);
                } else if (firstLineOffset > centerLine) {
                    yDistance = lineSpacing * (firstLineOffset - centerLine);
                }

                y += (boundsHeight - textHeight) / 2 + yDistance;
                break;
            }
            case 2:
                // Bottom alignment moves the baseline down by the room left below the font height:
                // box y 0, box height 50, ascent 10 and font height 14 give 46.
                y += boundsHeight - textHeight;
                break;
        }

        return y;
    }
}
