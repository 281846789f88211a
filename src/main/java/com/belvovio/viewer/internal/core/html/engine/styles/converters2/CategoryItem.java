/*
 * Maps the keywords "male", "female" and "child" to and from EnumSet20 constants. parse finds the
 * normalized text's position in the keywords table and stores the matching constant in a
 * one-element array. toKeyword goes the other way by numeric code, and the BitFlags overrides cast
 * and delegate to these two methods.
 */
package com.belvovio.viewer.internal.core.html.engine.styles.converters2;

import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet20;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class CategoryItem extends KeywordConverter {
    /**
     * Alphabetical order puts "child" at position 0, although toKeyword gives it code 2.
     */
    private static final StringIndexMap keywords = new StringIndexMap("child",
            "female",
            "male"
    );

    public String toKeyword(EnumSet20 value) {
        switch (value.getValue()) {
            case 0:
                return "male";
            case 1:
                return "female";
            case 2:
                return "child";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * Positions are reversed against the constants: "child" (0) becomes Value2 and "male" (2)
     * becomes Value0, while "female" stays at 1. Unknown text throws ArgumentException2 with
     * "token" instead of returning false.
     */
    public boolean parse(String text, EnumSet20[] value) {
        switch (keywords.indexOf(Strings.normalize(text))) {
            case 0:
                value[0] = EnumSet20.Value2;
                return true;
            case 1:
                value[0] = EnumSet20.Value1;
                return true;
            case 2:
                value[0] = EnumSet20.Value0;
                return true;
            default:
                throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean parse(String text, BitFlags[] value) {

        // The cast throws ClassCastException unless the array is really EnumSet20[].
        return parse(text, (EnumSet20[]) value);
    }

    @Override
    public String toKeyword(BitFlags value) {

        return toKeyword((EnumSet20)value);
    }



}
