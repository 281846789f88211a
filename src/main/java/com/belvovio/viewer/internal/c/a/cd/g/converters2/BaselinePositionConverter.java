/*
 * Maps baseline-position values to the keywords "below", "level", "above", "higher" and "lower",
 * and back. toKeyword picks the keyword by the value's number, 0 to 4. parseKeyword finds the
 * normalized text's index in a static token map and writes the matching constant to the first
 * array slot. The BitFlags overrides cast and delegate.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.BaselinePositionValue;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class BaselinePositionConverter extends KeywordConverter {
    private static final StringIndexMap baselinePositionTokens =
            new StringIndexMap("below", "level", "above", "higher", "lower");

    public String toKeyword(BaselinePositionValue value) {
        switch (value.getValue()) {
            case 0:
                return "below";
            case 1:
                return "level";
            case 2:
                return "above";
            case 3:
                return "higher";
            case 4:
                return "lower";
            default:
                throw new ArgumentException2("value");
        }
    }

    public boolean parseKeyword(String text, BaselinePositionValue[] tokens) {
        // Map index and constant share one order: "higher" is at index 3 and becomes HIGHER, and
        // number 3 prints "higher".
        switch (baselinePositionTokens.indexOf(Strings.normalize(text))) {
            case 0:
                tokens[0] = BaselinePositionValue.BELOW;
                return true;
            case 1:
                tokens[0] = BaselinePositionValue.LEVEL;
                return true;
            case 2:
                tokens[0] = BaselinePositionValue.ABOVE;
                return true;
            case 3:
                tokens[0] = BaselinePositionValue.HIGHER;
                return true;
            case 4:
                tokens[0] = BaselinePositionValue.LOWER;
                return true;
            default:
                // Unmatched text throws with the name "token" rather than returning false, so
                // callers never get a false result here.
                throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean parseKeyword(String text, BitFlags[] values) {
        return parseKeyword(text, (BaselinePositionValue[]) values);
    }

    @Override
    public String toKeyword(BitFlags value) {
        return toKeyword((BaselinePositionValue) value);
    }
}
