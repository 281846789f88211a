/*
 * Converts Strength values to and from "x-weak", "weak", "medium", "strong" and "x-strong". parse
 * applies Strings.normalize, finds the text's index in the keywords map, and stores the matching
 * constant in spValue[0]. toKeyword maps getValue() 0–4 back in the same order, so value 3 formats
 * as "strong" and "strong" parses to STRONG. The overrides cast EnumValue arguments to Strength
 * and delegate.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.Strength;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.html.engine.css.values.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class StrengthConverter extends KeywordConverter {
    /**
     * The list runs from weakest to strongest, and its indexes must match the case labels in both
     * methods.
     */
    private static final StringIndexMap keywords = new StringIndexMap(
            "x-weak",
            "weak",
            "medium",
            "strong",
            "x-strong"
    );

    public String toKeyword(Strength value) {
        switch (value.getValue()) {
            case 0:
                return "x-weak";

            case 1:
                return "weak";

            case 2:
                return "medium";

            case 3:
                return "strong";

            case 4:
                return "x-strong";

            default:
                // Any getValue() outside 0–4 throws ArgumentException2.
                throw new ArgumentException2("value");
        }
    }

    public boolean parse(String value, Strength[] spValue) {
        switch (keywords.indexOf(Strings.normalize(value))) {
            case 0:
                spValue[0] = Strength.X_WEAK;
                return true;

            case 1:
                spValue[0] = Strength.WEAK;
                return true;

            case 2:
                spValue[0] = Strength.MEDIUM;
                return true;

            case 3:
                spValue[0] = Strength.STRONG;
                return true;

            case 4:
                spValue[0] = Strength.X_STRONG;
                return true;

            default:
                // Unknown keywords throw ArgumentException2, so parse never returns false.
                throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean tryParse(String value, EnumValue[] spValue) {
        // The cast needs an array created as Strength[]; any other runtime type throws
        // ClassCastException.
        return parse(value, (Strength[]) spValue);
    }

    @Override
    public String format(EnumValue value) {
        return toKeyword((Strength) value);
    }
}
