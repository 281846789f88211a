/*
 * Maps a font name taken from a document to an installed font family name. stripSubsetPrefix first
 * removes any text up to the first '+'. resolveFont then walks the keys of the shared fontMap and
 * returns the value of the first key that the cleaned name starts or ends with, falling back to
 * defaultFont. Both fontMap and defaultFont are static and filled once in the static block, so
 * every caller sees the same table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text4;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.StringMap;
import com.belvovio.viewer.internal.c.a.pd.internal.iterators.KeyIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Chars;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;

public class FontResolver extends BaseProcessor {
    /**
     * Returned by resolveFont when no key matches; the static block sets it to Times New Roman.
     */
    public static String defaultFont;
    /**
     * Each key is a name fragment without spaces and each value is the family name returned, and
     * several keys can share a value: Helvetica and Arial both give Arial.
     */
    public static StringMap<String> fontMap;

    public FontResolver(EmptyOptions options) {
    }

    public FontResolver() {
        FontResolver.init(this);
    }

    protected static void init(FontResolver d) {
    }

    public static String resolveFont(String fontName) {
        // The prefix is stripped before matching, so 'ABCDEF+Helvetica-Bold' is tested as
        // 'Helvetica-Bold', which starts with the key Helvetica and resolves to Arial.
        fontName = stripSubsetPrefix(fontName);
        KeyIterator<String> it = new KeyIterator<String>(fontMap);
        while (ValueConverter.toBool((Boolean) ValueConverter.callMethod(it, "hasNext", null))) {
            String next = ValueConverter.asString(ValueConverter.callMethod(it, "next", null));
            // This test does not depend on the key, so any name containing 'Narrow' returns Arial
            // Narrow on the first pass through the loop, before any key is compared.
            if (Chars.indexOf(fontName, "Narrow", null) != -1) {
                return "Arial Narrow";
            }
            // Matching is by prefix or suffix, not equality, so when several keys match, such as
            // SegoeUI and SegoeUISymbol for 'SegoeUISymbol', the key the iterator reaches first
            // decides the result.
            if (fontName.startsWith(ValueConverter.asString(next)) || fontName.endsWith(next)) {
                return fontMap.get(next);
            }
        }
        return defaultFont;
    }

    public static String stripSubsetPrefix(String fontName) {
        // Names without '+' are returned unchanged; otherwise everything up to and including the
        // first '+' is dropped, so 'ABCDEF+Arial' becomes 'Arial'.
        if (Chars.indexOf(fontName, "+", null) > -1) {
            fontName = Chars.substr(fontName, Chars.indexOf(fontName, "+", null) +
                    1, fontName.length() - 1);
        }
        return fontName;
    }

    static {
        defaultFont = "Times New Roman";

        fontMap = new StringMap<String>();

        fontMap.put("Arial", "Arial");
        fontMap.put("Helvetica", "Arial");
        fontMap.put("TimesNewRoman", "Times New Roman");
        fontMap.put("Times", "Times New Roman");
        fontMap.put("Tahoma", "Tahoma");
        fontMap.put("CourierNew", "Courier New");
        fontMap.put("Courier", "Courier");
        fontMap.put("Calibri", "Calibri");
        fontMap.put("SansSerif", "MS Sans Serif");
        fontMap.put("Georgia", "Georgia");
        fontMap.put("Consolas", "Consolas");
        fontMap.put("LucidaConsole", "Lucida Console");
        fontMap.put("SymbolFonts", "Symbol Fonts");
        fontMap.put("CambriaMath", "Cambria Math");
        fontMap.put("Marlett", "Marlett");
        fontMap.put("SegoeUISymbol", "Segoe UI Symbol");
        fontMap.put("SegoeUI", "Segoe UI");
        fontMap.put("Symbol", "Symbol");
        fontMap.put("Cambria", "Cambria");
        fontMap.put("Candara", "Candara");
        fontMap.put("ComicSansMS", "Comic Sans MS");
        fontMap.put("Constantia", "Constantia");
        fontMap.put("Corbel", "Corbel");
        fontMap.put("EstrangeloEdessa", "Estrangelo Edessa");
        fontMap.put("FranklinGothicMedium", "Franklin Gothic Medium");
        fontMap.put("Gautami", "Gautami");
        fontMap.put("Gabriola", "Gabriola");
        fontMap.put("Impact", "Impact");
        fontMap.put("Latha", "Latha");
        fontMap.put("LucidaSansUnicode", "Lucida Sans Unicode");
        fontMap.put("Modern", "Modern");
        fontMap.put("MSSerif", "MS Serif");
        fontMap.put("MVBoli", "MV Boli");
        fontMap.put("PalatinoLinotype", "Palatino Linotype");
        fontMap.put("Roman", "Times New Roman");
        fontMap.put("Script", "Script");
        fontMap.put("SmallFonts", "Small Fonts");
        fontMap.put("Sylfaen", "Sylfaen");
        fontMap.put("TrebuchetMS", "Trebuchet MS");
        fontMap.put("STXihei", "STXihei");
        fontMap.put("Tunga", "Tunga");
        fontMap.put("Verdana", "Verdana");
        fontMap.put("Webdings", "Webdings");
        fontMap.put("MyanmarText", "Myanmar Text");
        fontMap.put("Wingdings", "Wingdings");
        fontMap.put("Meiryo", "Meiryo");
        fontMap.put("Gothic", "MS Gothic");
    }
}
