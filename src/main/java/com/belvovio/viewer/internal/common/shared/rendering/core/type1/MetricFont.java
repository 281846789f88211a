/*
 * A Type1Font variant that carries only metrics: getFontData and both glyph lookups throw
 * UnsupportedFormatException, while the character map comes unchanged from Type1Font.
 */
package com.belvovio.viewer.internal.common.shared.rendering.core.type1;

import com.belvovio.viewer.internal.core.common.graphics.support.content.Record;
import com.belvovio.viewer.internal.render.model.FontBoundsCalculator;
import com.belvovio.viewer.internal.render.model.FontSize;
import com.belvovio.viewer.internal.render.model.GlyphCode;
import com.belvovio.viewer.internal.render.model.GlyphEncoding;
import com.belvovio.viewer.internal.rendering.formats.postscript.support.model.PageModel;
import com.belvovio.viewer.internal.rendering.formats.postscript.support.handlers.UnsupportedFormatException;

public class MetricFont extends Type1Font {
    MetricFont(Record source) {
        super(source);
    }

    @Override
    public PageModel getFontData() {
        throw new UnsupportedFormatException("Metric font doesn't support glyphs retrieval");
    }

    @Override
    public GlyphEncoding getCharMap() {
        return super.getCharMap();
    }

    @Override
    public String getName() {
        // The name is the font name set on the metrics object, since getFontData is unavailable.
        // The cast holds because Type1Font.getMetrics creates a FontMetrics2.
        return ((FontMetrics2) this.getMetrics()).getFontName();
    }

    @Override
    public FontBoundsCalculator glyphByName(String name, FontSize fontSize) {
        throw new UnsupportedFormatException("Metric font doesn't support glyphs retrieval");
    }

    @Override
    public FontBoundsCalculator glyphById(GlyphCode glyphCode, FontSize fontSize) {
        throw new UnsupportedFormatException("Metric font doesn't support glyphs retrieval");
    }
}
