/*
 * Converts object-position keywords to ObjectPosition constants and back. parse finds the token's
 * index in OBJECT_POSITION_KEYWORDS and stores the matching constant in result[0]. format switches
 * on getValue() using its own numbering. The overrides cast generic KeywordValue arguments to the
 * concrete types.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.css.types.KeywordValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.ObjectPosition;

class ObjectPositionConverter extends KeywordConverter {

    /**
     * This list is in alphabetical order, and parse's case numbers follow it. For example, "left"
     * is index 2 here and parses to LEFT.
     */
    private static final StringIndexMap OBJECT_POSITION_KEYWORDS = new StringIndexMap(
            "bottom",
            "center",
            "left",
            "right",
            "top"
    );

    /**
     * The numbering here does not follow the keyword list. Value 0 gives "left" and value 3 gives
     * "bottom", while the list has "bottom" at 0. Changing either side needs checking against its
     * own order only. Values outside 0 to 4 throw ArgumentException2.
     */
    public String format(ObjectPosition objectPosition) {

        switch (objectPosition.getValue()) {
            case 0:
                return "left";
            case 1:
                return "right";
            case 2:
                return "top";
            case 3:
                return "bottom";
            case 4:
                return "center";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * Writes result[0] only, so result needs at least one slot. An unlisted token throws rather
     * than returning false.
     */
    public boolean parse(String token, ObjectPosition[] result) {

        switch (OBJECT_POSITION_KEYWORDS.indexOf(Strings.normalize(token))) {
            case 0: // bottom
                result[0] = ObjectPosition.BOTTOM;
                return true;
            case 1: // center
                result[0] = ObjectPosition.CENTER;
                return true;
            case 2: // left
                result[0] = ObjectPosition.LEFT;
                return true;
            case 3: // right
                result[0] = ObjectPosition.RIGHT;
                return true;
            case 4: // top
                result[0] = ObjectPosition.TOP;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parseValue(String token, KeywordValue[] result) {
        // The cast fails with ClassCastException unless result's runtime type is ObjectPosition[].
        return parse(token, (ObjectPosition[]) result);
    }

    @Override
    public String formatValue(KeywordValue value) {
        return format((ObjectPosition) value);
    }
}
