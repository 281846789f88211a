/*
 * Converts dominant-baseline keywords between text and DominantBaseline constants. Parsing passes
 * the token through Strings.normalize, finds its position in a twelve-keyword list, and stores the
 * matching constant in the first slot of the caller's array. Formatting switches on the constant's
 * numeric code. The EnumValue overrides cast and delegate, so the converter works only with
 * DominantBaseline arrays and values.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.core.engine.html.css.constants.DominantBaseline;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.html.css.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class DominantBaselineConverter extends KeywordConverter {
    /**
     * The order differs from the AlignmentBaselineConverter list: it starts with "auto" and puts
     * "central" and "middle" before the after-edge keywords. For example, "central" is position 4
     * here but 6 there, so the two tables cannot be shared or copied across.
     */
    private static final StringIndexMap dominantBaselineKeywords = new StringIndexMap(new String[]{"auto", "baseline", "before-edge", "text-before-edge", "central", "middle", "after-edge", "text-after-edge", "ideographic", "alphabetic", "hanging", "mathematical"});

    public String toKeyword(DominantBaseline value) {
        // Codes 0 through 11 follow the list order, so code 4 formats as "central" and code 0 as
        // "auto"; other codes throw ArgumentException2.
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "baseline";
            case 2:
                return "before-edge";
            case 3:
                return "text-before-edge";
            case 4:
                return "central";
            case 5:
                return "middle";
            case 6:
                return "after-edge";
            case 7:
                return "text-after-edge";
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

    public boolean parseKeyword(String token, DominantBaseline[] value) {
        // The switch cases follow the list positions above. A token outside the list throws
        // instead of returning false, and nothing is written to value[0] in that case.
        switch (dominantBaselineKeywords.indexOf(Strings.normalize(token))) {
            case 0:
                value[0] = DominantBaseline.AUTO;
                return true;
            case 1:
                value[0] = DominantBaseline.BASELINE;
                return true;
            case 2:
                value[0] = DominantBaseline.BEFORE_EDGE;
                return true;
            case 3:
                value[0] = DominantBaseline.TEXT_BEFORE_EDGE;
                return true;
            case 4:
                value[0] = DominantBaseline.CENTRAL;
                return true;
            case 5:
                value[0] = DominantBaseline.MIDDLE;
                return true;
            case 6:
                value[0] = DominantBaseline.AFTER_EDGE;
                return true;
            case 7:
                value[0] = DominantBaseline.TEXT_AFTER_EDGE;
                return true;
            case 8:
                value[0] = DominantBaseline.IDEOGRAPHIC;
                return true;
            case 9:
                value[0] = DominantBaseline.ALPHABETIC;
                return true;
            case 10:
                value[0] = DominantBaseline.HANGING;
                return true;
            case 11:
                value[0] = DominantBaseline.MATHEMATICAL;
                return true;
            default:
                throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean parseValue(String token, EnumValue[] value) {
        // The cast throws ClassCastException unless the caller's array is really a
        // DominantBaseline[].
        return parseKeyword(token, (DominantBaseline[]) value);
    }

    @Override
    public String formatValue(EnumValue value) {
        // Only DominantBaseline instances can be formatted; anything else fails the cast.
        return toKeyword((DominantBaseline) value);
    }
}
