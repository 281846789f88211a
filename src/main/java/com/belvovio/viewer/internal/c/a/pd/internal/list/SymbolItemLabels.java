/*
 * Produces bullet-style labels for itemized lists up to four levels deep, with one LabelSource per
 * level. The defaults are bullet, en dash, asterisk operator and dot operator, and ItemizeCommand
 * can replace any level through the setters. formatItem ignores the item index, formats with null
 * and appends two spaces.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.list;

import com.belvovio.viewer.internal.c.a.pd.internal.listing.LabelSource;
import com.belvovio.viewer.internal.c.a.pd.internal.listing.ListFormat;

/**
 * Provides numbering with the bullets like in TeX.
 * An instance of this type is mutable.
 */
public final class SymbolItemLabels implements ListFormat {
    private LabelSource level1Symbol;
    private LabelSource level2Symbol;
    private LabelSource level3Symbol;
    private LabelSource level4Symbol;

    /**
     * U+2022 BULLET; like the other three defaults, it ignores its argument.
     */
    private static final LabelSource BULLET = new LabelSource() {
        @Override
        public Kind getKind() {
            return Kind.SymbolI;
        }

        @Override
        public String format(Object itemIndex) {
            return "\u2022";
        }
    };

    /**
     * U+2013 EN DASH.
     */
    private static final LabelSource EN_DASH = new LabelSource() {
        @Override
        public Kind getKind() {
            return Kind.SymbolII;
        }

        @Override
        public String format(Object itemIndex) {
            return "\u2013";
        }
    };

    /**
     * U+2217 ASTERISK OPERATOR.
     */
    private static final LabelSource ASTERISK = new LabelSource() {
        @Override
        public Kind getKind() {
            return Kind.SymbolIII;
        }

        @Override
        public String format(Object itemIndex) {
            return "\u2217";
        }
    };

    /**
     * U+22C5 DOT OPERATOR.
     */
    private static final LabelSource DOT = new LabelSource() {
        @Override
        public Kind getKind() {
            return Kind.SymbolIV;
        }

        @Override
        public String format(Object itemIndex) {
            return "\u22C5";
        }
    };

    public void setLevel1Format(LabelSource format) {
        level1Symbol = format;
    }

    public void setLevel2Format(LabelSource format) {
        level2Symbol = format;
    }

    public void setLevel3Format(LabelSource format) {
        level3Symbol = format;
    }

    public void setLevel4Format(LabelSource format) {
        level4Symbol = format;
    }

    public SymbolItemLabels() {
        setLevel1Format(BULLET);
        setLevel2Format(EN_DASH);
        setLevel3Format(ASTERISK);
        setLevel4Format(DOT);
    }

    /**
     * itemIndex is never used, so every item at a level gets the same label; for example, level 1
     * with the defaults gives "•" followed by two spaces.
     */
    public String formatItem(int listLevel, int itemIndex) {
        String result = null;
        switch (listLevel) {
            case 1:
                // Sources installed here receive null, so one that reads its argument, such as the
                // ListNumbering formats, would fail.
                result = level1Symbol.format(null);
                break;
            case 2:
                result = level2Symbol.format(null);
                break;
            case 3:
                result = level3Symbol.format(null);
                break;
            case 4:
                result = level4Symbol.format(null);
                break;
            default:
                // Rejects zero, negative values and any level above four.
                throw new IllegalArgumentException("Max deep nested structure can't be zero, negative or " +
                        "greater than four");
        }

        // Two spaces are appended to every label, whichever symbol is installed.
        return result + "  ";
    }
}
