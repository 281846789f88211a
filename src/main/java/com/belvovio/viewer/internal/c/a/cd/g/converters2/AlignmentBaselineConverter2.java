/*
 * Converts alignment-baseline values to and from eight keyword strings, using one keyword order in
 * both directions. toKeyword switches on the value's number, and parseKeyword looks up the
 * normalized text in a shared static token map, then stores the matching constant in the first
 * slot of the caller's array. The two BitFlags overrides cast to the concrete types and delegate,
 * so callers holding only the base KeywordConverter type reach the typed methods.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.AlignmentBaselineValue;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class AlignmentBaselineConverter2 extends KeywordConverter {
    /**
     * The index in this map selects the parse case, so its order must stay in step with the case
     * labels below; for example, "after-edge" sits at index 2 and yields AFTER_EDGE.
     */
    private static final StringIndexMap alignmentBaselineTokens =
            new StringIndexMap("central", "middle", "after-edge", "text-after-edge", "ideographic", "alphabetic",
                    "hanging", "mathematical");

    public String toKeyword(AlignmentBaselineValue value) {
        switch (value.getValue()) {
            case 0:
                return "central";
            case 1:
                return "middle";
            case 2:
                return "after-edge";
            case 3:
                return "text-after-edge";
            case 4:
                return "ideographic";
            case 5:
                return "alphabetic";
            case 6:
                return "hanging";
            case 7:
                return "mathematical";
            default:
                // Any number outside 0 to 7 ends here, and a null value fails earlier, at
                // getValue().
                throw new ArgumentException2("value");
        }
    }

    /**
     * The result is written into tokens[0], so the array needs at least one slot; the method
     * returns true on every match and throws instead of returning false.
     */
    public boolean parseKeyword(String text, AlignmentBaselineValue[] tokens) {
        switch (alignmentBaselineTokens.indexOf(Strings.normalize(text))) {
            case 0:
                tokens[0] = AlignmentBaselineValue.CENTRAL;
                return true;
            case 1:
                tokens[0] = AlignmentBaselineValue.MIDDLE;
                return true;
            case 2:
                tokens[0] = AlignmentBaselineValue.AFTER_EDGE;
                return true;
            case 3:
                tokens[0] = AlignmentBaselineValue.TEXT_AFTER_EDGE;
                return true;
            case 4:
                tokens[0] = AlignmentBaselineValue.IDEOGRAPHIC;
                return true;
            case 5:
                tokens[0] = AlignmentBaselineValue.ALPHABETIC;
                return true;
            case 6:
                tokens[0] = AlignmentBaselineValue.HANGING;
                return true;
            case 7:
                tokens[0] = AlignmentBaselineValue.MATHEMATICAL;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parseKeyword(String text, BitFlags[] values) {
        // The cast throws ClassCastException unless the array's runtime type is
        // AlignmentBaselineValue[] or a subtype.
        return parseKeyword(text, (AlignmentBaselineValue[]) values);
    }

    @Override
    public String toKeyword(BitFlags value) {
        return toKeyword((AlignmentBaselineValue) value);
    }
}
