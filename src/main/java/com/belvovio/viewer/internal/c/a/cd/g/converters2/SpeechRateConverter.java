/*
 * Converts SpeechRate values to and from seven keywords: the absolute scale "x-slow" to "x-fast"
 * plus "faster" and "slower". parse normalizes the text, looks up its index in the keywords map,
 * and writes the constant at that position into element 0 of the caller's array. toKeyword
 * reverses this by switching on getValue() in the same order, so value 5 gives "faster" and
 * "faster" parses to FASTER. The overrides cast between EnumValue and SpeechRate so
 * KeywordConverter callers reach both methods.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.SpeechRate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.html.engine.css.values.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class SpeechRateConverter extends KeywordConverter {
    /**
     * Indexes 0–6 follow this order, and both switches depend on it. The relative keywords sit
     * after the absolute ones at 5 and 6.
     */
    private static final StringIndexMap keywords = new StringIndexMap(
            "x-slow",
            "slow",
            "medium",
            "fast",
            "x-fast",
            "faster",
            "slower"
    );

    public String toKeyword(SpeechRate value) {
        switch (value.getValue()) {
            case 0:
                return "x-slow";

            case 1:
                return "slow";

            case 2:
                return "medium";

            case 3:
                return "fast";

            case 4:
                return "x-fast";

            case 5:
                return "faster";

            case 6:
                return "slower";

            default:
                // Values outside 0–6 throw ArgumentException2.
                throw new ArgumentException2("value");
        }
    }

    public boolean parse(String value, SpeechRate[] spValue) {
        switch (keywords.indexOf(Strings.normalize(value))) {
            case 0:
                spValue[0] = SpeechRate.X_SLOW;
                return true;

            case 1:
                spValue[0] = SpeechRate.SLOW;
                return true;

            case 2:
                spValue[0] = SpeechRate.MEDIUM;
                return true;

            case 3:
                spValue[0] = SpeechRate.FAST;
                return true;

            case 4:
                spValue[0] = SpeechRate.X_FAST;
                return true;

            case 5:
                spValue[0] = SpeechRate.FASTER;
                return true;

            case 6:
                spValue[0] = SpeechRate.SLOWER;
                return true;

            default:
                // Unmatched text throws ArgumentException2 instead of returning false. A caller
                // that needs a soft failure has to catch it.
                throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean tryParse(String value, EnumValue[] spValue) {
        // A runtime array type other than SpeechRate[] makes this cast throw ClassCastException.
        return parse(value, (SpeechRate[]) spValue);
    }

    @Override
    public String format(EnumValue value) {
        return toKeyword((SpeechRate) value);
    }
}
