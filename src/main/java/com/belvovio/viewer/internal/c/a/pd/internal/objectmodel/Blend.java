/*
 * A glyph-run node with one extra vertical measure, extent, which is added to the height of its
 * bounding rectangle. Its outline path is built in two steps: a renderer first lays out its
 * glyphs, then a converter turns those glyphs into a path.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objectmodel;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsPathConverter;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.TextGlyphRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;

class Blend extends GlyphsNode {
    /**
     * Extra height added below the text state's Y when the bounding rectangle is built; zero until
     * setExtent is called.
     */
    private float extent;

    public Blend(
            DrRectangle fill, DrColor runs, DrColor outline, PointF2 position, String text, SizeF2 fontSize, float border) {
        super(fill, runs, outline, position, text, fontSize, border);
    }

    float getExtent() {
        return extent;
    }

    void setExtent(float value) {
        extent = value;
    }

    @Override
    public Rectangle2 getRectangle() {
        // Passes the left edge, the position's Y less the text state's Y, the text state's X, and
        // the text state's Y plus extent. With position Y 100, text state (40, 12) and extent 3,
        // these are the left edge, 88, 40 and 15.
        return new Rectangle2(
                getLeft(), getPosition().getY() - getTextState().getY(), getTextState().getX(), getTextState().getY() + extent);
    }

    @Override
    public Path2 asPath() {
        return toPath(false);
    }

    @Override
    public Path2 toPath(boolean reversed) {
        // Rendering must happen first, because the converter takes the glyphs the renderer
        // produced.
        TextGlyphRenderer renderer = new TextGlyphRenderer(this);
        renderer.render();

        GlyphsPathConverter converter = new GlyphsPathConverter(this, renderer.getGlyphs(), reversed);
        converter.convert();

        return converter.getPath();
    }
}
