/*
 * Converts animation-direction keywords between text and AnimationDirection constants. parse finds
 * the token's position in DIRECTION_KEYWORDS and stores the matching constant in result[0]. format
 * switches on getValue() to pick the keyword. The two KeywordValue overrides let callers that only
 * hold the KeywordConverter base type reach these typed methods through casts.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.css.types.KeywordValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.AnimationDirection;

class AnimationDirectionConverter extends KeywordConverter {

    /**
     * parse switches on the index a keyword holds here, so list order matters. For example,
     * "alternate" sits at index 2 and becomes ALTERNATE. Reordering this list without changing the
     * cases would change what tokens parse to.
     */
    private static final StringIndexMap DIRECTION_KEYWORDS = new StringIndexMap(
            "normal",
            "reverse",
            "alternate",
            "alternate-reverse"
    );

    /**
     * Value 3 returns "alternate-reverse". A getValue() outside 0 to 3 throws ArgumentException2
     * instead of returning a string.
     */
    public String format(AnimationDirection direction) {

        switch (direction.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "reverse";
            case 2:
                return "alternate";
            case 3:
                return "alternate-reverse";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * The token goes through Strings.normalize before lookup. result needs at least one slot, and
     * only result[0] is written. This method never returns false: any index other than 0 to 3
     * reaches default and throws.
     */
    public boolean parse(String token, AnimationDirection[] result) {

        switch (DIRECTION_KEYWORDS.indexOf(Strings.normalize(token))) {
            case 0: // normal
                result[0] = AnimationDirection.NORMAL;
                return true;
            case 1: // reverse
                result[0] = AnimationDirection.REVERSE;
                return true;
            case 2: // alternate
                result[0] = AnimationDirection.ALTERNATE;
                return true;
            case 3: // alternate-reverse
                result[0] = AnimationDirection.ALTERNATE_REVERSE;
                return true;
            default:
                throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean parseValue(String token, KeywordValue[] result) {
        // The cast succeeds only when the array's runtime type is AnimationDirection[]. A plain
        // KeywordValue[] throws ClassCastException even if it has room.
        return parse(token, (AnimationDirection[]) result);
    }

    @Override
    public String formatValue(KeywordValue value) {
        // Throws ClassCastException when value is a different KeywordValue type.
        return format((AnimationDirection) value);
    }
}
