/*
 * Converts the six timing keywords "linear", "ease", "ease-in", "ease-out", "ease-in-out" and
 * "cubic-bezier" to and from EnumSet06 constants. The keywords table order, the numeric codes in
 * toKeyword and the ValueN constants in parse all line up, so position n always maps to Valuen.
 * The BitFlags overrides cast and delegate to these typed methods.
 */
package com.belvovio.viewer.internal.core.html.engine.styles.converters2;

import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet06;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class Point2 extends KeywordConverter {
    /**
     * Position in this list is the numeric code used by toKeyword: "linear" 0 through
     * "cubic-bezier" 5.
     */
    private static final StringIndexMap keywords = new StringIndexMap("linear",
            "ease",
            "ease-in",
            "ease-out",
            "ease-in-out",
            "cubic-bezier"
    );

    /**
     * Only codes 0 to 5 have a keyword; any other code throws ArgumentException2 with "value".
     */
    public String toKeyword(EnumSet06 value) {
        switch (value.getValue()) {
            case 0:
                return "linear";
            case 1:
                return "ease";
            case 2:
                return "ease-in";
            case 3:
                return "ease-out";
            case 4:
                return "ease-in-out";
            case 5:
                return "cubic-bezier";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * The normalized text is looked up, and its position n picks Valuen, which is stored in
     * value[0]. For example, "ease-out" at position 3 gives Value3. Text not in the table throws
     * ArgumentException2 with "token" rather than returning false, so callers must catch that
     * exception to handle an invalid keyword.
     */
    public boolean parse(String text, EnumSet06[] value) {
        switch (keywords.indexOf(Strings.normalize(text))) {
            case 0:
                value[0] = EnumSet06.Value0;
                return true;
            case 1:
                value[0] = EnumSet06.Value1;
                return true;
            case 2:
                value[0] = EnumSet06.Value2;
                return true;
            case 3:
                value[0] = EnumSet06.Value3;
                return true;
            case 4:
                value[0] = EnumSet06.Value4;
                return true;
            case 5:
                value[0] = EnumSet06.Value5;
                return true;
            default:
                throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean parse(String text, BitFlags[] value) {

        // The cast throws ClassCastException unless the array was created as EnumSet06[].
        return parse(text, (EnumSet06[]) value);
    }

    @Override
    public String toKeyword(BitFlags value) {

        // Throws ClassCastException if the flags object is not an EnumSet06.
        return toKeyword((EnumSet06)value);
    }



}
