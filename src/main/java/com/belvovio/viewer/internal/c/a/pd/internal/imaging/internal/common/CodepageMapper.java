/*
 * Translates codepage identifiers in both directions using the SymbolCodepage constants.
 * toCodepageId looks up a symbol string's position in symbolCodepages and throws for anything
 * outside the table. fromCodepageId maps a numeric id onto a constant and falls back to DEFAULT
 * instead of failing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagingexceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public final class CodepageMapper {
    /**
     * Position matters here: toCodepageId switches on the index of the match, so inserting or
     * reordering entries changes the value each symbol yields.
     */
    public static final KeywordTable symbolCodepages = new KeywordTable("1", "2", "3", "4", "5");

    public static int toCodepageId(String symbol) {
        // For example, "1" sits at index 0 and yields JAPANESE, while a string absent from the
        // table reaches the default branch and throws ImagingException with the symbol in its
        // message.
        switch (symbolCodepages.indexOf(symbol)) {
            case 0:
                return SymbolCodepage.JAPANESE;
            case 1:
                return SymbolCodepage.TRAD_CHINESE;
            case 2:
                return 4;
            case 3:
                return SymbolCodepage.KOREAN_JOHAB;
            case 4:
                return SymbolCodepage.SIMP_CHINESE;
            default:
                throw new ImagingException(StringUtils.concat(new String[]{"Unknown MIF symbol codepage: ", symbol}));
        }
    }

    public static int fromCodepageId(int id) {
        switch (id) {
            case 2:
                return SymbolCodepage.JAPANESE;
            case 3:
                return SymbolCodepage.SIMP_CHINESE;
            case 5:
                return SymbolCodepage.TRAD_CHINESE;
            case 39:
                return 4;
            case 43:
                return SymbolCodepage.KOREAN_JOHAB;
            default:
                return SymbolCodepage.DEFAULT;
        }
    }

    private CodepageMapper() {
    }
}
