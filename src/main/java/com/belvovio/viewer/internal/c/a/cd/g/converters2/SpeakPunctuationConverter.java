/*
 * Converts SpeakPunctuation values to and from five keywords: "normal", "spell-out", "digits",
 * "literal-punctuation" and "no-punctuation". parse passes the text through Strings.normalize,
 * takes its index in the keywords map, and writes the constant for that index into spValue[0].
 * toKeyword maps getValue() 0–4 back in the same order, so "digits" parses to DIGITS and value 2
 * formats as "digits". tryParse and format are the EnumValue entry points and cast before
 * delegating.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.SpeakPunctuation;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.html.engine.css.values.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class SpeakPunctuationConverter extends KeywordConverter {
    /**
     * Each position here must match the same-numbered case in parse and toKeyword. Adding a
     * keyword needs a new case in both.
     */
    private static final StringIndexMap keywords = new StringIndexMap(
            "normal",
            "spell-out",
            "digits",
            "literal-punctuation",
            "no-punctuation"
    );

    public String toKeyword(SpeakPunctuation value) {
        switch (value.getValue()) {
            case 0:
                return "normal";

            case 1:
                return "spell-out";

            case 2:
                return "digits";

            case 3:
                return "literal-punctuation";

            case 4:
                return "no-punctuation";

            default:
                // Any getValue() outside 0–4 throws ArgumentException2.
                throw new ArgumentException2("value");
        }
    }

    public boolean parse(String value, SpeakPunctuation[] spValue) {
        switch (keywords.indexOf(Strings.normalize(value))) {
            case 0:
                spValue[0] = SpeakPunctuation.NORMAL;
                return true;

            case 1:
                spValue[0] = SpeakPunctuation.SPELL_OUT;
                return true;

            case 2:
                spValue[0] = SpeakPunctuation.DIGITS;
                return true;

            case 3:
                spValue[0] = SpeakPunctuation.LITERAL_PUNCTUATION;
                return true;

            case 4:
                spValue[0] = SpeakPunctuation.NO_PUNCTUATION;
                return true;

            default:
                // Text not among the five keywords throws ArgumentException2, so parse returns
                // only true.
                throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean tryParse(String value, EnumValue[] spValue) {
        // The cast succeeds only when the array was created as SpeakPunctuation[]; otherwise
        // ClassCastException is thrown.
        return parse(value, (SpeakPunctuation[]) spValue);
    }

    @Override
    public String format(EnumValue value) {
        return toKeyword((SpeakPunctuation) value);
    }
}
