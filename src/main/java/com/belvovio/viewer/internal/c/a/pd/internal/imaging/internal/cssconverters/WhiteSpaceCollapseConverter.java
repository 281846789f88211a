/*
 * Converts WhiteSpaceCollapse values to and from three CSS keywords for EnumConverter. format maps
 * the numbers 0 to 2 to keywords, and tryParse normalizes the text and maps its table index to a
 * constant in result[0]. The orders agree, so "preserve-breaks" is index 2 and the output for
 * value 2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.WhiteSpaceCollapse;

class WhiteSpaceCollapseConverter extends EnumConverter<WhiteSpaceCollapse> {
    /**
     * tryParse assigns constants by position in this list.
     */
    private static final KeywordTable keywords = new KeywordTable(
            "collapse",
            "preserve",
            "preserve-breaks"
    );

    @Override
    public String format(WhiteSpaceCollapse value) {
        switch (value.getValue()) {
            case 0:
                return "collapse";
            case 1:
                return "preserve";
            case 2:
                return "preserve-breaks";
        }

        // Any value other than 0, 1 or 2 throws.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, WhiteSpaceCollapse[] result) {
        // The parsed constant is returned through result[0], so callers supply an array of at
        // least one element.
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                result[0] = WhiteSpaceCollapse.COLLAPSE;
                return true;
            case 1:
                result[0] = WhiteSpaceCollapse.PRESERVE;
                return true;
            case 2:
                result[0] = WhiteSpaceCollapse.PRESERVE_BREAKS;
                return true;
        }
        // Text outside the three keywords returns false and writes nothing.
        return false;
    }
}
