/*
 * Draws a string from a ComplexRecord using a font and brush resolved from the renderer's object
 * table. Flag bit 2 marks the font vertical, bit 1 picks letter-by-letter drawText over glyph
 * outlines, and bit 4, in either mode, places the whole string from the first point instead of one
 * point per character. When the record has an extent, its matrix is multiplied into the canvas
 * transform and the saved transform is restored in the finally block, so the change never outlives
 * the call, even when drawing throws. Both drawing methods read positions from the record's rules
 * converted to FloatPoint.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operations;

import com.belvovio.viewer.internal.c.a.i.internal.converters.BrushConverter;
import com.belvovio.viewer.internal.c.a.i.internal.converters.ObjectConverter;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.shaded.graphics.rendering.internal.drawing4.RenderContext;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.ComplexRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.shaded.graphics.rendering.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.records10.BrushRecordRef;
import com.belvovio.viewer.internal.c.a.i.internal.records10.FontRecord;
import com.belvovio.viewer.internal.shaded.graphics.rendering.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.shaded.graphics.rendering.internal.patterns.Matrix;
import com.belvovio.viewer.internal.bytes.PointF2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.shaded.graphics.rendering.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.FontFamily2;
import com.belvovio.viewer.internal.drawing6.SolidBrush2;
import com.belvovio.viewer.internal.drawing6.TextFont;
import com.belvovio.viewer.internal.drawing6.TransformablePaint;

import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Locale;

public class TextDrawOperation extends TextHandler {
    @Override
    public void execute(BaseRecord record, GraphicsRenderer grafx, Metafile2 metafile2) throws FormatException2 {
        ComplexRecord textRecord = (ComplexRecord) record;

        // Flags 3, for example, set both vertical layout and the letter-by-letter path.
        boolean vertical = (textRecord.getFlags() & 2) != 0;

        // The font object is chosen by the low byte of the object id and must be a FontRecord.
        TextFont textFont = ObjectConverter.toTextFont((FontRecord) grafx.getObject(textRecord.getObjectId() & 0xFF), vertical);

        TransformablePaint brush = resolveBrush(grafx, textRecord);

        //Interception the current matrix
        Matrix savedTransformation = null;

        // The saved transform stays null without an extent, so the finally block then leaves the
        // canvas transform untouched.
        try {
            if (textRecord.getExtent() != null) {
                // The copy is taken before the multiply so the restore brings back the transform
                // as it was on entry.
                savedTransformation = grafx.getCanvas().getTransform().copy();
                grafx.getCanvas().multiplyTransform(ObjectConverter.toMatrix(textRecord.getExtent()));
            }

            //Data for drawing
            PointF2[] rowPoints = textRecord.getRules();
            FloatPoint[] points = com.belvovio.viewer.internal.core.api.imaging.internal.converters.PointArrayConverter.toPointFArray(rowPoints, 0, rowPoints.length, false, false);
            String name = textRecord.getName();


            if ((textRecord.getFlags() & 1) != 0) {
                drawTextWithSpacing(grafx, textRecord, brush, textFont, vertical, name, points);
            } else {
                drawGlyphOutlines(grafx, textRecord, brush, textFont, name, points);
            }
        } finally {
            // Bring former back matrix
            if (savedTransformation != null) {
                grafx.getCanvas().setTransform(savedTransformation);
            }
        }
    }

    private TransformablePaint resolveBrush(GraphicsRenderer grafx, ComplexRecord textRecord) {
        TransformablePaint brush;
        // With this flag the brush id is handed to Color2.fromArgb as a color value; otherwise it
        // indexes the object table without masking.
        if (textRecord.isFlagFifteen()) {
            int colorInt = textRecord.getBrushId();
            brush = new SolidBrush2(Color2.fromArgb(colorInt));
        } else {
            BrushRecordRef brushRef = (BrushRecordRef) grafx.getObject(textRecord.getBrushId());
            brush = BrushConverter.convertBrush(brushRef);
        }
        return brush;
    }

    private void drawTextWithSpacing(RenderContext grafx, ComplexRecord textRecord, TransformablePaint brush, TextFont textFont, boolean vertical, String name, FloatPoint[] points) {
        // This ascent is subtracted from every Y below, shifting each point up by the font's
        // scaled ascent before drawText.
        float top = measureAscent(textFont);
        if ((textRecord.getFlags() & 4) != 0) {
            // With bit 4 set and no points nothing is drawn; otherwise only the first point is
            // used for the whole string.
            if (points.length == 0) {
                return;
            }
            FloatPoint point = new FloatPoint(points[0].getX(), points[0].getY());
            point.setY(point.getY() - top);
            grafx.getCanvas().drawText(name, textFont, brush, point);
        } else {
            Canvas2 g = grafx.getCanvas();
            // The offset is measured once and added to every letter, on Y for vertical text and on
            // X otherwise.
            float mark = measureBaseline(g, textFont, 0.0F, false);
            // draw line letter-by-letter (with interval)
            int count = boundedCount(textRecord.getGlyphCount(), points.length, name.length());
            for (int i = 0; i < count; i++) {
                FloatPoint mpoint = new FloatPoint(points[i].getX(), points[i].getY() - top);
                if (vertical) {
                    mpoint.setY(mpoint.getY() + mark);
                } else {
                    mpoint.setX(mpoint.getX() + mark);
                }
                // Each letter is one UTF-16 char, matched to the point with the same index.
                String letter = name.substring(i, i + 1);
                g.drawText(letter, textFont, brush, mpoint);
            }
        }
    }

    private void drawGlyphOutlines(RenderContext grafx, ComplexRecord textRecord, TransformablePaint brush, TextFont textFont, String name, FloatPoint[] points) {
        int[] charCodes = toCharCodes(name);
        GlyphVector glyphVector = TextFont.toNativeFont(textFont).createGlyphVector(grafx.getGraphics().getFontRenderContext(), charCodes);
        Canvas2 canvas = grafx.getCanvas();
        // Capping at the vector's glyph count keeps every getGlyphOutline index inside the vector.
        int glyphCount = Math.min(textRecord.getGlyphCount(), glyphVector.getNumGlyphs());
        if ((textRecord.getFlags() & 4) != 0) {
            if (points.length == 0) {
                return;
            }
            FloatPoint p = new FloatPoint(points[0].getX(), points[0].getY());
            // Each outline returned by getGlyphOutline already sits at its own position within the
            // vector, so one shared translation by the first point lays out the whole run.
            for (int i = 0; i < glyphCount; i++) {
                Shape glyphShape = glyphVector.getGlyphOutline(i);
                canvas.drawTextToPath(brush, GraphicsPath.fromShape(AffineTransform.getTranslateInstance(p.getX(), p.getY()).createTransformedShape(glyphShape)));
            }
        } else {
            // The third argument repeats glyphCount, so the count is the smaller of glyphs and
            // points, never below 0.
            int count = boundedCount(glyphCount, points.length, glyphCount);
            for (int i = 0; i < count; i++) {
                FloatPoint p = new FloatPoint(points[i].getX(), points[i].getY());
                Shape glyphShape = glyphVector.getGlyphOutline(i);
                Point2D glyphOrigin = glyphVector.getGlyphPosition(i);
                // Subtracting the glyph's own position moves its outline onto the record point: a
                // glyph at (12, 0) with point (100, 50) is translated by (88, 50).
                Shape placedShape = AffineTransform.getTranslateInstance(p.getX() - glyphOrigin.getX(),
                        p.getY() - glyphOrigin.getY()).createTransformedShape(glyphShape);
                canvas.drawTextToPath(brush, GraphicsPath.fromShape(placedShape));
            }
        }
    }

    /**
     * Smallest of the three counts, clamped at 0: (7, 4, 9) gives 4 and (-2, 4, 9) gives 0.
     */
    private static int boundedCount(int count, int pointCount, int charCount) {
        return Math.max(0, Math.min(count, Math.min(pointCount, charCount)));
    }

    /**
     * Each code is the full char value at the same index, independent of any charset.
     */
    private int[] toCharCodes(String name) {
        // An empty name yields an empty array, so no glyphs are drawn.
        int[] charCodes = new int[name.length()];
        for (int i = 0; i < charCodes.length; i++) {
            charCodes[i] = name.charAt(i);
        }
        return charCodes;
    }

    private float measureAscent(TextFont textFont) {
        FontFamily2 fontFamily = textFont.getFontFamily();
        int style = textFont.getStyleFlags();
        // Scales the family ascent for the style from design units to the font's em size: ascent
        // 1600 with a design em of 2048 at em size 16 gives 12.5.
        return (fontFamily.getAscentOrGlyph(style) * textFont.getEmSize() /
                fontFamily.getEmSize(style));
    }

    /**
     * Prints the current transform, font and glyph positions to stderr as drawing code, for debugging.
     */
    @SuppressWarnings("unused")
    private void dumpTextDebug(RenderContext grafx, TextFont textFont, String name, FloatPoint[] points) {


        AffineTransform transform = grafx.getCanvas().getTransform().toAffineTransform();

        // Locale.ENGLISH keeps the decimal point a dot so the printed numbers read as code
        // literals; the six values follow the scale X, shear Y, shear X, scale Y, translate X,
        // translate Y order.
        System.err.println(String.format(Locale.ENGLISH, "g.setTransform(new Matrix(%ff, %ff, %ff, %ff, %ff, %ff));",
                transform.getScaleX(), transform.getShearY(), transform.getShearX(), transform.getScaleY(), transform.getTranslateX(), transform.getTranslateY()));
        System.err.println(String.format(Locale.ENGLISH, "msFont = new Font(\"%s\", %ff, FontStyle.Regular, GraphicsUnit.World);",
                textFont.getFontFamily().getName(), textFont.getEmSize()));
        System.err.println(String.format("drawStringUsingPositions(\"%s\", new PointF[]{", name));


        // Every point is printed followed by a comma and space, including the last one.
        for (FloatPoint point : points) {
            System.err.print(String.format(Locale.ENGLISH, "new PointF(%ff, %ff), ", point.getX(), point.getY()));
        }
        System.err.println("}, g, msFont, msBrush);");
        System.err.println();
    }
}
