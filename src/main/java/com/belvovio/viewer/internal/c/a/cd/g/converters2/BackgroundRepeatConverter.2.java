/*
 * Converts background-repeat keywords to BackgroundRepeat constants and back. parse finds the
 * normalized token's index in REPEAT_KEYWORDS and stores the matching constant in result[0].
 * format switches on getValue(). The overrides let generic KeywordConverter callers use the typed
 * methods through casts.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.css.types.KeywordValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.BackgroundRepeat;

class BackgroundRepeatConverter extends KeywordConverter {

    /**
     * parse relies on this order. For example, "round" at index 2 maps to ROUND and "stretch" at
     * index 0 maps to STRETCH.
     */
    private static final StringIndexMap REPEAT_KEYWORDS = new StringIndexMap(
            "stretch",
            "repeat",
            "round",
            "space"
    );

    /**
     * Value 3 gives "space". Values outside 0 to 3 throw ArgumentException2.
     */
    public String format(BackgroundRepeat repeat) {

        switch (repeat.getValue()) {
            case 0:
                return "stretch";
            case 1:
                return "repeat";
            case 2:
                return "round";
            case 3:
                return "space";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * Requires a result array with at least one element. An unlisted token throws instead of
     * returning false.
     */
    public boolean parse(String token, BackgroundRepeat[] result) {

        switch (REPEAT_KEYWORDS.indexOf(Strings.normalize(token))) {
            case 0: // stretch
                result[0] = BackgroundRepeat.STRETCH;
                return true;
            case 1: // repeat
                result[0] = BackgroundRepeat.REPEAT;
                return true;
            case 2: // round
                result[0] = BackgroundRepeat.ROUND;
                return true;
            case 3: // space
                result[0] = BackgroundRepeat.SPACE;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parseValue(String token, KeywordValue[] result) {
        // Throws ClassCastException unless result's runtime type is BackgroundRepeat[].
        return parse(token, (BackgroundRepeat[]) result);
    }

    @Override
    public String formatValue(KeywordValue value) {
        return format((BackgroundRepeat) value);
    }
}
