/*
 * Converts between RubyAlign values and seven alignment keywords, from "auto" to "line-edge".
 * format selects the text by the value's index. tryParse normalizes its input, looks up its
 * position in the keyword table and writes the matching constant into result[0], returning false
 * for text not in the table. Both directions share one order, so "distribute-letter" is position 4
 * in the table and index 4 formats back to it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.RubyAlign;

class RubyAlignConverter extends StrokeStyle2<RubyAlign> {
    /**
     * Adding an entry anywhere but the end renumbers the later positions that tryParse's cases
     * depend on.
     */
    private static final KeywordTable keywords = new KeywordTable("auto", "left", "center", "right", "distribute-letter", "distribute-space", "line-edge");

    @Override
    public String format(RubyAlign value) {
        switch (value.getIndex()) {
            case 0:
                return "auto";
            case 1:
                return "left";
            case 2:
                return "center";
            case 3:
                return "right";
            case 4:
                return "distribute-letter";
            case 5:
                return "distribute-space";
            case 6:
                return "line-edge";
        }

        // Any index below 0 or above 6 has no keyword and ends here with ArgumentException.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, RubyAlign[] result) {
        // On no match the switch falls through, and result keeps whatever the caller put in it.
        switch (keywords.indexOf(StringUtils.normalize(value))) {
            case 0 /*auto*/:
                result[0] = RubyAlign.AUTO;
                return true;
            case 1 /*left*/:
                result[0] = RubyAlign.LEFT;
                return true;
            case 2 /*center*/:
                result[0] = RubyAlign.CENTER;
                return true;
            case 3 /*right*/:
                result[0] = RubyAlign.RIGHT;
                return true;
            case 4 /*distribute-letter*/:
                result[0] = RubyAlign.DISTRIBUTE_LETTER;
                return true;
            case 5 /*distribute-space*/:
                result[0] = RubyAlign.DISTRIBUTE_SPACE;
                return true;
            case 6 /*line-edge*/:
                result[0] = RubyAlign.LINE_EDGE;
                return true;
        }

        return false;
    }
}
