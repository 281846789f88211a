/*
 * Converts between RubyPosition values and the keywords before, after, inter-character and inline.
 * format maps the value's index to text. tryParse normalizes the input, finds its position in the
 * keyword table and stores the matching constant in result[0]. Both use the order listed in the
 * table, so "inline" is 3 either way.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.RubyPosition;

class RubyPositionConverter extends StrokeStyle2<RubyPosition> {
    /**
     * tryParse's case numbers are positions in this list, so the order here and those labels must
     * change together.
     */
    private static final KeywordTable keywords = new KeywordTable("before", "after", "inter-character", "inline");

    @Override
    public String format(RubyPosition value) {
        switch (value.getIndex()) {
            case 0:
                return "before";
            case 1:
                return "after";
            case 2:
                return "inter-character";
            case 3:
                return "inline";
        }

        // Thrown for any index with no case above.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, RubyPosition[] result) {
        switch (keywords.indexOf(StringUtils.normalize(value))) {
            case 0 /*before*/:
                result[0] = RubyPosition.BEFORE;
                return true;
            case 1 /*after*/:
                result[0] = RubyPosition.AFTER;
                return true;
            case 2 /*inter-character*/:
                result[0] = RubyPosition.INTER_CHARACTER;
                return true;
            case 3 /*inline*/:
                result[0] = RubyPosition.INLINE;
                return true;
        }

        return false;
    }
}
