/*
 * Declares the font lookup and creation calls that FontManager implements: a shared index of font
 * files by family, per-kind caches addressed by alias and a numeric kind, and factory methods that
 * build a font from a file, a stream, a standard id or a name.
 */
package com.belvovio.viewer.internal.pdf.xref;

import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * <i>Interface</i> {@code FontRepository} is a common interface of font managers
 * in fact.
 */
public interface FontRepository {
    LookupDictionary<String, GenericList<DictionaryEntry2<String, String>>> getFontCache();

    void addFont(final String alias, final FontFaceInfo f);

    /**
     * In FontManager, fontType ranges over 0 to 3.
     */
    boolean containsFont(final String fontName, final int fontType);

    boolean containsFont(final String fontName);

    FontFaceInfo getFont(final String fontName, final int fontType);

    FontFaceInfo findFont(String fontName);

    FontFaceInfo createFontFromFile(String fontFile);

    FontFaceInfo createFontFromStream(String fontFile);

    FontFaceInfo getFontById(int fontId);

    Font2 loadFontProgram(String fontName);
}
