/*
 * Converts TextJustify values to and from seven CSS keywords for EnumConverter. format turns the
 * numeric value into a keyword, and tryParse turns a normalized keyword into its constant through
 * the keyword's index in the table. The table order matches the format numbering, so "distribute"
 * is both table index 5 and the output for value 5. Changing either list needs the same change in
 * the other switch.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.TextJustify;

class TextJustifyConverter extends EnumConverter<TextJustify> {
    /**
     * Positions 0 to 6 in this table are the case labels in tryParse.
     */
    private static final KeywordTable keywords = new KeywordTable(
            "auto",
            "none",
            "inter-word",
            "inter-ideograph",
            "inter-cluster",
            "distribute",
            "kashida"
    );

    @Override
    public String format(TextJustify value) {
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "none";
            case 2:
                return "inter-word";
            case 3:
                return "inter-ideograph";
            case 4:
                return "inter-cluster";
            case 5:
                return "distribute";
            case 6:
                return "kashida";
        }

        // An out-of-range number such as 7 falls through to this exception.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, TextJustify[] result) {
        // Only result[0] is written, so the caller's array needs at least one element.
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                result[0] = TextJustify.AUTO;
                return true;
            case 1:
                result[0] = TextJustify.NONE;
                return true;
            case 2:
                result[0] = TextJustify.INTER_WORD;
                return true;
            case 3:
                result[0] = TextJustify.INTER_IDEOGRAPH;
                return true;
            case 4:
                result[0] = TextJustify.INTER_CLUSTER;
                return true;
            case 5:
                result[0] = TextJustify.DISTRIBUTE;
                return true;
            case 6:
                result[0] = TextJustify.KASHIDA;
                return true;
        }
        // Any text outside the seven keywords returns false with result[0] unchanged.
        return false;
    }
}
