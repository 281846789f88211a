/*
 * Converts visibility keywords to Visibility constants and back. parse normalizes the token, finds
 * its index in VISIBILITY_KEYWORDS and stores the matching constant in result[0]. format switches
 * on getValue(). The KeywordValue overrides give base-class callers access through casts.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.css.types.KeywordValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.Visibility;

class VisibilityConverter extends KeywordConverter {

    /**
     * Index order drives parse: "visible" is 0 and "hidden" is 1.
     */
    private static final StringIndexMap VISIBILITY_KEYWORDS = new StringIndexMap(
            "visible",
            "hidden"
    );

    /**
     * Value 1 returns "hidden". Values other than 0 and 1 throw ArgumentException2.
     */
    public String format(Visibility visibility) {

        switch (visibility.getValue()) {
            case 0:
                return "visible";
            case 1:
                return "hidden";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * result must have at least one slot. An unlisted token throws instead of returning false.
     */
    public boolean parse(String token, Visibility[] result) {

        switch (VISIBILITY_KEYWORDS.indexOf(Strings.normalize(token))) {
            case 0: // visible
                result[0] = Visibility.VISIBLE;
                return true;
            case 1: // hidden
                result[0] = Visibility.HIDDEN;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parseValue(String token, KeywordValue[] result) {
        // Throws ClassCastException unless result is really a Visibility[].
        return parse(token, (Visibility[]) result);
    }

    @Override
    public String formatValue(KeywordValue value) {
        return format((Visibility) value);
    }
}
