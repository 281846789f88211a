/*
 * Draws a glyph run by turning it into a path that is filled with its fill brush, stroked with a
 * pen from its graphics state, or both. Fonts whose style has flag 1 set get a thicker stroke, or
 * a stroke made from the fill brush when no pen exists. Each visit brackets the drawing between
 * applyClip and popClipState.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objectmodel;

import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.ApsGraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.NodeVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.RenderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.BrushConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.GraphicsStateFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Pen;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Path2;

class GlyphStrokeRenderer extends ApsGraphicsRenderer {

    public GlyphStrokeRenderer() {
        this(true);
    }

    public GlyphStrokeRenderer(boolean antialias) {
        super(createOptions(antialias));
    }

    @Override
    public void visitGlyphs(GlyphsNode glyphs) {

        // Fonts smaller than 0.1 return before applyClip runs, so no clip state needs popping on
        // this path.
        if (glyphs.getFont().getSize() < 0.1F)
            return;

        applyClip(glyphs);

        // A fill brush or pen is only built when hasVisibleFill accepts its source brush; null
        // means that pass is skipped.
        Brush2 fillBrush = hasVisibleFill(glyphs.getFillBrush()) ? BrushConverter.toNativeBrush(glyphs.getFillBrush()) : null;
        Pen pen = glyphs.getGraphicsState() != null && hasVisibleFill(glyphs.getGraphicsState().getBrush()) ? GraphicsStateFactory.createGraphicsState(glyphs.getGraphicsState()) : null;

        if ((glyphs.getFont().getStyle() & 1) == 1) {
            // Stroke widening grows with font size: at size 20 with only a fill, a new pen of
            // width 0.4 + 0.2 = 0.6 is made; an existing pen of width 1 becomes 1.2.
            if (pen != null || fillBrush != null) {
                if (pen == null && fillBrush != null) {
                    pen = fillBrush != null ? new Pen(fillBrush, 0.4F + 0.01F * glyphs.getFont().getSize()) : null;
                } else if (pen != null) {
                    pen.setWidth(pen.getWidth() + 0.01F * glyphs.getFont().getSize());
                }
            }
        }

        Path2 path = glyphs.toPath(true);
        NodeVisitor visitor = new NodeVisitor();
        // The fill is drawn before the stroke so the outline sits on top. Both draws share the
        // visitor's context, which is disposed in the finally block even if drawing throws.
        try {
            path.accept(visitor);

            if (fillBrush != null) {
                drawBrushFill(fillBrush, visitor.getContext());
            }

            if (pen != null) {
                drawTextPath(pen, visitor.getContext());
            }
        } finally {
            if (visitor != null) {
                visitor.dispose();
            }
        }
        // Pairs with the applyClip call above.
        popClipState(glyphs);
    }

    private static RenderOptions createOptions(boolean antialias) {
        RenderOptions options = new RenderOptions();
        options.setAntialias(antialias);

        return options;
    }
}
