/*
 * Builds one filled and stroked path for a text node by handling the segmenter's callbacks. onRun
 * handles a run that may carry its own outline, and onChar handles a plain character looked up in
 * the character map. Each glyph outline is scaled, optionally sheared, and moved to the current
 * pen position, then appended to the shared path. The pen then moves by the glyph's advance. For
 * reversed text the pen starts at the right edge, moves left, and steps before each glyph is drawn
 * instead of after it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objectmodel;

import com.belvovio.viewer.internal.c.a.pd.internal.font2.CharacterMap;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.GlyphPathBuilder;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.rendering.DeferredEntry;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathSerializer;
import com.belvovio.viewer.internal.foundation.rendering.TextSegmenter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Map;

final class ColorBlend extends TextSegmenter {
    private static final float MIN_SCALE = 0.01f;
    /**
     * Used directly as the shear term of the matrix and also as the angle passed to tan for the
     * baseline correction.
     */
    private static final double ITALIC_ANGLE = -0.3490658402442932;

    private final Path2 path;
    private final Brush2 brush;
    private final Pen pen;
    private final DrRectangle font;
    /**
     * True when the node's render flags value is odd.
     */
    private boolean reversed;
    private final CharacterMap charMap;
    /**
     * Stays null for symbolic fonts. onChar and the fallback branch of onRun index into it, so
     * both need a non-symbolic font.
     */
    private Map<Integer, GlyphPathBuilder> glyphPaths;
    private PointF2 position;
    /**
     * Works out to the text state's Y, because the start Y was set to the node's Y less that
     * value.
     */
    private final float baselineOffset;
    private final boolean spacing;
    private final float unitScale;
    private final float fontScale;

    public ColorBlend(GlyphsNode node, CharacterMap map) {
        this(node, map, false);
    }

    public ColorBlend(GlyphsNode node, CharacterMap map, boolean spacing) {
        super(node);
        reversed = (node.getRenderFlags() % 2) == 1;
        // The pen starts at the top of the text box, which is the node's Y less the text state's
        // Y.
        position = new PointF2(node.getPosition().getX(), node.getPosition().getY() - node.getTextState().getY());

        // Reversed text starts one text-state width further right, so that leftward steps stay
        // inside the box.
        if (reversed) {
            position = new PointF2(position.getX() + node.getTextState().getX(), position.getY());
        }

        baselineOffset = node.getPosition().getY() - position.getY();
        font = node.getFont();
        brush = node.getRuns();
        pen = node.getPen();
        charMap = map;
        if (!font.getFontInfo().isSymbolic()) {
            glyphPaths = charMap.getGlyphData();
        }
        this.spacing = spacing;
        // For example, 2048 units per em gives unitScale 20480, and a 12-point font then gives
        // fontScale 12 / 20480.
        unitScale = font.getFontInfo().getUnitsPerEm() * 10;
        fontScale = font.getSize() / unitScale;
        path = new Path2();
        path.setFillRule(1);
        path.setBrush(brush);
        path.setPen(pen);
    }

    @Override
    protected void onRun(int charIndex, int runIndex) {
        // Null or empty text yields the zero character as the symbol.
        char symbol = !StringHelper.isNullOrEmpty(getText()) ? getText().charAt(charIndex) : 0;
        PathSerializer serializer = getRunIterator().getSerializer(runIndex);
        // A run whose serializer carries a path uses that outline as it is; otherwise the outline
        // is built from the character map through the symbol's glyph index.
        boolean hasPath = (serializer != null) && (serializer.getPath() != null);
        Path2 glyphPath =
                hasPath ? serializer.getPath().getGlyphPath() : glyphPaths.get(charMap.getGlyphIndex(symbol)).buildPath();

        // Reversed text steps left before drawing, so the glyph lands to the left of the previous
        // one. Forward text steps after drawing, further below.
        if (reversed) {
            advancePosition(runIndex, symbol);
        }

        if (glyphPath != null) {
            drawGlyph(glyphPath, hasPath, runIndex);
            path.append((DeferredEntry) glyphPath);
        }

        if (!reversed) {
            advancePosition(runIndex, symbol);
        }
    }

    private void advancePosition(int charIndex, char symbol) {
        // A charIndex of -1, as onChar passes, or a run advance equal to -1 falls back to the
        // font's width for the symbol.
        float advance = charIndex != -1 ? getRunIterator().getAdvance(charIndex) : -1;
        float offset = !FloatHelper.isEqual(advance, -1) ? advance : font.getCharWidth(symbol);
        // Extra spacing applies only when spacing is on and style bit 2 is set: 2% of the font
        // size, for example 0.24 for a 12-point font.
        float spacing = (this.spacing && ((font.getStyle() & 2) == 2)) ? 0.02f * font.getSize() : 0;
        position = new PointF2(position.getX() + (reversed ? -1 : 1) * (offset + spacing), position.getY());
    }

    @Override
    protected void onChar(int charIndex) {
        char symbol = getText().charAt(charIndex);

        if (reversed) {
            advancePosition(-1, symbol);
        }

        Path2 path = glyphPaths.get(charMap.getGlyphIndex(symbol)).buildPath();
        if (path != null) {
            drawGlyph(path);
            this.path.append((DeferredEntry) path);
        }

        if (!reversed) {
            advancePosition(-1, symbol);
        }
    }

    private void drawGlyph(Path2 glyph) {
        drawGlyph(glyph, false);
    }

    private void drawGlyph(Path2 glyph, boolean hasPath) {
        drawGlyph(glyph, hasPath, 0);
    }

    private void drawGlyph(Path2 glyph, boolean hasPath, int runIndex) {
        // Glyph outlines from the character map get their last segment appended once more.
        if (!hasPath && glyph.getSegmentCount() > 1) {
            glyph.addSegment(glyph.getSegment(glyph.getSegmentCount() - 1));
        }

        Matrix2 matrix = new Matrix2();
        // Serializer outlines are scaled by fontScale. Character-map outlines use the fixed
        // divisor 20480, so a 12-point font gives a factor of 12 / 20480 whatever the font's units
        // per em.
        float scale = hasPath ? unitScale : 20480;
        float factor = hasPath ? fontScale : font.getSize() / scale;

        float adjust = 0;
        // With spacing on and style bit 4 set, a shear is applied, and adjust moves X by
        // baselineOffset times the tangent of the angle. For example, a baselineOffset of 10 gives
        // an adjust of about -3.64, which moves the glyph about 3.64 to the right.
        if (spacing && ((font.getStyle() & 4) == 4)) {
            matrix.multiply(new Matrix2(1, 0, (float) ITALIC_ANGLE, 1, 0, 0), 0);
            adjust = (float) (baselineOffset * Math.tan(ITALIC_ANGLE));
        }

        matrix.scale(factor, factor, 0);

        // Run outlines are also shifted by the run iterator's X offset, mirrored for reversed
        // text, and raised by its Y offset.
        if (hasPath) {
            matrix.translate(
                    position.getX() - adjust + (reversed ? -1 : 1) * getRunIterator().getX(runIndex),
                    position.getY() + baselineOffset - getRunIterator().getY(runIndex),
                    1);
        } else {
            matrix.translate(position.getX() - adjust, position.getY() + baselineOffset, 1);
        }

        glyph.transform(matrix);
    }

    /**
     * The path is complete only after the segmenter has made its callback for every piece of text.
     */
    public Path2 getPath() {
        return path;
    }
}
