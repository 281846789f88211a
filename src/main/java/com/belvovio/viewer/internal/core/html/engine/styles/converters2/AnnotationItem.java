/*
 * Converts between the keywords "visible", "hidden" and "collapse" and the EnumSet10 constants, in
 * both directions. toKeyword switches on the constant's numeric code, and parse looks the
 * normalized text up in the shared keywords table. The two BitFlags overrides cast their argument
 * and forward to these typed overloads.
 */
package com.belvovio.viewer.internal.core.html.engine.styles.converters2;

import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet10;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class AnnotationItem extends KeywordConverter {
    /**
     * The list is alphabetical, so a keyword's position here differs from its numeric code in
     * toKeyword: "collapse" is position 0 but code 2.
     */
    private static final StringIndexMap keywords = new StringIndexMap("collapse",
            "hidden",
            "visible"
    );

    public String toKeyword(EnumSet10 value) {
        switch (value.getValue()) {
            case 0:
                return "visible";
            case 1:
                return "hidden";
            case 2:
                return "collapse";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * The match is written into value[0]. Unknown text throws ArgumentException2 instead of
     * returning false, so a normal return is always true. Example: "visible" sits at position 2
     * and becomes Value0.
     */
    public boolean parse(String text, EnumSet10[] value) {
        switch (keywords.indexOf(Strings.normalize(text))) {
            case 0:
                value[0] = EnumSet10.Value2;
                return true;
            case 1:
                value[0] = EnumSet10.Value1;
                return true;
            case 2:
                value[0] = EnumSet10.Value0;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parse(String text, BitFlags[] value) {

        // The cast throws ClassCastException unless the array was created as an EnumSet10 array.
        return parse(text, (EnumSet10[]) value);
    }

    @Override
    public String toKeyword(BitFlags value) {

        return toKeyword((EnumSet10)value);
    }



}
