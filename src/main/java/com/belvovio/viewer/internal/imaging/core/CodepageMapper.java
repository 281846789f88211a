/*
 * Translates codepage identifiers into the integer values declared in MifCodepage. One method maps
 * a one-character symbol through a fixed lookup table, and the other normalizes a numeric id.
 */
package com.belvovio.viewer.internal.imaging.core;

import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.common.engine.imaging.internal.errors.ImagingException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public final class CodepageMapper {
    public static final StringIndex SYMBOL_TABLE = new StringIndex("1", "2", "3", "4", "5");

    public static int codepageFromSymbol(String codepageSymbol) {
        // The symbol's position in the table picks the result. For example, "4" sits at index 3
        // and yields 43, and any symbol not in the table reaches the default and throws.
        switch (SYMBOL_TABLE.indexOf(codepageSymbol)) {
            case 0:
                return 2;
            case 1:
                return 5;
            case 2:
                return 4;
            case 3:
                return 43;
            case 4:
                return 3;
            default:
                throw new ImagingException(StringHelper.concat(new String[]{"Unknown MIF symbol codepage: ", codepageSymbol}));
        }
    }

    public static int codepageFromId(int codepage) {
        switch (codepage) {
            case 2:
                return 2;
            case 3:
                return 3;
            case 5:
                return 5;
            // Id 39 maps to 4, the same value symbol "3" gives. Any id not listed returns 0, which
            // equals MifCodepage.DEFAULT.
            case 39:
                return 4;
            case 43:
                return 43;
            default:
                return 0;
        }
    }

    private CodepageMapper() {
    }
}
