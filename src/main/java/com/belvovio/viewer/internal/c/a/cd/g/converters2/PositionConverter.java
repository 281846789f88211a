/*
 * Converts Position2 values to and from "before", "after", "inter-character" and "inline". parse
 * normalizes the text with Strings.normalize and looks it up in the keywords map. It stores the
 * matched constant in element 0 of the supplied array, which must hold at least one slot.
 * toKeyword maps getValue() back through a switch in the same order, so value 2 gives
 * "inter-character". The overrides cast between EnumValue and Position2 so KeywordConverter
 * callers reach both methods.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.Position2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.html.engine.css.values.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class PositionConverter extends KeywordConverter {
    /**
     * The keyword positions 0–3 line up with the cases in parse and toKeyword. All three must
     * change together.
     */
    private static final StringIndexMap keywords = new StringIndexMap(
            "before",
            "after",
            "inter-character",
            "inline"
    );

    public String toKeyword(Position2 value) {
        switch (value.getValue()) {
            case 0:
                return "before";

            case 1:
                return "after";

            case 2:
                return "inter-character";

            case 3:
                return "inline";

            default:
                // Any getValue() outside 0–3 throws ArgumentException2 instead of producing text.
                // A null value fails even earlier, at getValue().
                throw new ArgumentException2("value");
        }
    }

    public boolean parse(String value, Position2[] spValue) {
        switch (keywords.indexOf(Strings.normalize(value))) {
            case 0:
                spValue[0] = Position2.BEFORE;
                return true;

            case 1:
                spValue[0] = Position2.AFTER;
                return true;

            case 2:
                spValue[0] = Position2.INTER_CHARACTER;
                return true;

            case 3:
                spValue[0] = Position2.INLINE;
                return true;

            default:
                // An unrecognized keyword throws rather than returning false, so tryParse inherits
                // that behaviour.
                throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean tryParse(String value, EnumValue[] spValue) {
        return parse(value, (Position2[]) spValue);
    }

    @Override
    public String format(EnumValue value) {
        return toKeyword((Position2) value);
    }
}
