/*
 * Converts the keywords "left", "center", "right", "leftwards" and "rightwards" to and from
 * EnumSet11 constants. parse looks up the normalized text in the keywords table and writes the
 * constant for that position into value[0]. toKeyword switches on the numeric code, and the
 * BitFlags overrides cast and delegate so the KeywordConverter base can reach both methods.
 */
package com.belvovio.viewer.internal.core.html.engine.styles.converters2;

import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet11;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class TextAlignConverter extends KeywordConverter {
    /**
     * Order matters: each position here is the code toKeyword uses and the ValueN constant parse
     * picks, from "left" 0 to "rightwards" 4.
     */
    private static final StringIndexMap keywords = new StringIndexMap("left",
            "center",
            "right",
            "leftwards",
            "rightwards"
    );

    /**
     * Any code outside 0 to 4 throws ArgumentException2.
     */
    public String toKeyword(EnumSet11 value) {
        switch (value.getValue()) {
            case 0:
                return "left";
            case 1:
                return "center";
            case 2:
                return "right";
            case 3:
                return "leftwards";
            case 4:
                return "rightwards";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * Example: "leftwards" sits at position 3, so value[0] becomes Value3. Unrecognized text
     * throws ArgumentException2 rather than returning false, so a normal return is always true.
     */
    public boolean parse(String text, EnumSet11[] value) {
        switch (keywords.indexOf(Strings.normalize(text))) {
            case 0:
                value[0] = EnumSet11.Value0;
                return true;
            case 1:
                value[0] = EnumSet11.Value1;
                return true;
            case 2:
                value[0] = EnumSet11.Value2;
                return true;
            case 3:
                value[0] = EnumSet11.Value3;
                return true;
            case 4:
                value[0] = EnumSet11.Value4;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parse(String text, BitFlags[] value) {

        // The cast throws ClassCastException if the array's runtime type isn't EnumSet11[].
        return parse(text, (EnumSet11[]) value);
    }

    @Override
    public String toKeyword(BitFlags value) {

        // Throws ClassCastException if the flags object is not an EnumSet11.
        return toKeyword((EnumSet11)value);
    }



}
