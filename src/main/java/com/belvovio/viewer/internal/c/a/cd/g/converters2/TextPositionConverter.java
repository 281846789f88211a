/*
 * Converts text-position values to and from over, under, left and right. toKeyword maps numeric
 * codes and fromKeyword maps table positions, and the two orders differ for the last pair: code 2
 * formats as 'right', whereas position 2 in the table is 'left' and parses to
 * TextPositionValue.Left.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.TextPositionValue;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class TextPositionConverter extends KeywordConverter {
    /**
     * fromKeyword's case numbers are positions in this list, so its order fixes what each keyword
     * parses to.
     */
    private static final StringIndexMap textPositionNames = new StringIndexMap("over", "under", "left", "right");

    public String toKeyword(TextPositionValue value) {
        switch (value.getValue()) {
            case 0:
                return "over";
            case 1:
                return "under";
            case 2:
                return "right";
            case 3:
                return "left";
        }
        throw new ArgumentException2("value");
    }

    /**
     * Writes value[0] and returns true on a match; unknown keywords throw.
     */
    public boolean fromKeyword(String keyword, TextPositionValue[] value) {
        switch (TextPositionConverter.textPositionNames.indexOf(Strings.normalize(keyword))) {
            case 0:
                value[0] = TextPositionValue.Over;
                return true;
            case 1:
                value[0] = TextPositionValue.Under;
                return true;
            case 2:
                value[0] = TextPositionValue.Left;
                return true;
            case 3:
                value[0] = TextPositionValue.Right;
                return true;
        }
        throw new ArgumentException2("value");
    }

    /**
     * Throws ClassCastException if the array's runtime type does not fit TextPositionValue[].
     */
    @Override
    public boolean parse(String keyword, BitFlags[] value) {
        return fromKeyword(keyword, (TextPositionValue[]) value);
    }

    @Override
    public String format(BitFlags value) {
        return toKeyword((TextPositionValue) value);
    }
}
