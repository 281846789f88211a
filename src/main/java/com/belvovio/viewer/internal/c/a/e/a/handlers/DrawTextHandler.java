/*
 * Plays a text record by one of two routes chosen by bits of getTop. Bit 0x0001 draws each
 * character as a string through the canvas; otherwise each char becomes a glyph outline filled as
 * a path. Bit 0x0002 marks vertical layout for both the font and the per-character offset, and bit
 * 0x0004 anchors all output at the first point instead of one point per character. When the record
 * has a style, its transform applies for the whole call and the saved state is put back in a
 * finally block.
 */
package com.belvovio.viewer.internal.c.a.e.a.handlers;

import com.belvovio.viewer.internal.c.a.e.a.converters.BrushConverter;
import com.belvovio.viewer.internal.c.a.e.a.converters.ModelConverter;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.converters.PointConverter;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.e.a.graphics.Canvas2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FontFamily2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.MatrixPaint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.StyledFont;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PointF2;
import com.belvovio.viewer.internal.c.a.e.a.paint.Matrix2;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.core.common.engine.format.records.TextBoxRecord;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.emf.render.RenderContext2;
import com.belvovio.viewer.internal.c.a.e.a.structures.NamedBlock;
import com.belvovio.viewer.internal.c.a.e.a.structures.ReferenceBlock;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;

import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;

public class DrawTextHandler extends DrawTextOp {
    @Override
    public void apply(RecordHeader ctx, EmfRenderContext renderer, Metafile2 instance) throws EmfException {
        TextBoxRecord text = (TextBoxRecord) ctx;
        boolean isVertical = (text.getTop() & 0x0002) != 0;
        StyledFont font = ModelConverter.convertPen((NamedBlock) renderer.getObject(text.getStatusByte() & 0xFF), isVertical);
        MatrixPaint brush = resolveBrush(renderer, text);
        Matrix2 state = null;
        try {
            if (text.getStyle() != null) {
                // The copy is taken before setTransform so the finally block restores the earlier
                // state even if drawing throws; a record without a style leaves state null and the
                // transform untouched.
                state = renderer.getCanvas().getState().copy();
                renderer.getCanvas().setTransform(ModelConverter.convertTransform(text.getStyle()));
            }

            PointF2[] coords = text.getPoints();
            FloatPoint[] points = PointConverter.copyPoints(coords, 0, coords.length, false, false);
            String content = text.getText();
            if ((text.getTop() & 0x0001) != 0)
                drawCharacters(renderer, text, brush, font, isVertical, content, points);
            else
                drawGlyphs(renderer, text, brush, font, content, points);
        } finally {
            if (state != null)
                renderer.getCanvas().restoreTransform(state);
        }
    }

    private MatrixPaint resolveBrush(EmfRenderContext renderer, TextBoxRecord recordData) {
        // When hasText is true, getLeft is read as a packed ARGB color for a solid brush;
        // otherwise the same value is a table index for a brush object.
        return recordData.hasText()
                ? new SolidBrush2(ArgbColor.fromPacked(recordData.getLeft()))
                : BrushConverter.convertBrush((ReferenceBlock) renderer.getObject(recordData.getLeft()));
    }

    private void drawCharacters(RenderContext2 ctx, TextBoxRecord text, MatrixPaint brush, StyledFont font, boolean vertical, String content, FloatPoint[] points) {
        float scaleFactor = computeScaleFactor(font);
        // With bit 0x0004 the whole string is drawn once at the first point, moved up by the
        // ascent. Otherwise getRight characters are drawn one by one, which needs at least that
        // many points and chars, or the indexing throws.
        if ((text.getTop() & 0x0004) != 0) {
            FloatPoint origin = new FloatPoint(points[0].getX(), points[0].getY());
            origin.setY(origin.getY() - scaleFactor);
            ctx.getCanvas().drawString(content, font, brush, origin);
        } else {
            Canvas2 canvas = ctx.getCanvas();
            // spaceWidth is measured once, before the loop, and added to every character's
            // position: along y when vertical, along x otherwise.
            float spaceWidth = measureWidth(canvas, font, 0, false);
            for (int i = 0; i < text.getRight(); i++) {
                FloatPoint location = new FloatPoint(points[i].getX(), points[i].getY() - scaleFactor);
                if (vertical)
                    location.setY(location.getY() + spaceWidth);
                else
                    location.setX(location.getX() + spaceWidth);

                canvas.drawString(content.substring(i, i + 1), font, brush, location);
            }
        }
    }

    private void drawGlyphs(RenderContext2 ctx, TextBoxRecord text, MatrixPaint brush, StyledFont font, String content, FloatPoint[] points) {
        // One code is produced per char, the char value itself.
        int[] characters = toCharCodes(content);
        GlyphVector glyphs = StyledFont.getFontOrNull(font).createGlyphVector(ctx.getGraphics().getFontRenderContext(), characters);
        Canvas2 canvas = ctx.getCanvas();
        // getGlyphOutline already places each glyph at its position inside the vector, so
        // translating every outline by the first point keeps the glyphs spaced as the font lays
        // them out.
        if ((text.getTop() & 0x0004) != 0) {
            FloatPoint origin = new FloatPoint(points[0].getX(), points[0].getY());
            for (int i = 0; i < text.getRight(); i++) {
                java.awt.Shape shape = glyphs.getGlyphOutline(i);
                AffineTransform translate = AffineTransform.getTranslateInstance(origin.getX(), origin.getY());
                canvas.fillPath(brush, VectorPath.fromShape(translate.createTransformedShape(shape)));
            }
        } else {
            for (int i = 0; i < text.getRight(); i++) {
                FloatPoint origin = new FloatPoint(points[i].getX(), points[i].getY());
                java.awt.Shape shape = glyphs.getGlyphOutline(i);
                java.awt.geom.Point2D glyphOrigin = glyphs.getGlyphPosition(i);
                // Subtracting the glyph's own position puts its origin exactly on its record
                // point: for point (50,100) and glyph position (12,0) the shift is (38,100), so
                // the glyph starts at x 50.
                AffineTransform translate = AffineTransform.getTranslateInstance(
                        origin.getX() - glyphOrigin.getX(),
                        origin.getY() - glyphOrigin.getY());
                canvas.fillPath(brush, VectorPath.fromShape(translate.createTransformedShape(shape)));
            }
        }
    }

    private int[] toCharCodes(String str) {
        // Each code is the full char value at the same index, independent of any charset.
        int[] chars = new int[str.length()];
        // A character outside the basic plane takes two chars in the string and so yields two
        // entries here.
        for (int i = 0; i < str.length(); i++)
            chars[i] = str.charAt(i);

        return chars;
    }

    private float computeScaleFactor(StyledFont font) {
        FontFamily2 fontFamily = font.getFamily();
        int style = font.getStyle();
        // The font's ascent in font units is scaled to the font size: an ascent of 1600, 2000
        // units per em and size 10 give 1600 * 10 / 2000 = 8.
        return fontFamily.getAscent6(style) * font.getSize() / fontFamily.getUnitsPerEm(style);
    }
}
