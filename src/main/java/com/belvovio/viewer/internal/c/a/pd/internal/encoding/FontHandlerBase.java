/*
 * Declares what a font handler offers for its font base: decoding shown text into Unicode
 * characters and resolving character codes to glyphs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding;

import com.belvovio.viewer.internal.c.a.pd.internal.charsets.EncodingSource;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.PdfFontBase;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;

public interface FontHandlerBase extends EncodingSource {

    PdfFontBase getFontBase();

    void reset();

    String decodeText(String text, boolean isString, boolean isBinary);

    void apply(EngineReference reference, boolean o);

    char getChar(int v, boolean uni);

    char[] getChars(int v, boolean uni);

    Paint2[] getGlyphsFor(EngineReference textString);

    /**
     * EncodingFontHandler implements this by resolving each character of the reference's text
     * separately through getGlyphFor.
     */
    Paint2[] getGlyphs(EngineReference binaryNull, boolean o);

    Paint2 getGlyph(int v);

    Paint2 getGlyphFor(int code, boolean isDifference);

}
