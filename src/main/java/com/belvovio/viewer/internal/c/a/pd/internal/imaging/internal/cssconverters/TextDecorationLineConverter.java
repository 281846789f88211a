/*
 * Converts TextDecorationLine values to and from five CSS keywords for EnumConverter. format
 * recognizes only the numbers 0, 1, 2, 4 and 8. tryParse normalizes the text, finds its position
 * (0 to 4) in the keyword table and stores the matching constant in result[0]. Each call handles
 * one keyword.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.TextDecorationLine;

class TextDecorationLineConverter extends EnumConverter<TextDecorationLine> {
    private static final KeywordTable keywords = new KeywordTable(
            "none",
            "underline",
            "overline",
            "line-through",
            "blink"
    );

    @Override
    public String format(TextDecorationLine value) {
        // line values are single bit flags
        switch (value.getValue()) {
            case 0:
                return "none";
            case 1:
                return "underline";
            case 2:
                return "overline";
            case 4:
                return "line-through";
            case 8:
                return "blink";
        }

        // Any other number, including a combination such as 3, matches no case and throws, so
        // combined values cannot be formatted by this method.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, TextDecorationLine[] result) {
        // Table index and format number differ for the later entries: "line-through" is table
        // index 3, but format emits it for value 4.
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                result[0] = TextDecorationLine.NONE;
                return true;
            case 1:
                result[0] = TextDecorationLine.UNDERLINE;
                return true;
            case 2:
                result[0] = TextDecorationLine.OVERLINE;
                return true;
            case 3:
                result[0] = TextDecorationLine.LINE_THROUGH;
                return true;
            case 4:
                result[0] = TextDecorationLine.BLINK;
                return true;
        }
        // Unmatched text returns false and leaves result[0] untouched.
        return false;
    }
}
