/*
 * Converts SpeakCode between its two keywords, "code" and "none". parse normalizes the input,
 * finds its index in the keywords map and writes CODE or NONE into spValue[0]. toKeyword turns
 * getValue() 0 or 1 back into the same words. tryParse and format cast EnumValue arguments to
 * SpeakCode and delegate.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.SpeakCode;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.html.engine.css.values.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class SpeakCodeConverter extends KeywordConverter {
    /**
     * Index 0 is "code" and index 1 is "none", matching the case labels in both methods.
     */
    private static final StringIndexMap keywords = new StringIndexMap(
            "code",
            "none"
    );

    public String toKeyword(SpeakCode value) {
        switch (value.getValue()) {
            case 0:
                return "code";

            case 1:
                return "none";

            default:
                throw new ArgumentException2("value");
        }
    }

    public boolean parse(String value, SpeakCode[] spValue) {
        switch (keywords.indexOf(Strings.normalize(value))) {
            case 0:
                spValue[0] = SpeakCode.CODE;
                return true;

            case 1:
                spValue[0] = SpeakCode.NONE;
                return true;

            default:
                // Any other text, including text that normalizes to something outside the two
                // keywords, throws ArgumentException2.
                throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean tryParse(String value, EnumValue[] spValue) {
        return parse(value, (SpeakCode[]) spValue);
    }

    @Override
    public String format(EnumValue value) {
        return toKeyword((SpeakCode) value);
    }
}
