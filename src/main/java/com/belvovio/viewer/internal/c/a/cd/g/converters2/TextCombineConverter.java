/*
 * Converts TextCombine values to and from "none", "both", "horizontal" and "vertical". parse
 * normalizes the text, finds its index in the keywords map, and stores the matching constant in
 * spValue[0]. toKeyword maps getValue() 0–3 back in the same order, so value 3 formats as
 * "vertical" and "vertical" parses to VERTICAL. The overrides adapt both methods to EnumValue by
 * casting.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.TextCombine;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.html.engine.css.values.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class TextCombineConverter extends KeywordConverter {
    /**
     * Indexes 0–3 correspond to the case labels in both switches.
     */
    private static final StringIndexMap keywords = new StringIndexMap(
            "none",
            "both",
            "horizontal",
            "vertical"
    );

    public String toKeyword(TextCombine value) {
        switch (value.getValue()) {
            case 0:
                return "none";

            case 1:
                return "both";

            case 2:
                return "horizontal";

            case 3:
                return "vertical";

            default:
                // Values outside 0–3 throw ArgumentException2.
                throw new ArgumentException2("value");
        }
    }

    public boolean parse(String value, TextCombine[] spValue) {
        switch (keywords.indexOf(Strings.normalize(value))) {
            case 0:
                spValue[0] = TextCombine.NONE;
                return true;

            case 1:
                spValue[0] = TextCombine.BOTH;
                return true;

            case 2:
                spValue[0] = TextCombine.HORIZONTAL;
                return true;

            case 3:
                spValue[0] = TextCombine.VERTICAL;
                return true;
            default:
                // Unknown text throws ArgumentException2 with the message "value", where most
                // sibling converters' parse methods use "token". Either way the method does not
                // return false.
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean tryParse(String value, EnumValue[] spValue) {
        // The cast throws ClassCastException unless the array was created as TextCombine[].
        return parse(value, (TextCombine[]) spValue);
    }

    @Override
    public String format(EnumValue value) {
        return toKeyword((TextCombine) value);
    }
}
