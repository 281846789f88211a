/*
 * Converts animation-fill-mode keywords to and from AnimationFillMode constants. parse looks the
 * normalized token up in FILL_MODE_KEYWORDS and writes the matching constant to result[0]. format
 * maps getValue() back to a keyword. parseValue and formatValue adapt the base KeywordConverter
 * signatures by casting to the concrete types.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.css.types.KeywordValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.AnimationFillMode;

class AnimationFillModeConverter extends KeywordConverter {

    /**
     * Cases in parse are keyed by position in this list. For example, "backwards" is index 2, so
     * it yields BACKWARDS.
     */
    private static final StringIndexMap FILL_MODE_KEYWORDS = new StringIndexMap(
            "none",
            "forwards",
            "backwards",
            "both"
    );

    /**
     * Value 1 gives "forwards". Numbers outside 0 to 3 throw ArgumentException2.
     */
    public String format(AnimationFillMode fillMode) {

        switch (fillMode.getValue()) {
            case 0:
                return "none";
            case 1:
                return "forwards";
            case 2:
                return "backwards";
            case 3:
                return "both";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * result must have length of at least one. The method either stores a constant and returns
     * true, or throws for a token not in the list, so false is never returned.
     */
    public boolean parse(String token, AnimationFillMode[] result) {

        switch (FILL_MODE_KEYWORDS.indexOf(Strings.normalize(token))) {
            case 0: // none
                result[0] = AnimationFillMode.NONE;
                return true;
            case 1: // forwards
                result[0] = AnimationFillMode.FORWARDS;
                return true;
            case 2: // backwards
                result[0] = AnimationFillMode.BACKWARDS;
                return true;
            case 3: // both
                result[0] = AnimationFillMode.BOTH;
                return true;
            default:
                throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean parseValue(String token, KeywordValue[] result) {
        // The caller must pass an array whose runtime type is AnimationFillMode[], or the cast
        // throws ClassCastException.
        return parse(token, (AnimationFillMode[]) result);
    }

    @Override
    public String formatValue(KeywordValue value) {
        return format((AnimationFillMode) value);
    }
}
