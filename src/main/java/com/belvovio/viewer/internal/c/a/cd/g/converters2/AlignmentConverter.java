/*
 * Converts alignment values to and from keyword strings. The generic parse and format entry points
 * cast their BitFlags arguments and delegate to fromKeyword and toKeyword. fromKeyword switches on
 * the keyword's position in the name table, and toKeyword switches on the value's numeric code.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.core.shared.layout.css.constants.AlignmentValue;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class AlignmentConverter extends KeywordConverter {
    /**
     * fromKeyword switches on positions in this table, so reordering names changes which value
     * each keyword yields; for example, 'below' at position 2 becomes AlignmentValue.Below.
     */
    private static final StringIndexMap alignmentNames = new StringIndexMap("auto", "alphabetic", "below", "left", "right");

    /**
     * Codes outside 0–4 fall past the switch and throw, and a null value fails earlier at
     * getValue.
     */
    public String toKeyword(AlignmentValue value) {
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "alphabetic";
            case 2:
                return "below";
            case 3:
                return "left";
            case 4:
                return "right";
        }
        throw new ArgumentException2("value");
    }

    /**
     * The result goes into value[0], so the array needs at least one slot; an unknown keyword
     * throws rather than returning false.
     */
    public boolean fromKeyword(String keyword, AlignmentValue[] value) {
        switch (AlignmentConverter.alignmentNames.indexOf(Strings.normalize(keyword))) {
            case 0:
                value[0] = AlignmentValue.Auto;
                return true;
            case 1:
                value[0] = AlignmentValue.Alphabetic;
                return true;
            case 2:
                value[0] = AlignmentValue.Below;
                return true;
            case 3:
                value[0] = AlignmentValue.Left;
                return true;
            case 4:
                value[0] = AlignmentValue.Right;
                return true;
        }
        throw new ArgumentException2("value");
    }

    @Override
    public boolean parse(String keyword, BitFlags[] value) {
        return fromKeyword(keyword, (AlignmentValue[]) value);
    }

    @Override
    public String format(BitFlags value) {
        return toKeyword((AlignmentValue) value);
    }
}
