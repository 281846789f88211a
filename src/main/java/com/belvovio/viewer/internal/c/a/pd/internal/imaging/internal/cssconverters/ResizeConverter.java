/*
 * Converts between TagListAK values and the keywords none, both, horizontal and vertical, in the
 * same order in format's cases and in the lookup table. tryParse normalizes the input before the
 * lookup. On a match it stores the constant in the first slot of the caller's array and returns
 * true.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.enums.TagListAK;

class ResizeConverter extends StrokeStyle2<TagListAK> {
    /**
     * A keyword's position here is its case number in tryParse, so the list order and the case
     * labels must change together.
     */
    private static final KeywordTable keywords = new KeywordTable("none", "both", "horizontal", "vertical");

    @Override
    public String format(TagListAK value) {
        switch (value.getIndex()) {
            case 0:
                return "none";
            case 1:
                return "both";
            case 2:
                return "horizontal";
            case 3:
                return "vertical";
        }

        // Reached for any index other than 0 to 3.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, TagListAK[] result) {
        switch (keywords.indexOf(StringUtils.normalize(value))) {
            case 0 /*none*/:
                result[0] = TagListAK.NONE;
                return true;
            case 1 /*both*/:
                result[0] = TagListAK.BOTH;
                return true;
            case 2 /*horizontal*/:
                result[0] = TagListAK.HORIZONTAL;
                return true;
            case 3 /*vertical*/:
                result[0] = TagListAK.VERTICAL;
                return true;
        }

        return false;
    }
}
