/*
 * Converts SpeakHeader between "once" and "always". parse normalizes the input with
 * Strings.normalize, finds its index in the keywords map and writes ONCE or ALWAYS into element 0
 * of the caller's array. toKeyword switches on getValue() in the same order. The two overrides
 * cast from EnumValue so KeywordConverter callers use these methods.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.SpeakHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.html.engine.css.values.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class SpeakHeaderConverter extends KeywordConverter {
    /**
     * Keyword positions match the switch cases: 0 is "once" and 1 is "always".
     */
    private static final StringIndexMap keywords = new StringIndexMap(
            "once",
            "always"
    );

    public String toKeyword(SpeakHeader value) {
        switch (value.getValue()) {
            case 0:
                return "once";

            case 1:
                return "always";

            default:
                // Values other than 0 or 1 throw ArgumentException2.
                throw new ArgumentException2("value");
        }
    }

    public boolean parse(String value, SpeakHeader[] spValue) {
        switch (keywords.indexOf(Strings.normalize(value))) {
            case 0:
                spValue[0] = SpeakHeader.ONCE;
                return true;

            case 1:
                spValue[0] = SpeakHeader.ALWAYS;
                return true;

            default:
                // Unknown text throws, so parse returns true or does not return at all.
                throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean tryParse(String value, EnumValue[] spValue) {
        return parse(value, (SpeakHeader[]) spValue);
    }

    @Override
    public String format(EnumValue value) {
        return toKeyword((SpeakHeader) value);
    }
}
