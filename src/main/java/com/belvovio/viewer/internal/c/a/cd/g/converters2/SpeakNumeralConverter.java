/*
 * Converts SpeakNumeral between the keywords "continuous" and "digits". parse normalizes the text,
 * finds its index in the keywords map and writes CONTINUOUS for index 0 or DIGITS for index 1 into
 * spValue[0]. toKeyword switches on getValue() separately, returning "digits" for 0 and
 * "continuous" for 1. The overrides cast between EnumValue and SpeakNumeral.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.html.engine.css.values.constants.SpeakNumeral;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.html.engine.css.values.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class SpeakNumeralConverter extends KeywordConverter {
    /**
     * parse uses these positions directly: "continuous" is index 0 and "digits" is index 1.
     */
    private static final StringIndexMap keywords = new StringIndexMap(
            "continuous",
            "digits"
    );

    public String toKeyword(SpeakNumeral value) {
        // This switch uses its own order, independent of the keywords list: 0 gives "digits" and 1
        // gives "continuous".
        switch (value.getValue()) {
            case 0:
                return "digits";

            case 1:
                return "continuous";

            default:
                throw new ArgumentException2("value");
        }
    }

    public boolean parse(String value, SpeakNumeral[] spValue) {
        switch (keywords.indexOf(Strings.normalize(value))) {
            case 0:
                spValue[0] = SpeakNumeral.CONTINUOUS;
                return true;

            case 1:
                spValue[0] = SpeakNumeral.DIGITS;
                return true;

            default:
                // Unknown keywords throw ArgumentException2.
                throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean tryParse(String value, EnumValue[] spValue) {
        return parse(value, (SpeakNumeral[]) spValue);
    }

    @Override
    public String format(EnumValue value) {
        return toKeyword((SpeakNumeral) value);
    }
}
