/*
 * Produces labels for numbered lists up to four levels deep from one LabelSource per level. The
 * five static formats turn a zero-based item index into arabic, alphabetic or roman text, and
 * EnumerateCommand registers them by command name. The constructor wraps arabic, lower-case
 * alphabetic, lower-case roman and upper-case alphabetic formats in LabelFormatter for levels 1 to
 * 4, giving "1. ", "(a) ", "i. " and "A. " for the first item. The setters let a caller replace
 * any level, and formatItem dispatches on the level.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.list;

import com.belvovio.viewer.internal.c.a.pd.internal.listing.LabelSource;
import com.belvovio.viewer.internal.c.a.pd.internal.listing.ListFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;

import java.util.Locale;

/**
 * Provides list numbering functionality, like in TeX. An instance of this type
 * is mutable.
 */
public final class ListNumbering implements ListFormat {
    static final LabelSource alphaLowFormat;
    static final LabelSource alphaUpperFormat;
    static final LabelSource arabicFormat;
    static final LabelSource romanLowFormat;
    static final LabelSource romanUpperFormat;

    /**
     * One item per letter of the Latin alphabet; index 26 would run past 'z' or 'Z'.
     */
    private static final int MAX_ITEMS = 26;

    static {
        alphaLowFormat = new LabelSource() {
            @Override
            public Kind getKind() {
                return Kind.AlphabetLow;
            }

            @Override
            public String format(Object itemIndex) {
                // Parses the index from its string form, so a numeric string also works. 'a' plus
                // 0 is 'a' and 'a' plus 3 is 'd'; there is no upper bound check here.
                int offset = Integer.valueOf(itemIndex.toString());
                return String.valueOf((char) ('a' + offset));
            }
        };

        alphaUpperFormat = new LabelSource() {
            @Override
            public String format(Object itemIndex) {
                int offset = Integer.valueOf(itemIndex.toString());
                return String.valueOf((char) ('A' + offset));
            }

            @Override
            public Kind getKind() {
                return Kind.AlphabetUpper;
            }
        };

        arabicFormat = new LabelSource() {
            @Override
            public String format(Object itemIndex) {
                // Requires an Integer argument; the zero-based index 0 is shown as "1".
                return Integer.toString((Integer) itemIndex + 1);
            }

            @Override
            public Kind getKind() {
                return Kind.Arabic;
            }
        };

        romanLowFormat = new LabelSource() {
            @Override
            public String format(Object itemIndex) {
                // Index 3 becomes 4 before conversion. Lower-casing with Locale.US keeps the
                // result independent of the default locale's case rules.
                int index = (Integer) itemIndex + 1;
                String result = LatexTextUtils.toRoman(index);
                return result.toLowerCase(Locale.US);
            }

            @Override
            public Kind getKind() {
                return Kind.RomanLow;
            }
        };

        romanUpperFormat = new LabelSource() {
            @Override
            public String format(Object itemIndex) {
                int index = (Integer) itemIndex + 1;
                String result = LatexTextUtils.toRoman(index);
                return result.toUpperCase(Locale.US);
            }

            @Override
            public Kind getKind() {
                return Kind.RomanUpper;
            }
        };
    }

    /**
     * Read by formatItem; all four are set by the constructor and can be replaced through the
     * setters.
     */
    private LabelSource level1Format;
    private LabelSource level2Format;
    private LabelSource level3Format;
    private LabelSource level4Format;

    public void setLevel1Format(LabelSource format) {
        level1Format = format;
    }

    public void setLevel2Format(LabelSource format) {
        level2Format = format;
    }

    public void setLevel3Format(LabelSource format) {
        level3Format = format;
    }

    public void setLevel4Format(LabelSource format) {
        level4Format = format;
    }

    public ListNumbering() {
        setLevel1Format(new LabelFormatter(arabicFormat));
        setLevel2Format(new LabelFormatter(alphaLowFormat));
        setLevel3Format(new LabelFormatter(romanLowFormat));
        setLevel4Format(new LabelFormatter(alphaUpperFormat));
    }

    /**
     * Expects listLevel from 1 to 4 and a zero-based itemIndex, because the formats add one. For
     * example, formatItem(1, 2) gives "3. " with the default formats.
     */
    public String formatItem(int listLevel, int itemIndex) {
        String result = null;

        switch (listLevel) {
            case 1:
                result = level1Format.format(itemIndex);
                break;
            case 2:
                // The 26-item cap applies to levels 2 and 4 by level, not by installed format, so
                // it still applies if one of them is set to an arabic format.
                if (itemIndex >= MAX_ITEMS)
                    throw new IllegalArgumentException("Max item count can't be greater than " + MAX_ITEMS);

                result = level2Format.format(itemIndex);
                break;
            case 3:
                result = level3Format.format(itemIndex);
                break;
            case 4:
                if (itemIndex >= MAX_ITEMS)
                    throw new IllegalArgumentException("Max item count can't be greater than " + MAX_ITEMS);

                result = level4Format.format(itemIndex);
                break;
            default:
                // Any level outside 1 to 4, including zero and negative values, is rejected.
                throw new IllegalArgumentException("Max deep nested structure can't be greater than four");
        }

        return result;
    }
}
