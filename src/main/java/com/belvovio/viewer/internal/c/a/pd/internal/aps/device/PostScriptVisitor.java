/*
 * An ApsGraphicsRenderer built with enabled RendererSettings that restores the clip after each
 * path and draws glyph runs in its own way. A glyph run is turned into a path and walked by a
 * NodeVisitor. The result is filled with the converted fill brush and stroked with an outline pen,
 * each only when its brush is visible. Style bit 1 adds or widens the pen.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.aps.device;

import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.ApsGraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.NodeVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.RendererSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.BrushConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.GraphicsStateFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Pen;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Path2;

/// <summary>
/// Renders APS nodes onto a canvas, restoring the clip after each path and
/// each glyph run.
/// </summary>
class PostScriptVisitor extends ApsGraphicsRenderer {
    public PostScriptVisitor() {
        super(createRendererSettings());
    }

    @Override
    public void visitPathEnd(Path2 path) {
        super.visitPathEnd(path);
        // Runs after the base class has finished the path.
        this.restoreClip();
    }

    @Override
    public void visitGlyphs(GlyphsNode glyphs) {
        // Fonts smaller than 0.1 are skipped entirely: there is no beginGlyphs, no drawing, no
        // endGlyphs and no clip restore.
        if (glyphs.getFont().getSize() < 0.1F) {
            return;
        }
        this.beginGlyphs(glyphs);
        Brush2 fillBrush = null;
        if (hasVisibleFill(glyphs.getFillBrush())) {
            fillBrush = BrushConverter.toNativeBrush(glyphs.getFillBrush());
        }

        Pen pen = null;
        if (glyphs.getOutline() != null && hasVisibleFill(glyphs.getOutline().getBrush())) {
            pen = GraphicsStateFactory.createGraphicsState(glyphs.getOutline());
        }

        // With style bit 1 set, the outline is stroked and widened by the font size.
        if ((glyphs.getFont().getStyle() & 1) == 1 && (pen != null || fillBrush != null)) {
            // With no visible outline, the fill brush also strokes. At font size 20 the new pen is
            // 0.4 + 0.01 × 20 = 0.6 wide.
            if (pen == null && fillBrush != null) {
                pen = fillBrush != null ? new Pen(fillBrush, 0.4F + 0.01F * glyphs.getFont().getSize()) : null;
            } else if (pen != null) {
                // An existing outline pen of width 1 at font size 20 becomes 1 + 0.2 = 1.2.
                pen.setWidth(pen.getWidth() + 0.01F * glyphs.getFont().getSize());
            }
        }

        Path2 glyphPath = glyphs.toPath(true);
        NodeVisitor visitor = new NodeVisitor();

        // The visitor is disposed even if drawing throws. endGlyphs and restoreClip come after the
        // finally block, so an exception skips them.
        try {
            glyphPath.accept(visitor);
            if (fillBrush != null) {
                // The fill is drawn before the stroke, so any outline lands on top of it.
                this.drawBrushFill(fillBrush, visitor.getResult());
            }

            if (pen != null) {
                this.drawTextPath(pen, visitor.getResult());
            }
        } finally {
            if (visitor != null) {
                visitor.dispose();
            }

        }

        // Closes the run opened by beginGlyphs before the clip is restored, as visitPathEnd does
        // for paths.
        this.endGlyphs(glyphs);
        this.restoreClip();
    }

    /**
     * The only setting changed from the RendererSettings defaults is enabled, set to true.
     */
    private static RendererSettings createRendererSettings() {
        RendererSettings settings = new RendererSettings();
        settings.setEnabled(true);
        return settings;
    }
}
