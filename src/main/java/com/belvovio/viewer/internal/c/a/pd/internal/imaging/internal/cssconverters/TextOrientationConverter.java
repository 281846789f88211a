/*
 * Converts TextOrientation values to and from six CSS keywords for EnumConverter. format maps
 * getValue() to a keyword, and tryParse maps the normalized text's position in the keyword table
 * to a constant stored in result[0]. Both numberings follow the same order, so "sideways" is index
 * 4 in the table and also the output for value 4.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.TextOrientation;

class TextOrientationConverter extends EnumConverter<TextOrientation> {
    /**
     * tryParse relies on these positions, so entries must stay in the same order as its cases.
     */
    private static final KeywordTable keywords = new KeywordTable(
            "mixed",
            "upright",
            "sideways-right",
            "sideways-left",
            "sideways",
            "use-glyph-orientation"
    );

    @Override
    public String format(TextOrientation value) {
        switch (value.getValue()) {
            case 0:
                return "mixed";
            case 1:
                return "upright";
            case 2:
                return "sideways-right";
            case 3:
                return "sideways-left";
            case 4:
                return "sideways";
            case 5:
                return "use-glyph-orientation";
        }

        // Numbers outside 0 to 5 have no keyword and are rejected.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, TextOrientation[] result) {
        // On a match, exactly one constant is written to result[0] and true is returned.
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                result[0] = TextOrientation.MIXED;
                return true;
            case 1:
                result[0] = TextOrientation.UPRIGHT;
                return true;
            case 2:
                result[0] = TextOrientation.SIDEWAYS_RIGHT;
                return true;
            case 3:
                result[0] = TextOrientation.SIDEWAYS_LEFT;
                return true;
            case 4:
                result[0] = TextOrientation.SIDEWAYS;
                return true;
            case 5:
                result[0] = TextOrientation.USE_GLYPH_ORIENTATION;
                return true;
        }
        // Unknown text returns false and writes nothing.
        return false;
    }
}
