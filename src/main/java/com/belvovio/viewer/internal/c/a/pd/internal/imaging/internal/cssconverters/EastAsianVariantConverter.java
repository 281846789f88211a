/*
 * Converts TextDirection values to and from ten keywords, normal, jis78 through jis04, simplified,
 * traditional, the two width forms and ruby. format maps the integer from getValue() to its
 * keyword. tryParse finds the normalized name's index in a keyword table and stores the matching
 * constant in slot[0]. The table lists keywords in the same order as format's cases, so an index
 * and a code select the same word.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.imaging.internal.enums.TextDirection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class EastAsianVariantConverter extends StrokeStyle2<TextDirection> {
    /**
     * Order matters here: tryParse's case numbers are positions in this list, so inserting or
     * reordering a keyword shifts every later case onto the wrong constant.
     */
    private static final KeywordTable keywords = new KeywordTable("normal", "jis78", "jis83", "jis90", "jis04", "simplified", "traditional", "full-width", "proportional-width", "ruby");

    @Override
    public String format(TextDirection value) {
        // Codes 0 to 9 map one to one onto the keywords; for example, code 4 gives "jis04". Any
        // other code throws ArgumentException instead of returning a fallback.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "jis78";
            case 2:
                return "jis83";
            case 3:
                return "jis90";
            case 4:
                return "jis04";
            case 5:
                return "simplified";
            case 6:
                return "traditional";
            case 7:
                return "full-width";
            case 8:
                return "proportional-width";
            case 9:
                return "ruby";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String name, TextDirection[] slot) {
        // On a match, slot[0] receives the constant and true is returned, so slot must have at
        // least one element or the write fails. For any other index, the slot is untouched and
        // false is returned.
        switch (keywords.indexOf(StringUtils.normalize(name))) {
            case 0:
                slot[0] = TextDirection.NORMAL;
                return true;
            case 1:
                slot[0] = TextDirection.JIS78;
                return true;
            case 2:
                slot[0] = TextDirection.JIS83;
                return true;
            case 3:
                slot[0] = TextDirection.JIS90;
                return true;
            case 4:
                slot[0] = TextDirection.JIS04;
                return true;
            case 5:
                slot[0] = TextDirection.SIMPLIFIED;
                return true;
            case 6:
                slot[0] = TextDirection.TRADITIONAL;
                return true;
            case 7:
                slot[0] = TextDirection.FULL_WIDTH;
                return true;
            case 8:
                slot[0] = TextDirection.PROPORTIONAL_WIDTH;
                return true;
            case 9:
                slot[0] = TextDirection.RUBY;
                return true;
            default:
                return false;
        }
    }
}
