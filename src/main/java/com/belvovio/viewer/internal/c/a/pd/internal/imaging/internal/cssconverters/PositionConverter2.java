/*
 * Converts between the Position2 enum and the position keywords static, relative, absolute and
 * fixed. format maps the numeric value to text and throws ArgumentException outside 0 to 3.
 * tryParse normalizes the text, looks it up and stores the match in result[0], returning false
 * otherwise.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.internal.enums.Position2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class PositionConverter2 extends EnumConverter<Position2> {
    /**
     * The table is alphabetical, so its positions do not follow format's values. "absolute" is
     * position 0 but value 2, and "static" is position 3 but value 0.
     */
    private static final KeywordTable keywords = new KeywordTable(
                "absolute",
            "fixed",
            "relative",
            "static");

    @Override
    public String format(Position2 value) {
        switch (value.getValue()) {
        case 0:
            return "static";
        case 1:
            return "relative";
        case 2:
            return "absolute";
        case 3:
            return "fixed";
        default:
            throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, Position2[] result) {
        switch (keywords.indexOf(StringUtils.normalize(text))) {
        case 0:
            result[0] = Position2.Absolute;
            return true;
        case 1:
            result[0] = Position2.Fixed;
            return true;
        case 2:
            result[0] = Position2.Relative;
            return true;
        case 3:
            result[0] = Position2.Static;
            return true;
        default:
            return false;
        }
    }
}
