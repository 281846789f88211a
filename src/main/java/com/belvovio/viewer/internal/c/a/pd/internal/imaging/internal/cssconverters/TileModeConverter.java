/*
 * Converts between TagTypeC.TileMode constants and the keywords mix and repeat. format maps 0 to
 * mix and 1 to repeat and throws ArgumentException otherwise. tryParse normalizes the text, finds
 * its table position and writes the matching constant into result[0]. On no match it returns false
 * and leaves result[0] untouched.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeC;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class TileModeConverter extends EnumConverter<TagTypeC.TileMode> {
    /**
     * Table positions 0 and 1 match format's values, so both directions share one order.
     */
    private static final KeywordTable keywords = new KeywordTable(
                "mix",
            "repeat");

    @Override
    public String format(TagTypeC.TileMode value) {
        switch (value.getValue()) {
        case 0:
            return "mix";
        case 1:
            return "repeat";
        default:
            throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, TagTypeC.TileMode[] result) {
        switch (keywords.indexOf(StringUtils.normalize(text))) {
        case 0:
            result[0] = TagTypeC.TileMode.Mix;
            return true;
        case 1:
            result[0] = TagTypeC.TileMode.Repeat;
            return true;
        default:
            return false;
        }
    }
}
