/*
 * Converts SpeakMode values to and from "none", "normal" and "spell-out". parse normalizes the
 * text and looks up its index in the keywords map. It stores the matching constant in spValue[0]
 * and returns true. toKeyword maps getValue() 0–2 back to the same keywords, so "spell-out" parses
 * to SPELL_OUT and value 2 formats as "spell-out". The overrides adapt both methods to EnumValue
 * by casting.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.SpeakMode;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.html.engine.css.values.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class SpeakModeConverter extends KeywordConverter {
    /**
     * The case numbers in parse and toKeyword are tied to this order.
     */
    private static final StringIndexMap keywords = new StringIndexMap(
            "none",
            "normal",
            "spell-out"
    );

    public String toKeyword(SpeakMode value) {
        switch (value.getValue()) {
            case 0:
                return "none";

            case 1:
                return "normal";

            case 2:
                return "spell-out";

            default:
                // Values outside 0–2 throw ArgumentException2.
                throw new ArgumentException2("value");
        }
    }

    public boolean parse(String value, SpeakMode[] spValue) {
        switch (keywords.indexOf(Strings.normalize(value))) {
            case 0:
                spValue[0] = SpeakMode.NONE;
                return true;

            case 1:
                spValue[0] = SpeakMode.NORMAL;
                return true;

            case 2:
                spValue[0] = SpeakMode.SPELL_OUT;
                return true;

            default:
                // Any text that is not one of the three keywords throws ArgumentException2 rather
                // than leaving spValue untouched and returning false.
                throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean tryParse(String value, EnumValue[] spValue) {
        return parse(value, (SpeakMode[]) spValue);
    }

    @Override
    public String format(EnumValue value) {
        return toKeyword((SpeakMode) value);
    }
}
