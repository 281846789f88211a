/*
 * Converts background-position keywords between text and BackgroundPosition constants. The token
 * is passed through Strings.normalize, looked up in a five-keyword list, and the list position
 * selects a constant stored in the caller's one-slot array. Formatting switches on the constant's
 * numeric code to return the keyword. The EnumValue overrides cast and delegate to these typed
 * methods.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.BackgroundPosition;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.html.css.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

public class BackgroundPositionConverter extends KeywordConverter {
    /**
     * The list mixes vertical keywords (top, center, bottom) and horizontal ones (left, right),
     * and each parse returns one constant only, so "center" maps to CENTER with no axis recorded.
     */
    private static final StringIndexMap positionKeywords = new StringIndexMap(new String[]{"top", "center", "bottom", "left", "right"});

    public String toKeyword(BackgroundPosition value) {
        // Codes 0 through 4 follow the list order, so code 2 formats as "bottom"; other codes
        // throw.
        switch (value.getValue()) {
            case 0:
                return "top";
            case 1:
                return "center";
            case 2:
                return "bottom";
            case 3:
                return "left";
            case 4:
                return "right";
            default:
                throw new ArgumentException2("value");
        }
    }

    public boolean parseKeyword(String token, BackgroundPosition[] value) {
        // A keyword not in the list throws rather than returning false, so callers cannot use the
        // boolean result to test tokens.
        switch (positionKeywords.indexOf(Strings.normalize(token))) {
            case 0:
                value[0] = BackgroundPosition.TOP;
                return true;
            case 1:
                value[0] = BackgroundPosition.CENTER;
                return true;
            case 2:
                value[0] = BackgroundPosition.BOTTOM;
                return true;
            case 3:
                value[0] = BackgroundPosition.LEFT;
                return true;
            case 4:
                value[0] = BackgroundPosition.RIGHT;
                return true;
            default:
                throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean parseValue(String token, EnumValue[] value) {
        // Requires the runtime array type to be BackgroundPosition[], or the cast throws
        // ClassCastException.
        return parseKeyword(token, (BackgroundPosition[]) value);
    }

    @Override
    public String formatValue(EnumValue value) {
        // Requires a BackgroundPosition instance, or the cast throws.
        return toKeyword((BackgroundPosition) value);
    }
}
