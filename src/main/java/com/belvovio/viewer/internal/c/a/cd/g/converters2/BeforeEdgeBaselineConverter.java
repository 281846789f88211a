/*
 * Converts before-edge-baseline values to and from six keywords, from "before-edge" to
 * "mathematical". toKeyword switches on the value's number. parseKeyword looks up the normalized
 * text in a static token map, stores the constant at index 0 of the caller's array and returns
 * true. The BitFlags overrides let the generic converter type reach these typed methods through
 * casts.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.BeforeEdgeBaselineValue;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class BeforeEdgeBaselineConverter extends KeywordConverter {
    /**
     * Each keyword's position here is its case label in parseKeyword, so inserting a keyword
     * shifts every later mapping; "central" is at index 2 and gives CENTRAL.
     */
    private static final StringIndexMap beforeEdgeBaselineTokens =
            new StringIndexMap("before-edge", "text-before-edge", "central", "middle", "hanging", "mathematical");

    public String toKeyword(BeforeEdgeBaselineValue value) {
        switch (value.getValue()) {
            case 0:
                return "before-edge";
            case 1:
                return "text-before-edge";
            case 2:
                return "central";
            case 3:
                return "middle";
            case 4:
                return "hanging";
            case 5:
                return "mathematical";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * The array must be non-empty, and unmatched text throws ArgumentException2 instead of
     * returning false.
     */
    public boolean parseKeyword(String text, BeforeEdgeBaselineValue[] tokens) {
        switch (beforeEdgeBaselineTokens.indexOf(Strings.normalize(text))) {
            case 0:
                tokens[0] = BeforeEdgeBaselineValue.BEFORE_EDGE;
                return true;
            case 1:
                tokens[0] = BeforeEdgeBaselineValue.TEXT_BEFORE_EDGE;
                return true;
            case 2:
                tokens[0] = BeforeEdgeBaselineValue.CENTRAL;
                return true;
            case 3:
                tokens[0] = BeforeEdgeBaselineValue.MIDDLE;
                return true;
            case 4:
                tokens[0] = BeforeEdgeBaselineValue.HANGING;
                return true;
            case 5:
                tokens[0] = BeforeEdgeBaselineValue.MATHEMATICAL;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parseKeyword(String text, BitFlags[] values) {
        // A BitFlags[] whose runtime type is not BeforeEdgeBaselineValue[] fails here with
        // ClassCastException.
        return parseKeyword(text, (BeforeEdgeBaselineValue[]) values);
    }

    @Override
    public String toKeyword(BitFlags value) {
        return toKeyword((BeforeEdgeBaselineValue) value);
    }
}
