/*
 * Converts vertical-align keywords to VerticalAlign constants and back. parse looks up the
 * normalized token's index in VERTICAL_ALIGN_KEYWORDS and writes the matching constant to
 * result[0]. format switches on getValue(). parseValue and formatValue cast the generic
 * KeywordValue arguments and delegate to these methods.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.css.types.KeywordValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.VerticalAlign;

class VerticalAlignConverter extends KeywordConverter {

    /**
     * parse's cases follow this order. For example, "super" is index 2 and becomes SUPER.
     */
    private static final StringIndexMap VERTICAL_ALIGN_KEYWORDS = new StringIndexMap(
            "baseline",
            "sub",
            "super"
    );

    /**
     * Value 1 returns "sub". Numbers outside 0 to 2 throw ArgumentException2.
     */
    public String format(VerticalAlign verticalAlign) {

        switch (verticalAlign.getValue()) {
            case 0:
                return "baseline";
            case 1:
                return "sub";
            case 2:
                return "super";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * result must have a first slot. An unknown token falls to default and throws, so false is
     * never returned.
     */
    public boolean parse(String token, VerticalAlign[] result) {

        switch (VERTICAL_ALIGN_KEYWORDS.indexOf(Strings.normalize(token))) {
            case 0: // baseline
                result[0] = VerticalAlign.BASELINE;
                return true;
            case 1: // sub
                result[0] = VerticalAlign.SUB;
                return true;
            case 2: // super
                result[0] = VerticalAlign.SUPER;
                return true;
            default:
                throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean parseValue(String token, KeywordValue[] result) {
        // Throws ClassCastException unless result's runtime type is VerticalAlign[].
        return parse(token, (VerticalAlign[]) result);
    }

    @Override
    public String formatValue(KeywordValue value) {
        return format((VerticalAlign) value);
    }
}
