/*
 * Draws a text run from a table record, either as characters placed with the canvas's drawText or
 * as glyph outlines filled as paths. handle reads flag bits from getRowCount(): 0x0002 selects
 * vertical layout, 0x0001 selects the character route (otherwise outlines are used), and 0x0004
 * inside either route anchors the run at the first point instead of giving each character its own
 * point. The font comes from the object table by the record's low byte, and the brush comes from
 * createPaint. An optional matrix from the record is applied to the canvas only for this draw and
 * is undone in a finally block.
 */
package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.c.a.a.c.ba.ClipRecord;
import com.belvovio.viewer.internal.imaging.core.metafiles.emf.objects.Color2;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EmfPlusBrushes;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EmfPlusCommon;
import com.belvovio.viewer.internal.imaging.core.metafiles.emf.geometry.PointArrays;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.TableRecord;
import com.belvovio.viewer.internal.imaging.core.metafiles.emf.structures.emfplus.model.objects.geometry.common.types.primitives.PointStruct;
import com.belvovio.viewer.internal.drawing.FontFamily2;
import com.belvovio.viewer.internal.drawing.FontSpec;
import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.drawing.PaintBase;
import com.belvovio.viewer.internal.imaging.core.metafiles.emf.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.SolidBrush2;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;
import com.belvovio.viewer.internal.metafile.Metafile2;

import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Text operation that renders text using glyph paths or character positions.
 */
public class GlyphTextOperation extends DrawTextRunCommand {

    /**
     * The format must be a TableRecord and the object at the low-byte index a Color2, or the casts
     * throw ClassCastException; the metafile is not used.
     */
    @Override
    public void handle(FormatBase format, EmfGraphicsRecorder canvas, Metafile2 metafile) throws StreamException {
        final TableRecord rec = (TableRecord) format;
        // For a row count of 0x0006: bit 0x0002 makes the run vertical, bit 0x0001 is clear so
        // glyph outlines are drawn, and bit 0x0004 anchors them at the first point.
        final boolean isVertical = (rec.getRowCount() & 0x0002) != 0;

        final Color2 colorObj = (Color2) canvas.getBrush(rec.getLowByteOnly() & 0xFF);
        // The vertical flag goes into the font conversion, so the resulting FontSpec depends on
        // the layout direction before any drawing starts.
        final FontSpec currentFont = EmfPlusCommon.convertPath(colorObj, isVertical);

        PaintBase currentBrush = createPaint(canvas, rec);

        Matrix2 previousCanvasState = null;
        try {
            // The current transform is copied and the record's matrix applied on top only when the
            // record carries a matrix; a null matrix leaves the transform alone and skips the
            // restore.
            if (rec.getBorder() != null) {
                previousCanvasState = canvas.getCanvas().getTransform().copy();
                canvas.getCanvas().applyTransform(EmfPlusCommon.convertMatrix(rec.getBorder()));
            }

            final PointStruct[] sourcePoints = rec.getCells();
            // All cells are converted, not just getColumnCount() of them, and both draw routes
            // index this array by character position.
            final PointF2[] scaledPoints = PointArrays.convertPointRange(sourcePoints, 0, sourcePoints.length, false, false);
            String text = rec.getTitle();

            if ((rec.getRowCount() & 0x0001) != 0) {
                drawCharsPositioned(canvas, rec, currentBrush, currentFont, isVertical, text, scaledPoints);
            } else {
                drawGlyphOutlines(canvas, rec, currentBrush, currentFont, text, scaledPoints);
            }

        } finally {
            // Restoring in finally puts back the copied transform even if a draw call throws, so
            // later records are not drawn under this run's matrix.
            if (previousCanvasState != null) {
                canvas.getCanvas().setTransform(previousCanvasState);
            }
        }
    }

    /**
     * A sorted record stores a packed ARGB colour in getFieldCount(); otherwise getFieldCount() is
     * an object-table index whose entry must be a ClipRecord, or the cast throws.
     */
    private PaintBase createPaint(EmfGraphicsRecorder canvas, TableRecord rec) {
        PaintBase currentBrush;
        if (rec.isSorted()) {
            currentBrush = new SolidBrush2(ArgbColor.fromArgbInt(rec.getFieldCount()));
        } else {
            currentBrush = EmfPlusBrushes.convertBrush((ClipRecord) canvas.getBrush(rec.getFieldCount()));
        }
        return currentBrush;
    }

    /**
     * Draws through drawText, lifting each position by the scaled ascent from measureWidth. Needs
     * at least one point when bit 0x0004 is set, and otherwise at least getColumnCount() points
     * and characters, or an index exception is thrown.
     */
    private void drawCharsPositioned(VectorGraphicsPainter canvas, TableRecord rec, PaintBase brush, FontSpec font, boolean isVertical, String text, PointF2[] points) {
        final float fontSize = measureWidth(font);

        if ((rec.getRowCount() & 0x0004) != 0) {
            final PointF2 position = new PointF2(points[0].getX(), points[0].getY());
            // The whole string is drawn once at the first point, raised by the ascent, and every
            // later point is ignored.
            position.setY(position.getY() - fontSize);
            canvas.getCanvas().drawText(text, font, brush, position);
        } else {
            Graphics2 graphics = canvas.getCanvas();
            // The offset is computed once, before the loop, and added unchanged to every
            // character, so it shifts all of them equally rather than accumulating.
            float currentOffset = computeSpacingOffset(graphics, font, 0.0f, false);
            for (int i = 0; i < rec.getColumnCount(); i++) {
                final PointF2 position = new PointF2(points[i].getX(), points[i].getY() - fontSize);
                // Vertical runs add the offset along y and horizontal runs along x; for example,
                // point (50, 100) with ascent 12 and offset 3 gives (50, 91) vertically and (53,
                // 88) horizontally.
                if (isVertical) {
                    position.setY(position.getY() + currentOffset);
                } else {
                    position.setX(position.getX() + currentOffset);
                }
                // Each character is drawn as a one-char substring, so character i always pairs
                // with points[i].
                graphics.drawText(text.substring(i, i + 1), font, brush, position);
            }
        }
    }

    /**
     * Glyph outlines are built from the char codes and the Java2D render context of the canvas.
     */
    private void drawGlyphOutlines(VectorGraphicsPainter canvas, TableRecord rec, PaintBase brush, FontSpec font, String text, PointF2[] points) {
        // With an int[] argument, Font.createGlyphVector takes the values as glyph codes, so each
        // char value is used directly as a glyph index in the native font and is not mapped
        // through the font's character table.
        final int[] charCodes = toCharCodes(text);
        final GlyphVector gv = FontSpec.toNativeFont(font).createGlyphVector(canvas.getGraphics().getFontRenderContext(), charCodes);

        final Graphics2 graphics = canvas.getCanvas();
        // With bit 0x0004 set, every outline is moved by the same origin; getGlyphOutline already
        // places each glyph at its laid-out position, so the run keeps the font's own spacing from
        // the first point.
        if ((rec.getRowCount() & 0x0004) != 0) {
            PointF2 origin = new PointF2(points[0].getX(), points[0].getY());

            // Both loops need getColumnCount() to be no larger than the glyph count (the text
            // length), and the second loop also no larger than the point count, or an
            // IndexOutOfBoundsException is thrown.
            for (int i = 0; i < rec.getColumnCount(); i++) {
                final Shape glyphShape = gv.getGlyphOutline(i);
                final Shape translatedShape = AffineTransform.getTranslateInstance(origin.getX(), origin.getY()).createTransformedShape(glyphShape);
                graphics.fill(brush, VectorPath.of(translatedShape));
            }
        } else {
            // Each glyph is moved from its laid-out position to its own record point, because
            // subtracting getGlyphPosition cancels the layout offset; for example, a glyph laid
            // out at x 14 with record point x 100 is translated by 86, so its origin lands on 100.
            for (int charIndex = 0; charIndex < rec.getColumnCount(); charIndex++) {
                final PointF2 glyphPosition = new PointF2(points[charIndex].getX(), points[charIndex].getY());

                final Shape glyphShape = gv.getGlyphOutline(charIndex);
                final Point2D inVector = gv.getGlyphPosition(charIndex);
                final Shape translatedShape = AffineTransform.getTranslateInstance(glyphPosition.getX() - inVector.getX(),
                        glyphPosition.getY() - inVector.getY()).createTransformedShape(glyphShape);
                graphics.fill(brush, VectorPath.of(translatedShape));
            }
        }
    }

    /**
     * One code per char: the full char value at the same index, independent of any charset.
     */
    private int[] toCharCodes(String text) {
        final int[] codes = new int[text.length()];
        for (int i = 0; i < text.length(); i++) {
            // Each char widens to its unsigned 16-bit value, so 'A' gives 65, and a surrogate pair
            // stays as two separate codes.
            codes[i] = text.charAt(i);
        }
        return codes;
    }

    /**
     * Computes the font's scaled ascent, not a width: the family's ascent for the style times the
     * font's em size, divided by the family's em height. For example, ascent 1536, em height 2048
     * and em size 16 give 12.
     */
    private float measureWidth(FontSpec font) {
        final FontFamily2 family = font.getFamily();
        final int fontStyle = font.getStyle();
        return family.getAscent3(fontStyle) * font.getEmSize() / family.getEmSize(fontStyle);
    }

}
