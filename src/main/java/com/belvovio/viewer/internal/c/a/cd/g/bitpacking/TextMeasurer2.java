/*
 * Measures the box a string occupies in a given font. Descriptors whose isDrFontBased is true are
 * measured glyph by glyph from the font's own data; others go through the TextMeasure's
 * measureText. Either way the result is a rectangle anchored at (0,0).
 */
package com.belvovio.viewer.internal.c.a.cd.g.bitpacking;

import com.belvovio.viewer.internal.font2.FontGlyphSet;
import com.belvovio.viewer.internal.font2.GlyphBitmap;
import com.belvovio.viewer.internal.font2.GlyphCacheTable;
import com.belvovio.viewer.internal.font2.GlyphRecord;
import com.belvovio.viewer.internal.font2.TrueTypeTables;
import com.belvovio.viewer.internal.core.common.graphics.support.content.ByteContent;
import com.belvovio.viewer.internal.core.common.graphics.support.content.Record;
import com.belvovio.viewer.internal.render.model.FontBase;
import com.belvovio.viewer.internal.render.model.FontProgram;
import com.belvovio.viewer.internal.render.model.FontSize;
import com.belvovio.viewer.internal.render.model.NumericGlyphCode;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.encoding.NativeResourceHolder;
import com.belvovio.viewer.internal.core.api.printing.graphics.lang.Operators;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.core.api.printing.graphics.textstyle.FontDescriptor;

public class TextMeasurer2 extends NativeResourceHolder {
    public FloatRectangle measure(String text, FontDescriptor font) {
        if (font.isDrFontBased())
            return measureGlyphs(text, font);

        // The measured size is copied before its width and height are read.
        FloatDimension size = measureSize(text, font.getSource()).copy();
        return new FloatRectangle(0, 0, size.getWidth(), size.getHeight());
    }

    public final FloatDimension measureFont(String text, TextMeasure font) {
        return measureSize(text, font);
    }

    public final FloatDimension measureSize(String text, TextMeasure font) {
        return font.measureText(text);
    }

    /**
     * Sums per-character advances and uses the font size as the height. For outline fonts, the
     * cmap bytes are parsed into a FontProgram on every call, and each glyph's advance, looked up
     * by its offset, is scaled by size over units per em. Characters without a glyph add nothing,
     * except a space in a bitmap font, which adds a quarter of the space width. An instance of
     * neither type gives width 0.
     */
    public FloatRectangle measureGlyphs(String text, FontDescriptor font) {
        float width = 0.0f;

        GlyphCacheTable cacheTable;
        if ((cacheTable = Operators.tryCast(font.getDrFontInstance(), GlyphCacheTable.class)) != null) {
            TrueTypeTables header = (TrueTypeTables) cacheTable.getHeader();
            FontProgram program = FontBase.create(new Record(0, new ByteContent(header.getCmap())));

            for (int i = 0; i < text.length(); i++) {
                GlyphRecord glyph = (GlyphRecord) cacheTable.getGlyph(text.charAt(i));
                if (glyph != null)
                    width += ((float) (program.getMetrics().getAdvance(new NumericGlyphCode(glyph.getOffset()), new FontSize()) /
                            program.getMetrics().getUnitsPerEm())) * font.getSize();
            }
        } else {
            FontGlyphSet fontSet;
            if ((fontSet = Operators.tryCast(font.getDrFontInstance(), FontGlyphSet.class)) != null)
                for (int j = 0; j < text.length(); j++) {
                    char ch = text.charAt(j);

                    GlyphBitmap glyph = (GlyphBitmap) fontSet.getGlyph(ch);
                    if (glyph != null)
                        width += (glyph.getAdvance() / 4f / 4.1666665F);
                    else if (ch == 0x20)
                        width += font.getSpaceWidth() / 4f;
                }
        }

        return new FloatRectangle(0, 0, width, font.getSize());
    }
}
