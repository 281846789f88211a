/*
 * Converts the keywords "normal", "pre", "nowrap", "pre-wrap" and "pre-line" to and from EnumSet13
 * constants. parse finds the normalized text's position in the keywords table and stores the
 * matching constant in value[0]. toKeyword maps codes 0 to 4 back to text, and the BitFlags
 * overrides cast and delegate so the KeywordConverter base can use them.
 */
package com.belvovio.viewer.internal.core.html.engine.styles.converters2;

import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet13;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class WhiteSpaceConverter extends KeywordConverter {
    /**
     * The position in this list is both the code toKeyword expects and the ValueN that parse
     * returns, so reordering the list would break both methods.
     */
    private static final StringIndexMap keywords = new StringIndexMap("normal",
            "pre",
            "nowrap",
            "pre-wrap",
            "pre-line"
    );

    /**
     * Codes outside 0 to 4 throw ArgumentException2.
     */
    public String toKeyword(EnumSet13 value) {
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "pre";
            case 2:
                return "nowrap";
            case 3:
                return "pre-wrap";
            case 4:
                return "pre-line";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * Example: "pre-wrap" sits at position 3, so value[0] becomes Value3. Unknown text throws
     * ArgumentException2 rather than returning false.
     */
    public boolean parse(String text, EnumSet13[] value) {
        switch (keywords.indexOf(Strings.normalize(text))) {
            case 0:
                value[0] = EnumSet13.Value0;
                return true;
            case 1:
                value[0] = EnumSet13.Value1;
                return true;
            case 2:
                value[0] = EnumSet13.Value2;
                return true;
            case 3:
                value[0] = EnumSet13.Value3;
                return true;
            case 4:
                value[0] = EnumSet13.Value4;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parse(String text, BitFlags[] value) {

        // The cast throws ClassCastException if the array's runtime type isn't EnumSet13[].
        return parse(text, (EnumSet13[]) value);
    }

    @Override
    public String toKeyword(BitFlags value) {

        return toKeyword((EnumSet13)value);
    }



}
