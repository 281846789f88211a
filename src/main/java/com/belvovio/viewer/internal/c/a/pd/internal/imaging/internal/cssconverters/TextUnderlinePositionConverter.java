/*
 * Converts TextUnderlinePosition values to and from four CSS keywords for EnumConverter. format
 * switches on getValue(), and tryParse switches on the normalized text's position in the keyword
 * table. The two orders agree for "over" and "under" but swap the last two: "left" is table index
 * 2 but is formatted from value 3, and "right" is index 3 but is formatted from value 2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.TextUnderlinePosition;

class TextUnderlinePositionConverter extends EnumConverter<TextUnderlinePosition> {
    /**
     * Changing this order changes which constant each keyword parses to in tryParse.
     */
    private static final KeywordTable keywords = new KeywordTable(
            "over",
            "under",
            "left",
            "right"
    );

    @Override
    public String format(TextUnderlinePosition value) {
        switch (value.getValue()) {
            case 0:
                return "over";
            case 1:
                return "under";
            case 2:
                return "right";
            case 3:
                return "left";
        }

        // Values outside 0 to 3 throw.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, TextUnderlinePosition[] result) {
        // Matching writes result[0] only, so a one-element array is enough.
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                result[0] = TextUnderlinePosition.OVER;
                return true;
            case 1:
                result[0] = TextUnderlinePosition.UNDER;
                return true;
            case 2:
                result[0] = TextUnderlinePosition.LEFT;
                return true;
            case 3:
                result[0] = TextUnderlinePosition.RIGHT;
                return true;
        }
        // Unknown keywords return false and leave result unchanged.
        return false;
    }
}
