/*
 * Holds a font name and lazily turns it into parsed font data. The name string is encoded with the
 * default encoding into an in-memory stream. That stream feeds a font reader, and a loader builds
 * the result from the reader. The result is cached in resolvedFont until the setter replaces it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgmarker;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontData;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encodings;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class FontResolver {
    private String fontName;
    private FontData resolvedFont = null;

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }


    public static FontData parseFont(String fontString) {
        MemoryStream2 ms = new MemoryStream2();
        byte[] buffer = Encodings.getDefault().getBytes(fontString);
        ms.write(buffer, 0, buffer.length);
        return readFont(ms);
    }

    public static FontData readFont(Stream data) {
        TextBuilder contentBuilder = new TextBuilder();
        PathRecord pathRecord = new PathRecord(contentBuilder);
        FontReader reader = new FontReader(data);
        FontLoader fontLoader = new FontLoader(reader);
        // The loader's log goes to a path record that wraps a local text builder, and that builder
        // is discarded once loading finishes.
        fontLoader.log.writer = pathRecord;
        fontLoader.load();
        return fontLoader.result;
    }

    public FontData getResolvedFont() {
        // The name is parsed at most once for each cached value, and a null name yields null.
        // Changing the name after a font has been resolved keeps the old font until
        // setResolvedFont clears or replaces it.
        if (resolvedFont == null && fontName != null) {
            resolvedFont = parseFont(fontName);
        }
        return resolvedFont;
    }

    public void setResolvedFont(FontData resolvedFont) {
        this.resolvedFont = resolvedFont;
    }


}
