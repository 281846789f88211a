/*
 * Translates the keywords "normal", "embed" and "bidi-override" to and from EnumSet08 constants.
 * parse stores the constant at the normalized text's position in the keywords table into value[0].
 * toKeyword maps codes 0 to 2 back to text, and the BitFlags overrides cast and forward to the
 * typed methods.
 */
package com.belvovio.viewer.internal.core.html.engine.styles.converters2;

import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet08;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class ScaleInfo extends KeywordConverter {
    /**
     * List positions equal the codes in toKeyword, so "embed" is 1 in both places.
     */
    private static final StringIndexMap keywords = new StringIndexMap("normal",
            "embed",
            "bidi-override"
    );

    /**
     * Codes outside 0 to 2 throw ArgumentException2.
     */
    public String toKeyword(EnumSet08 value) {
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "embed";
            case 2:
                return "bidi-override";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * Position n gives Valuen, for example "bidi-override" at 2 gives Value2. Unknown text throws
     * ArgumentException2 with "token" instead of returning false.
     */
    public boolean parse(String text, EnumSet08[] value) {
        switch (keywords.indexOf(Strings.normalize(text))) {
            case 0:
                value[0] = EnumSet08.Value0;
                return true;
            case 1:
                value[0] = EnumSet08.Value1;
                return true;
            case 2:
                value[0] = EnumSet08.Value2;
                return true;
            default:
                throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean parse(String text, BitFlags[] value) {

        // The cast throws ClassCastException unless the array is really EnumSet08[].
        return parse(text, (EnumSet08[]) value);
    }

    @Override
    public String toKeyword(BitFlags value) {

        return toKeyword((EnumSet08)value);
    }



}
