/*
 * Converts TextAlign values to and from seven keywords: "auto", "left", "center", "right",
 * "distribute-letter", "distribute-space" and "line-edge". parse runs the input through
 * Strings.normalize, looks up its index in the keywords map, and writes the constant at that
 * position into element 0 of the caller's array. toKeyword switches on getValue() in the same
 * order, so value 4 formats as "distribute-letter" and that keyword parses to DISTRIBUTE_LETTER.
 * tryParse and format are the KeywordConverter entry points and cast EnumValue before delegating.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.TextAlign;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.html.engine.css.values.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class TextAlignConverter extends KeywordConverter {
    /**
     * Positions 0–6 must stay aligned with the cases in parse and toKeyword. Reordering entries
     * changes the constant each keyword parses to.
     */
    private static final StringIndexMap keywords = new StringIndexMap(
            "auto",
            "left",
            "center",
            "right",
            "distribute-letter",
            "distribute-space",
            "line-edge"
    );

    public String toKeyword(TextAlign value) {
        switch (value.getValue()) {
            case 0:
                return "auto";

            case 1:
                return "left";

            case 2:
                return "center";

            case 3:
                return "right";

            case 4:
                return "distribute-letter";

            case 5:
                return "distribute-space";

            case 6:
                return "line-edge";

            default:
                // Values outside 0–6 throw ArgumentException2. A null value fails earlier, with a
                // NullPointerException from getValue().
                throw new ArgumentException2("value");
        }
    }

    public boolean parse(String value, TextAlign[] spValue) {
        switch (keywords.indexOf(Strings.normalize(value))) {
            case 0:
                spValue[0] = TextAlign.AUTO;
                return true;

            case 1:
                spValue[0] = TextAlign.LEFT;
                return true;

            case 2:
                spValue[0] = TextAlign.CENTER;
                return true;

            case 3:
                spValue[0] = TextAlign.RIGHT;
                return true;

            case 4:
                spValue[0] = TextAlign.DISTRIBUTE_LETTER;
                return true;

            case 5:
                spValue[0] = TextAlign.DISTRIBUTE_SPACE;
                return true;

            case 6:
                spValue[0] = TextAlign.LINE_EDGE;
                return true;

            default:
                // Text that is not one of the seven keywords throws ArgumentException2, so parse
                // returns only true.
                throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean tryParse(String value, EnumValue[] spValue) {
        // A runtime array type other than TextAlign[] makes this cast throw ClassCastException.
        return parse(value, (TextAlign[]) spValue);
    }

    @Override
    public String format(EnumValue value) {
        return toKeyword((TextAlign) value);
    }
}
