/*
 * Renders a string into the mask canvas within a rectangle, using a font resolved through the
 * raster image's font cache and an optional string format. applyPixels converts the format. When
 * flag 32768 is set, it measures the first and last characters to adjust the layout box. It then
 * lays the text out through drawFormattedText when the format has layout settings, and draws it
 * directly otherwise. drawFormattedText can rotate the canvas transform for flag 2 and puts the
 * saved transform back afterwards.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements;

import com.belvovio.viewer.internal.drawing3.Font2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.drawing3.StringFormat2;
import com.belvovio.viewer.internal.c.a.i.internal.archive.FontCache;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.fontinfo.FontResolver;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.RectConverter;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.TransformMatrix;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.TransformState;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CompositeMode;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.DrawingConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.external.vendor.imaging.converters.StringFormatConverter;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.c.a.i.internal.drawing6.DrawingStringFormat;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.IntPoint2;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.drawing6.Region;
import com.belvovio.viewer.internal.drawing6.TextFont;
import com.belvovio.viewer.internal.drawing6.TransformablePaint;

public class TextElement2 extends MaskedEffect {

    private final RectangleF2 bounds = new RectangleF2();
    private Font2 font;
    private StringFormat2 format;
    private String text;

    public RectangleF2 getBounds() {
        return this.bounds;
    }

    public void copyBoundsTo(final RectangleF2 dst) {
        dst.copyTo(this.bounds);
    }

    public Font2 getFont() {
        return this.font;
    }

    public void setFont(Font2 value) {
        this.font = value;
    }

    public StringFormat2 getFormat() {
        return this.format;
    }

    public void setFormat(StringFormat2 value) {
        this.format = value;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String value) {
        this.text = value;
    }

    @Override
    protected void applyPixels(final RasterImage3 rasterImage, Bitmap2 maskBitmap, Canvas2 maskGraphics, TransformablePaint paint) {
        // The cache is handed over through a CompositeMode whose produce method returns
        // rasterImage.getFontCache(), so the resolver fetches it only when it calls produce.
        TextFont textFont = FontResolver.getFont(this.font, new CompositeMode() {
            @Override
            public FontCache produce() {
                return rasterImage.getFontCache();
            }
        });
        // Everything after font resolution sits inside try, so the resolved TextFont is disposed
        // on normal return and on exceptions alike.
        try {
            final RectF bounds = RectConverter.toRectF(this.bounds);
            DrawingStringFormat stringFormat = StringFormatConverter.toStringFormat(this.format);

            // The value saved from getStyle is passed to setCap once drawing finishes, after the
            // flag branch may have called setCap(4).
            int prevStyle = maskGraphics.getStyle();
            if (this.format != null && (this.format.getFormatFlags() & 32768) != 0) {
                maskGraphics.setCap(4);

                // The measured box covers the first and last characters of the text, laid out
                // inside the box's current width and height.
                RectF measureArea = measureText(this.text, textFont, bounds.getWidth(), bounds.getHeight(), maskGraphics);

                switch (this.format.getAlignment()) {
                    case 0:
                        bounds.setHeight(bounds.getBottom() - measureArea.getBottom());
                        break;
                    case 1:
                        stringFormat.setHorizontalAlignment(0);
                        bounds.setHeight((bounds.getWidth() / 2) - (measureArea.getWidth() / 2));
                        bounds.setHeight(bounds.getBottom() - (measureArea.getBottom() / 2));
                        break;
                    case 2:
                        stringFormat.setHorizontalAlignment(0);
                        bounds.setHeight(bounds.getRight() - measureArea.getWidth() - measureArea.getBottom());
                        break;
                    // Only alignments 0, 1 and 2 are handled; with flag 32768 set, any other value
                    // throws ArgumentOutOfRangeException before anything is drawn.
                    default:
                        throw new ArgumentOutOfRangeException();
                }
            }

            // The layout path receives the field this.bounds, not the local RectF, so the height
            // changes made in the switch above only affect the direct draw in the else branch.
            if (this.format != null && !this.format.getLayoutSettings().isEmpty()) {
                this.drawFormattedText(this.text, textFont, paint, this.bounds, maskGraphics);
            } else {
                maskGraphics.drawTextShapePaint(this.text, textFont, paint, bounds, stringFormat);
            }

            maskGraphics.setCap(prevStyle);

        } finally {
            textFont.dispose();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TextElement2)) return false;
        if (!super.equals(o)) return false;

        TextElement2 that = (TextElement2) o;

        return TypeNames.areEqual(this.bounds, that.bounds)
                && TypeNames.areEqual(this.font, that.font)
                && TypeNames.areEqual(this.format, that.format)
                && TypeNames.areEqual(this.text, that.text);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 397 * result ^ this.bounds.hashCode();
        result = 397 * result ^ (this.font != null ? this.font.hashCode() : 0);
        result = 397 * result ^ (this.format != null ? this.format.hashCode() : 0);
        result = 397 * result ^ (this.text != null ? this.text.hashCode() : 0);
        return result;
    }

    private static RectF measureText(String text, TextFont font, float outerWidth, float outerHeight, Canvas2 canvas) {
        // Null or empty text yields an all-zero rectangle, which also keeps textLength - 1 below
        // from reaching -1.
        if (StringHelper.isNullOrEmpty(text)) {
            return new RectF(0f, 0f, 0f, 0f);
        }

        DrawingStringFormat stringFormat2 = new DrawingStringFormat(16384);
        int textLength = text.length();
        // Measure the first and the last character together
        IntPoint2[] measureCharacterRanges = {new IntPoint2(0, 1), new IntPoint2(textLength - 1, 1)};
        // For "abc" the ranges are (0,1) and (2,1); for a single character both ranges are (0,1),
        // so the union is just that character.
        stringFormat2.setRanges(measureCharacterRanges);

        Region[] regions = canvas.measureShapes(text, font, new RectF(0, 0, outerWidth, outerHeight), stringFormat2);
        // Region 0 is merged with region 1 in place, so the returned bounds span from the first
        // character's box to the last's.
        regions[0].combine(regions[1]);
        return regions[0].getBounds(canvas);
    }

    private void drawFormattedText(final String text, TextFont textFont, TransformablePaint paint, RectangleF2 bounds, Canvas2 graphics) {

        // The transform is captured before any rotation and written back once layoutString
        // returns, so the rotation below does not outlive this call.
        TransformState prevTransform = graphics.getTransformA();
        SizeF2 size =  bounds.getSize();

        // For example, with flag 2 set a 100 by 40 box is laid out as 40 by 100, rotated 90
        // degrees at its top-left corner and translated by the original width of 100.
        if ((this.format.getFormatFlags() & 2) != 0) {

            // Swap width and height and rotate 90 degrees around the top-left corner
            size = new SizeF2(bounds.getHeight(), bounds.getWidth());

            TransformMatrix pM = graphics.getTransformR();

            pM.rotateAt(90.0f, new FloatPoint(bounds.getX(),
                    bounds.getY()));
            pM.translate(bounds.getWidth(), 0f,
                    1);

            // The changed matrix only takes effect once it is written back with setTransformR.
            graphics.setTransformR(pM);
        }
        DrawingConverter.layoutString(graphics, text, textFont, bounds.getLocation(), size, this.format, paint);
        graphics.setTransformA(prevTransform);
    }
}
