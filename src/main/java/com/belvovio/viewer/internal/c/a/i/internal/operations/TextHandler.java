/*
 * Draws a text string with an optional format. The object in the end-index slot yields the format;
 * the byte-value slot yields the font; the start index yields the brush, as a colour or a
 * converted slot. Bit 2 of the format flags, here called firstLineInParagraph, is used twice: it
 * feeds the font conversion, and it tells applyBaseline whether to shift the layout rectangle down
 * or right. The shift size comes from measureBaseline. The text is then drawn with or without the
 * format. printDebugString writes a textual description of one draw call to System.err.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operations;

import com.belvovio.viewer.internal.c.a.i.internal.converters.BrushConverter;
import com.belvovio.viewer.internal.c.a.i.internal.converters.ObjectConverter;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.ContentElement;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.geometry.RectangleConverter;
import com.belvovio.viewer.internal.c.a.i.internal.records10.BrushRecordRef;
import com.belvovio.viewer.internal.c.a.i.internal.records10.FontRecord;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Shading;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.patterns.TransformMatrix;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing6.SolidBrush2;
import com.belvovio.viewer.internal.drawing6.StringFormat2;
import com.belvovio.viewer.internal.drawing6.TextFont;
import com.belvovio.viewer.internal.drawing6.TransformablePaint;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.drawing6.Unit;
import com.belvovio.viewer.internal.emf.records3.Operation;
import com.belvovio.viewer.internal.fallback.FontFallbackUtils;
import com.belvovio.viewer.internal.sync.EnumBase;

import java.util.Locale;

public class TextHandler implements Operation
{
    @Override
    public void execute(BaseRecord op, GraphicsRenderer renderer, Metafile2 metafile) throws FormatException2
    {
        ContentElement record = (ContentElement)op;
        // The end-index slot must hold a Shading or nothing; null leaves both the format and the
        // shading absent.
        Shading indexedRef = (Shading)renderer.isFlagSet(record.getEndIndex());
        StringFormat2 stringFormat = indexedRef == null ? null : ObjectConverter.convertTextFormat(indexedRef);
        // The test is on bit value 2. Flags 6 give 6 & 2 = 2, so true; flags 4 give 0, so false; a
        // missing format always gives false.
        boolean firstLineInParagraph = stringFormat != null &&
            (stringFormat.getFormatFlags() & 2) != 0;
        // The byte is masked to 0..255 for the font slot, and the same bit-2 flag is handed to the
        // font conversion.
        TextFont font = ObjectConverter.convertPen(
            (FontRecord)renderer.isFlagSet(record.getByteValue() & 0xff), firstLineInParagraph);
        TransformablePaint textBrush;

        // isVisible decides whether getStartIndex is a colour or a brush slot.
        if (record.isVisible())
        {
            textBrush = new SolidBrush2(Color2.fromArgb(record.getStartIndex()));
        }
        else
        {
            textBrush = BrushConverter.convertBrush((BrushRecordRef)renderer.isFlagSet(record.getStartIndex()));
        }

        RectF layoutRect = RectangleConverter.toRectangleStruct(record.getFormat());
        String textValue = record.getLabel();

        // applyBaseline changes layoutRect in place through setX or setY, so it must run before
        // either draw call reads the rectangle.
        applyBaseline(renderer.getDevice(), font, firstLineInParagraph, indexedRef, stringFormat, layoutRect);

        // A present format selects the overload that takes it; otherwise the plain overload is
        // used.
        if (stringFormat != null)
        {
            renderer.getDevice().drawTextShapePaint(textValue, font, textBrush, layoutRect, stringFormat);
        }
        else
        {
            renderer.getDevice().drawTextShape(textValue, font, textBrush, layoutRect);
        }
    }

    /**
     * Adds the measured offset to one edge of the layout rectangle. The offset is added to Y when
     * firstLineInParagraph is set, and to X otherwise. For example, an offset of -2 turns X 50
     * into 48.
     */
    private void applyBaseline(Canvas2 g, TextFont font, boolean firstLineInParagraph,
                               Shading shading, StringFormat2 stringFormat, RectF layoutRect)
    {
        float leftPaddingM = 0;

        // the measured value is the offset applied below
        if (shading != null)
        {
            // The shading's opacity is used as the offset fraction in em units passed to
            // measureBaseline.
            float firstTabOffsetM = shading.getOpacity();

            // phaseShift is true only when a format exists and isGenericTypographic returns true.
            leftPaddingM = measureBaseline(
                g, font, firstTabOffsetM, stringFormat != null && stringFormat.isGenericTypographic());
        }
        else
        {
            // With no shading, the fraction is 0 and phaseShift is false, so measureBaseline works
            // with -0.1666... em.
            leftPaddingM = measureBaseline(g, font, 0, false);
        }

        if (firstLineInParagraph)
        {
            layoutRect.setY(layoutRect.getY() + leftPaddingM);
        }
        else
        {
            layoutRect.setX(layoutRect.getX() + leftPaddingM);
        }
    }

    /**
     * Converts an em fraction into pixels. The fraction is firstTabOffsetM, minus 0.1666... unless
     * phaseShift is true. That value is multiplied by the font's em size in pixels from
     * FontFallbackUtils.toPixels. For example, a fraction of 0 without phaseShift, on a font whose
     * size converts to 12 pixels, gives 12 × -0.1666... ≈ -2.
     */
    protected float measureBaseline(Canvas2 g, TextFont font, float firstTabOffsetM, boolean phaseShift)
    {
        final float baseLeftPaddingM = 0.166666666666666f;
        float relativeHeight = firstTabOffsetM - (phaseShift ? 0 : baseLeftPaddingM);
        // An exact zero, such as fraction 0 with phaseShift true, returns early and skips the
        // pixel conversion.
        if (relativeHeight == 0)
        {
            return 0;
        }

        // The conversion uses the font's em size and unit together with the canvas g.
        float dpix = FontFallbackUtils.toPixels(font.getEmSize(), font.getUnit(), g);
        return dpix * relativeHeight;
    }

    /**
     * Static, so the numbering in printDebugString continues across all TextHandler instances.
     */
    private static int drawCount;
    /**
     * Writes a block of text to System.err describing one draw call. It numbers the block with
     * drawCount, then prints the device scale values, the six transform values, the font family,
     * size and unit, the layout rectangle, and the string s.
     */
    private void printDebugString(RenderContext2 renderContext, TextFont font, String s, RectF layoutRect)
    {
        drawCount++;
        System.err.println("//====================================================================");
        System.err.println(String.format("private void drawString_%d(Graphics g) {", drawCount));
        // Locale.ENGLISH keeps the decimal point as '.' in the printed floats, whatever the
        // default locale is.
        System.err.println(String.format(
            Locale.ENGLISH, "//Graphics.dpiX = %ff, dpiY = %ff", renderContext.getDevice().getScaleX(), renderContext.getDevice().getScaleY()));
        TransformMatrix TransformMatrix = renderContext.getDevice().getTransformR();
        // The six values are printed in the order scaleX, shearY, shearX, scaleY, translateX,
        // translateY.
        System.err.println(String.format(
            Locale.ENGLISH, "g.setTransform(new Matrix(%ff, %ff, %ff, %ff, %ff, %ff));",
            TransformMatrix.getTransform().getScaleX(),
            TransformMatrix.getTransform().getShearY(),
            TransformMatrix.getTransform().getShearX(),
            TransformMatrix.getTransform().getScaleY(),
            TransformMatrix.getTransform().getTranslateX(),
            TransformMatrix.getTransform().getTranslateY()));
        // The unit is printed by its name through EnumBase.getName, not by its int value.
        System.err.println(String.format(
            Locale.ENGLISH, "Font msFont = new Font(\"%s\", %ff, FontStyle.Regular, GraphicsUnit.%s);",
            font.getFontFamily().getName(), font.getEmSize(), EnumBase.getName(Unit.class, font.getUnit())));
        System.err.println(String.format(
            Locale.ENGLISH, "RectangleF msLayoutRect = new RectangleF(%ff, %ff, %ff, %ff);",
            layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight()));
        System.err.println(String.format(
            "g.drawString(\"%s\", msFont, new SolidBrush(Color.getBlack()), msLayoutRect);", s));
        System.err.println("}");
    }

}
