/*
 * Draws a text record. It builds the font from an object looked up by the masked flags byte, using
 * bit 2 of the Y field for vertical text. The paint comes either from a packed colour or from a
 * brush object. When the record carries a font matrix, the device transform is replaced for the
 * drawing and restored in a finally block. Bit 1 of Y selects drawing characters as strings at
 * their run positions; otherwise the text is drawn as glyph outlines. Bit 4 makes both paths work
 * from the first run position only.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.c.a.cd.g.convert.BrushConverter;
import com.belvovio.viewer.internal.c.a.cd.g.convert.PenConverter;
import com.belvovio.viewer.internal.core.shared.graphics.vector.converters.PointConverter;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.BodyRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.TextRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FontFamily2;
import com.belvovio.viewer.internal.core.imaging.metafiles.emf.geometry.GraphicsTarget;
import com.belvovio.viewer.internal.geometry6.SolidBrush2;
import com.belvovio.viewer.internal.geometry6.TextFont;
import com.belvovio.viewer.internal.geometry6.TransformedPaint;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PointF2;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.drawing.records.TextRecordU;

import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;

public class TextOperator extends DrawTextHandler {

    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        TextRecordU text = (TextRecordU) record;
        // The Y field packs three flags; for example, Y = 6 sets vertical (2) and single-origin
        // (4) with bit 1 clear, so drawGlyphOutlines runs from runs[0].
        boolean isVertical = (text.getY() & 2) != 0;

        TextFont font = PenConverter.toStyle(
                (TextRecord) context.getObject(text.getFlagsByte() & 0xFF),
                isVertical);
        TransformedPaint brush = resolvePaint(context, text);

        AffineMatrix oldTransform = null;
        try {
            if (text.getFont() != null) {
                // A copy is saved before the transform is replaced so the finally block can
                // restore it; when the record has no font matrix, oldTransform stays null and
                // nothing is restored.
                oldTransform = context.getDevice().getTransform().copy();
                context.getDevice().setTransform(PenConverter.toMatrix(text.getFont()));
            }

            PointF2[] xFactors = text.getRuns();
            // Every run entry is converted, with both flags false; later loops index this array by
            // glyph, so it must hold at least getGlyphCount entries.
            FloatPoint[] runs = PointConverter.toPointArrayFromFloats(xFactors, 0, xFactors.length, false, false);
            String str = text.getText();

            if ((text.getY() & 1) != 0) {
                drawRunsWithSpacing(context, text, brush, font, isVertical, str, runs);
            } else {
                drawGlyphOutlines(context, text, brush, font, str, runs);
            }
        } finally {
            if (oldTransform != null) {
                // Restoring in finally puts the saved transform back even when drawing throws, so
                // later records do not inherit the text matrix.
                context.getDevice().applyTransform(oldTransform);
            }
        }
    }

    private TransformedPaint resolvePaint(MetafileContext context, TextRecordU text) {
        // When isBold is true, X is read as a packed ARGB colour; when it is false, the same X
        // field is an object index for a brush.
        if (text.isBold()) {
            return new SolidBrush2(ArgbColor.fromPacked(text.getX()));
        } else {
            return BrushConverter.convertBrush((BodyRecord) context.getObject(text.getX()));
        }
    }

    private void drawRunsWithSpacing(GraphicsContext context, TextRecordU text, TransformedPaint brush, TextFont xfont,
                                     boolean isVertical, String str, FloatPoint[] runs) {
        // The value is the cap height scaled to the em size, and every drawn position below has
        // its y reduced by it.
        float descent = computeFontScale(xfont);
        if ((text.getY() & 4) != 0) {
            FloatPoint position = new FloatPoint(runs[0].getX(), runs[0].getY());
            position.setY(position.getY() - descent);
            context.getDevice().drawStringAt(str, xfont, brush, position);
        } else {
            GraphicsTarget graphics = context.getDevice();
            // The offset is measured once and added to every character, along y for vertical text
            // and along x otherwise.
            float offset = measureTextOffset(graphics, xfont, 0.0F, false);
            // The loop is bounded by the glyph count, not the string length; a count larger than
            // the string or the runs array throws an index exception.
            int size = text.getGlyphCount();
            for (int i = 0; i < size; ++i) {
                FloatPoint position = new FloatPoint(runs[i].getX(), runs[i].getY() - descent);
                if (isVertical) {
                    position.setY(position.getY() + offset);
                } else {
                    position.setX(position.getX() + offset);
                }
                // Each call draws one UTF-16 char, so a surrogate pair is split across two
                // positions.
                graphics.drawStringAt(str.substring(i, i + 1), xfont, brush, position);
            }
        }
    }

    private void drawGlyphOutlines(GraphicsContext context, TextRecordU text, TransformedPaint brush, TextFont xfont,
                                   String str, FloatPoint[] runs) {
        int[] codes = toCharCodes(str);
        // In AWT, the int array overload of createGlyphVector takes glyph codes, so each char
        // value is used directly as a glyph index in the font.
        GlyphVector glyphs = TextFont.toAwtFont(xfont).createGlyphVector(context.getGraphics().getFontRenderContext(), codes);
        GraphicsTarget graphics = context.getDevice();
        if ((text.getY() & 4) != 0) {
            FloatPoint src = new FloatPoint(runs[0].getX(), runs[0].getY());
            for (int i = 0; i < text.getGlyphCount(); ++i) {
                // getGlyphOutline already places glyph i at its own position inside the vector, so
                // a single translation by runs[0] keeps the font's spacing between glyphs.
                java.awt.Shape xshape = glyphs.getGlyphOutline(i);
                graphics.drawTextOutline(brush, VectorPath.fromShape(
                        AffineTransform.getTranslateInstance(src.getX(), src.getY()).createTransformedShape(xshape)));
            }
        } else {
            for (int i = 0; i < text.getGlyphCount(); ++i) {
                FloatPoint src = new FloatPoint(runs[i].getX(), runs[i].getY());
                java.awt.Shape xshape = glyphs.getGlyphOutline(i);
                // Subtracting the glyph's own position puts its origin exactly on runs[i]; for
                // example, glyph origin (30, 0) and run (100, 50) give the translation (70, 50),
                // which places the glyph at (100, 50).
                java.awt.geom.Point2D glyphOrigin = glyphs.getGlyphPosition(i);
                graphics.drawTextOutline(brush, VectorPath.fromShape(
                        AffineTransform.getTranslateInstance(src.getX() - glyphOrigin.getX(),
                                src.getY() - glyphOrigin.getY()).createTransformedShape(xshape)));
            }
        }
    }

    /**
     * Each code is the full char value at the same index, independent of any charset. The array
     * length follows the string length.
     */
    private int[] toCharCodes(String str) {
        int size = str.length();
        int[] codes = new int[size];
        for (int i = 0; i < size; ++i) {
            codes[i] = str.charAt(i);
        }
        return codes;
    }

    /**
     * For example, a cap height of 1400 units, an em size of 12 and 2048 units per em give 1400 *
     * 12 / 2048 = 8.203125.
     */
    private float computeFontScale(TextFont font) {
        FontFamily2 xfamily = font.getFamily();
        int style = font.getStyle();
        return xfamily.getCapHeight(style) *
                font.getEmSize() / xfamily.getUnitsPerEm(style);
    }
}
