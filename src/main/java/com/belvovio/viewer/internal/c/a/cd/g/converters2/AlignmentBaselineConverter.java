/*
 * Converts alignment-baseline keywords between text and AlignmentBaseline constants. A static
 * twelve-entry keyword list drives parsing: the token is passed through Strings.normalize, located
 * in the list, and its position picks the constant, written into the first slot of the caller's
 * array. Formatting goes the other way through a switch on the constant's numeric code. The
 * EnumValue overrides cast and delegate, which ties this converter to AlignmentBaseline arrays and
 * values.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.AlignmentBaseline;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.html.css.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class AlignmentBaselineConverter extends KeywordConverter {
    /**
     * Positions here line up with the codes in toKeyword, so "middle" is at position 7 for parsing
     * and code 7 formats back to "middle". Inserting a keyword means renumbering both switches.
     */
    private static final StringIndexMap alignmentBaselineKeywords = new StringIndexMap(new String[]{"baseline", "use-script", "before-edge", "text-before-edge", "after-edge", "text-after-edge", "central", "middle", "ideographic", "alphabetic", "hanging", "mathematical"});

    public String toKeyword(AlignmentBaseline value) {
        // Codes 0 through 11 are valid; anything else throws ArgumentException2.
        switch (value.getValue()) {
            case 0:
                return "baseline";
            case 1:
                return "use-script";
            case 2:
                return "before-edge";
            case 3:
                return "text-before-edge";
            case 4:
                return "after-edge";
            case 5:
                return "text-after-edge";
            case 6:
                return "central";
            case 7:
                return "middle";
            case 8:
                return "ideographic";
            case 9:
                return "alphabetic";
            case 10:
                return "hanging";
            case 11:
                return "mathematical";
            default:
                throw new ArgumentException2("value");
        }
    }

    public boolean parseKeyword(String token, AlignmentBaseline[] value) {
        // Lookup uses the normalized token, so matching depends on what Strings.normalize does to
        // case and spacing. Any index outside 0 to 11 throws instead of returning false, and only
        // value[0] is written.
        switch (alignmentBaselineKeywords.indexOf(Strings.normalize(token))) {
            case 0:
                value[0] = AlignmentBaseline.BASELINE;
                return true;
            case 1:
                value[0] = AlignmentBaseline.USE_SCRIPT;
                return true;
            case 2:
                value[0] = AlignmentBaseline.BEFORE_EDGE;
                return true;
            case 3:
                value[0] = AlignmentBaseline.TEXT_BEFORE_EDGE;
                return true;
            case 4:
                value[0] = AlignmentBaseline.AFTER_EDGE;
                return true;
            case 5:
                value[0] = AlignmentBaseline.TEXT_AFTER_EDGE;
                return true;
            case 6:
                value[0] = AlignmentBaseline.CENTRAL;
                return true;
            case 7:
                value[0] = AlignmentBaseline.MIDDLE;
                return true;
            case 8:
                value[0] = AlignmentBaseline.IDEOGRAPHIC;
                return true;
            case 9:
                value[0] = AlignmentBaseline.ALPHABETIC;
                return true;
            case 10:
                value[0] = AlignmentBaseline.HANGING;
                return true;
            case 11:
                value[0] = AlignmentBaseline.MATHEMATICAL;
                return true;
            default:
                throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean parseValue(String token, EnumValue[] value) {
        // A caller passing an EnumValue[] whose runtime type is not AlignmentBaseline[] gets
        // ClassCastException here before any parsing happens.
        return parseKeyword(token, (AlignmentBaseline[]) value);
    }

    @Override
    public String formatValue(EnumValue value) {
        // The downcast means only AlignmentBaseline instances can be formatted through this
        // converter.
        return toKeyword((AlignmentBaseline) value);
    }
}
