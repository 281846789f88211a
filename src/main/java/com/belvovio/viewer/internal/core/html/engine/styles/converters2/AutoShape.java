/*
 * Translates the font-weight keywords "normal", "bold", "bolder" and "lighter" to and from
 * FontWeight constants. parse resolves normalized text through the keywords table into a
 * one-element output array. toKeyword switches on the weight's numeric code, and the BitFlags
 * overrides let the KeywordConverter base reach both methods by casting.
 */
package com.belvovio.viewer.internal.core.html.engine.styles.converters2;

import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.styles.enums.FontWeight;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class AutoShape extends KeywordConverter {
    /**
     * Kept alphabetical, so positions here (bold 0, normal 3) don't match the codes used in
     * toKeyword (normal 0, bold 1).
     */
    private static final StringIndexMap keywords = new StringIndexMap("bold",
            "bolder",
            "lighter",
            "normal"
    );

    /**
     * Only codes 0 to 3 have a keyword; any other code throws ArgumentException2.
     */
    public String toKeyword(FontWeight weight) {
        switch (weight.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "bold";
            case 2:
                return "bolder";
            case 3:
                return "lighter";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * The result goes into weight[0]. Unknown text throws ArgumentException2 with "token" rather
     * than returning false. Example: "lighter" sits at position 2 and yields FontWeight.LIGHTER.
     */
    public boolean parse(String text, FontWeight[] weight) {
        switch (keywords.indexOf(Strings.normalize(text))) {
            case 0:
                weight[0] = FontWeight.BOLD;
                return true;
            case 1:
                weight[0] = FontWeight.BOLDER;
                return true;
            case 2:
                weight[0] = FontWeight.LIGHTER;
                return true;
            case 3:
                weight[0] = FontWeight.NORMAL;
                return true;
            default:
                throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean parse(String text, BitFlags[] value) {

        // Throws ClassCastException if the array's runtime type isn't FontWeight[].
        return parse(text, (FontWeight[]) value);
    }

    @Override
    public String toKeyword(BitFlags value) {

        return toKeyword((FontWeight)value);
    }



}
