/*
 * Lays out SVG text through SvgTextLayout and supplies the per-line and per-font measurers that
 * layout asks for, both of which draw glyphs as they measure them. Each measurer gets this
 * object's render context and clip target, so a null target makes them paint glyph outlines, while
 * a non-null one makes them add the outlines to that clip instead.
 */
package com.belvovio.viewer.internal.c.a.s.c.glyphs;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.color.FontSpec;
import com.belvovio.viewer.internal.c.a.s.c.font.AbstractTextMeasurer;
import com.belvovio.viewer.internal.c.a.s.c.font.AbstractTextMetrics;
import com.belvovio.viewer.internal.c.a.s.c.font.FontStyleResolver;
import com.belvovio.viewer.internal.c.a.s.c.font.SvgTextLayout;
import com.belvovio.viewer.internal.c.a.s.c.font.TextLine;
import com.belvovio.viewer.internal.c.a.s.c.shapes2.Rectangle2;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.svg.render.SvgTreeRenderer;

public class GlyphRendererFactory extends SvgTextLayout {
    private final SvgTreeRenderer renderContext;
    /**
     * May be null; it is passed unchanged to both measurers and to renderRectangle.
     */
    private final ColorMatrix2 clipTarget;

    public GlyphRendererFactory(SvgTreeRenderer renderContext, ColorMatrix2 clipTarget) {
        super(renderContext.getStyles(), renderContext.getUnitContext(), renderContext.getStyleSheets(), renderContext.getSettings());
        this.renderContext = renderContext;
        this.clipTarget = clipTarget;
    }

    @Override
    protected AbstractTextMeasurer createMeasurer(FontStyleResolver style, TextLine text) {
        return new ScaledGlyphRenderer(renderContext, text, style, clipTarget);
    }

    @Override
    protected AbstractTextMetrics createGlyphMeasurer(FontStyleResolver style, FontSpec fontData) {
        // Small caps are drawn with a reduced font size.
        if (style.smallCaps) {
            // Dividing by 1.3 turns a size of 13 into 10; the style object is changed in place, so
            // the caller keeps the smaller size after this call.
            style.fontSize /= 1.3f;
            style.fontName = StringUtil.toUpper(style.fontName);
            // The new spec carries the reduced size but keeps the em size and line height of the
            // original fontData.
            fontData = new FontSpec(style.fontSize, fontData.getEmSize(), fontData.getLineHeight());
        }

        // The render context's clip state is what the outline renderer uses as its font cache when
        // resolving font families.
        return new OutlineGlyphRenderer(renderContext, fontData, renderContext.getClipState(), style, clipTarget);
    }

    @Override
    protected void renderElement(Rectangle2 rr, SizeF2 viewport) {
        renderContext.renderRectangle(rr, viewport.duplicate(), clipTarget);
    }
}
