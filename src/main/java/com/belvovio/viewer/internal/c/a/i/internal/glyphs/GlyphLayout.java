package com.belvovio.viewer.internal.c.a.i.internal.glyphs;

import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.c.a.i.internal.truetype.Font2;
import com.belvovio.viewer.internal.c.a.i.internal.truetype.FontEntry;
import com.belvovio.viewer.internal.c.a.i.internal.truetype.FontProgram;
import com.belvovio.viewer.internal.c.a.i.internal.truetype.FontType;
import com.belvovio.viewer.internal.c.a.i.internal.truetype.GlyphKey;
import com.belvovio.viewer.internal.c.a.i.internal.truetype.GlyphTable;
import com.belvovio.viewer.internal.c.a.i.internal.truetype.PathRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.truetype.PathRenderer2;
import com.belvovio.viewer.internal.c.a.i.internal.truetype.PdfNumber;
import com.belvovio.viewer.internal.c.a.i.internal.truetype.ShapeState;

import java.util.Arrays;

/**
 * Lays out glyph outlines into positioned graphics paths.
 */
public final class GlyphLayout {
    /**
     * Builds graphics paths from the specified glyphs of the font.
     *
     * @param glyphs       Indices of glyphs in the font to convert into a graphics path.
     * @param font         The font used to lay out glyphs.
     * @param emSize       The em size used to lay out glyphs.
     * @param outlinePen   The pen used to draw glyph outlines.
     * @param fillingBrush The brush used to fill glyph outlines.
     * @param currentPoint The position used to indicate where to draw text.
     * @return The canvas element holding the paths built from the specified glyph indices.
     */
    public static CanvasElement buildGlyphPath(int[] glyphs, TextFont font, float emSize, Pen outlinePen, Brush2 fillingBrush, FloatPoint currentPoint) {
        CanvasElement canvas = new CanvasElement();
        // Glyphs are laid out from the origin, and this translation alone places the run at
        // currentPoint.
        canvas.setTransform(new Matrix2(1f, 0f, 0f, 1f, currentPoint.getX(), currentPoint.getY()));

        try {
            FontEntry fontEntry = Font2.fromProgram(FontProgram.open(font.getTrueTypeFont().getFontData(), FontType.TTF));
            GraphicsPath[] graphicsPaths = layoutGlyphIndices(glyphs, fontEntry, emSize, outlinePen, fillingBrush);

            for (GraphicsPath path : graphicsPaths) {
                canvas.addChild((Node2) path);
            }
        } catch (RuntimeException ex) {
            Debug2.writeMessage(StringHelper.concat(new String[]{font.getName(), "\n", ex.getMessage()}));
        }

        return canvas;
    }

    /**
     * Builds graphics paths from the specified characters of the font.
     *
     * @param text         The character string used to build a graphics path.
     * @param font         The font used to lay out text.
     * @param emSize       The em size used to lay out characters.
     * @param outlinePen   The pen used to draw character outlines.
     * @param fillingBrush The brush used to fill character outlines.
     * @param currentPoint Indicates where to draw text.
     * @return The canvas element holding the glyph paths built from the string.
     */
    public static CanvasElement buildTextPath(String text, TextFont font, float emSize, Pen outlinePen, Brush2 fillingBrush, FloatPoint currentPoint) {
        CanvasElement canvas = new CanvasElement();
        canvas.setTransform(new Matrix2(1f, 0f, 0f, 1f, currentPoint.getX(), currentPoint.getY()));

        try {
            FontEntry fontEntry = Font2.fromProgram(FontProgram.open(font.getTrueTypeFont().getFontData(), FontType.TTF));
            GraphicsPath[] graphicsPaths = layoutText(text, fontEntry, emSize, outlinePen, fillingBrush);

            for (GraphicsPath path : graphicsPaths) {
                canvas.addChild((Node2) path);
            }
        } catch (RuntimeException ex) {
            Debug2.writeMessage(StringHelper.concat(new String[]{font.getName(), "\n", ex.getMessage()}));
        }
        return canvas;
    }

    private static GraphicsPath[] layoutGlyphIndices(int[] glyphs, FontEntry fontEntry, double emSize, Pen outlinePen, Brush2 fillingBrush) {
        GlyphKey[] glyphKeys = new GlyphKey[glyphs.length];
        for (int i = 0; i < glyphKeys.length; i++) {
            // The mask widens the int as unsigned, so -1 becomes 4294967295 rather than a negative
            // key.
            glyphKeys[i] = new PdfNumber(glyphs[i] & 0xFFFFFFFFL);
        }

        return layoutRuns(glyphKeys, fontEntry, emSize, outlinePen, fillingBrush);
    }

    private static GraphicsPath[] layoutText(String text, FontEntry fontEntry, double emSize, Pen outlinePen, Brush2 fillingBrush) {
        GlyphKey[] glyphKeys = fontEntry.getGlyphMap().toGlyphKeys(text);
        return layoutRuns(glyphKeys, fontEntry, emSize, outlinePen, fillingBrush);
    }

    private static GraphicsPath[] layoutRuns(GlyphKey[] glyphKeys, FontEntry fontEntry, double emSize, Pen outlinePen, Brush2 fillingBrush) {
        // The array is sized for every key. Slots for skipped keys stay empty and are trimmed
        // after the loop.
        GraphicsPath[] graphicsPaths = new GraphicsPath[glyphKeys.length];
        GlyphKey prevGlyphKey = null;
        double offsetX = 0.0f;
        double offsetY = 0.0f;

        int index = 0;
        for (GlyphKey glyphKey : glyphKeys) {
            // A null key draws nothing. Through the assignment at the end of the loop it also
            // clears prevGlyphKey, so the next glyph gets no advance or kerning.
            if (glyphKey != null) {
                ShapeState shapeState = fontEntry.getGlyphMap().getGlyph(glyphKey);
                // A key with no glyph is skipped before prevGlyphKey is updated. It adds no
                // advance, and the next glyph is kerned against the last drawn one.
                if (shapeState == null) {
                    continue;
                }

                GraphicsPath graphicsPath = new GraphicsPath();
                graphicsPath.setBrush(fillingBrush);
                graphicsPath.setPen(outlinePen);

                GlyphPathBuilder glyphPathBuilder = new GlyphPathBuilder(graphicsPath);

                PathRenderer2 pathRenderer = new PathRenderer(glyphPathBuilder);
                if (prevGlyphKey != null) {
                    // Each glyph is placed after the previous glyph's advance plus the pair
                    // kerning. The kerning is multiplied by emSize directly, while the advance is
                    // first divided by shapeState.getZOrder().
                    double kerning = fontEntry.getMetrics().getKerning(prevGlyphKey, glyphKey) * emSize;
                    double advanceWidth = scaleAdvance(fontEntry.getMetrics().getAdvanceWidth(prevGlyphKey), shapeState.getZOrder(), emSize);
                    offsetX += kerning + advanceWidth;
                }

                // Scales font units by emSize, negates y so the font's upward axis points down,
                // then shifts by the running x offset. offsetY stays 0.
                pathRenderer.render(fontEntry, glyphKey, new GlyphTable(new double[] { emSize, 0.0f, 0.0f, -emSize, offsetX, offsetY }));

                graphicsPaths[index++] = graphicsPath;
            }

            prevGlyphKey = glyphKey;
        }

        // Drops the unused tail so callers never see null entries.
        if (index < graphicsPaths.length) {
            graphicsPaths = Arrays.copyOf(graphicsPaths, index);
        }

        return graphicsPaths;
    }

    /**
     * Converts font units to the em size: an advance of 1024 with 2048 units per em at 12 gives
     * (1024 / 2048) * 12 = 6.
     */
    private static double scaleAdvance(double advance, int unitsPerEm, double ptsPerEm) {
        return (advance / unitsPerEm) * ptsPerEm;
    }

    private GlyphLayout() {
    }
}
