/*
 * Converts TextDecorationStyle values to and from five CSS keywords for EnumConverter. format
 * switches on getValue(), while tryParse switches on the position of the normalized text in an
 * alphabetically sorted table, so the two numberings differ. For example, "dashed" is table index
 * 0 but is formatted from value 1, and "dotted" is index 1 but is formatted from value 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.TextDecorationStyle;

class TextDecorationStyleConverter extends EnumConverter<TextDecorationStyle> {
    /**
     * Entries are in alphabetical order, and the case labels in tryParse depend on these
     * positions.
     */
    private static final KeywordTable keywords = new KeywordTable(
            "dashed",
            "dotted",
            "double",
            "solid",
            "wavy"
    );

    @Override
    public String format(TextDecorationStyle value) {
        switch (value.getValue()) {
            case 0:
                return "dotted";
            case 1:
                return "dashed";
            case 2:
                return "solid";
            case 3:
                return "double";
            case 4:
                return "wavy";
        }

        // Values beyond 0 to 4 have no keyword and throw.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, TextDecorationStyle[] result) {
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                result[0] = TextDecorationStyle.DASHED;
                return true;
            case 1:
                result[0] = TextDecorationStyle.DOTTED;
                return true;
            case 2:
                result[0] = TextDecorationStyle.DOUBLE;
                return true;
            case 3:
                result[0] = TextDecorationStyle.SOLID;
                return true;
            case 4:
                result[0] = TextDecorationStyle.WAVY;
                return true;
        }
        // Returns false without touching result[0] when the keyword is unknown.
        return false;
    }
}
