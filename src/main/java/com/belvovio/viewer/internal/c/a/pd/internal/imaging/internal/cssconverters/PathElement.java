/*
 * Converts between RelativeFontSize values and the keywords "smaller" and "larger". format maps
 * index 0 to "larger" and 1 to "smaller", whereas the keyword table, and so tryParse, puts
 * "smaller" first. A change to either order must keep that method's cases in step with its own
 * lookup.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.RelativeFontSize;

class PathElement extends StrokeStyle2<RelativeFontSize> {
    private static final KeywordTable keywords = new KeywordTable("smaller", "larger");

    @Override
    public String format(RelativeFontSize value) {
        switch (value.getIndex()) {
            case 0:
                return "larger";
            case 1:
                return "smaller";
        }

        // Any index other than 0 or 1 ends here.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, RelativeFontSize[] result) {
        switch (keywords.indexOf(StringUtils.normalize(value))) {
            case 0 /*smaller*/:
                result[0] = RelativeFontSize.SMALLER;
                return true;
            case 1 /*larger*/:
                result[0] = RelativeFontSize.LARGER;
                return true;
        }

        return false;
    }
}
