/*
 * Converts border-collapse keywords to BorderCollapse constants and back. parse uses the
 * normalized token's index in BORDER_COLLAPSE_KEYWORDS to choose the constant for result[0].
 * format uses getValue(). The KeywordValue overrides cast and delegate to these two methods.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.css.types.KeywordValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.BorderCollapse;

class BorderCollapseConverter extends KeywordConverter {

    /**
     * Index order drives parse: "collapse" is 0 and "separate" is 1.
     */
    private static final StringIndexMap BORDER_COLLAPSE_KEYWORDS = new StringIndexMap(
            "collapse",
            "separate"
    );

    /**
     * Value 0 returns "collapse". Values other than 0 and 1 throw ArgumentException2.
     */
    public String format(BorderCollapse borderCollapse) {

        switch (borderCollapse.getValue()) {
            case 0:
                return "collapse";
            case 1:
                return "separate";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * result must have a first slot to fill. An unknown token throws, so a normal return is always
     * true.
     */
    public boolean parse(String token, BorderCollapse[] result) {

        switch (BORDER_COLLAPSE_KEYWORDS.indexOf(Strings.normalize(token))) {
            case 0: // collapse
                result[0] = BorderCollapse.COLLAPSE;
                return true;
            case 1: // separate
                result[0] = BorderCollapse.SEPARATE;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parseValue(String token, KeywordValue[] result) {
        // Throws ClassCastException unless result is really a BorderCollapse[].
        return parse(token, (BorderCollapse[]) result);
    }

    @Override
    public String formatValue(KeywordValue value) {
        return format((BorderCollapse) value);
    }
}
