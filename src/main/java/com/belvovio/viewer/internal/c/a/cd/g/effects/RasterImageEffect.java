/*
 * Draws text as a stroked outline: looks up a font through FontCache, gets a layout format, sets
 * three context modes, builds a VectorPath from the text within the bounds rectangle, and strokes
 * it with the paint ProviderEffect's chain supplies. The font, text, bounds and paragraph format
 * come from the inherited getters. The font and the path are each disposed in their own finally
 * block, so the path is released before the font.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.RectangleConverter;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.SettingsMapper;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.c.a.cd.g.fontmeta.FontCache;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ResourceProvider;
import com.belvovio.viewer.internal.shaded.graphics.core.system.hints.RenderHints;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.geometry6.StringFormat2;
import com.belvovio.viewer.internal.geometry6.TextFont;
import com.belvovio.viewer.internal.geometry6.TransformedPaint;

public class RasterImageEffect extends TextElement2 {
    @Override
    protected void renderWithStream(final RasterImageBase stream,
            RasterBitmap dest, GraphicsContext graphics,
            TransformedPaint styling) {
        // The anonymous ResourceProvider gives the cache the stream's FontRegistry through
        // getExtraData; stream is declared final so the inner class can capture it.
        TextFont font1 = FontCache.findFont(this.getFont(),
                new ResourceProvider() {
                    @Override
                    public FontRegistry getResource() {
                        return stream.getExtraData();
                    }
                });
        // The outer try makes sure font1 is disposed even if format mapping, mode setting or
        // drawing throws.
        try {
            FloatRectangle r = RectangleConverter.toRectF(this.getBounds6());
            StringFormat2 format = SettingsMapper
                    .toSettings(this.getParagraphFormat());
            // fall back to a generic typographic format when none is set
            if (format == null) {
                // The generic typographic format is copied into a new StringFormat2, so changing
                // the flags below leaves the shared generic instance untouched.
                format = new StringFormat2(
                        StringFormat2.createGenericTypographic());
                // Two extra flag bits are ORed into the copy's flags, keeping the bits the generic
                // format already has.
                format.setFormatFlags(format.getFormatFlags()
                        | 4
                        | 0x800);
            }

            // Each of the three context settings is given the value 2, and applyHints runs only
            // after all three are set.
            graphics.setJoinStyle(2);
            graphics.setCompositeMode(2);
            graphics.setRenderHints(2);
            RenderHints.applyHints(graphics);
            VectorPath path = new VectorPath();
            try {
                // The glyph outlines are laid out inside r using the cached font's family, style
                // and em size, then stroked in place of filled text.
                path.addString(this.getText(), font1.getFamily(),
                        font1.getStyle(), font1.getEmSize(), r, format);
                graphics.drawTextStroke(styling, path);
            } finally {
                path.dispose();
            }
        } finally {
            font1.dispose();
        }
    }
}
