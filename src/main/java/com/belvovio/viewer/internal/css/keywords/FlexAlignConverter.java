/*
 * Converts flex alignment keywords to FlexAlign values and back. tryParse lowercases the input,
 * looks up its position in the static keyword list and writes the constant for that position into
 * values[0], returning whether a match was found. format switches on the value's integer code and
 * returns the keyword, throwing for codes it does not know.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.rendering.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.FlexAlign;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class FlexAlignConverter extends EnumConverter<FlexAlign> {
    /**
     * List positions line up with the tryParse cases and with the format codes, so "baseline" is
     * position 3, parses to BASELINE, and code 3 prints "baseline".
     */
    private static final StringIndex flexAlignKeywords = new StringIndex("flex-start", "flex-end", "center", "baseline", "stretch");

    @Override
    public String format(FlexAlign value) {
        // Only codes 0 to 4 are accepted; anything else raises ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "flex-start";
            case 1:
                return "flex-end";
            case 2:
                return "center";
            case 3:
                return "baseline";
            case 4:
                return "stretch";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, FlexAlign[] values) {
        // Case-insensitive: "STRETCH" lowercases to position 4. An unknown keyword returns false
        // without writing to values.
        switch (flexAlignKeywords.indexOf(StringHelper.toLower(text))) {
            case 0:
                values[0] = FlexAlign.FLEX_START;
                return true;
            case 1:
                values[0] = FlexAlign.FLEX_END;
                return true;
            case 2:
                values[0] = FlexAlign.CENTER;
                return true;
            case 3:
                values[0] = FlexAlign.BASELINE;
                return true;
            case 4:
                values[0] = FlexAlign.STRETCH;
                return true;
            default:
                return false;
        }
    }
}
