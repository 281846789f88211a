/*
 * Converts eleven position keywords to BackgroundPosition2 constants and back. parse normalizes
 * the token and looks up its index in POSITION_KEYWORDS, then the switch stores the matching
 * constant in result[0]. format turns getValue() into the keyword. parseValue and formatValue are
 * the base-class entry points; they cast the KeywordValue arguments to the concrete types and
 * delegate.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.css.types.KeywordValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.BackgroundPosition2;

class BackgroundPositionConverter2 extends KeywordConverter {

    /**
     * parse's cases are numbered by place in this list, from "left-side" at 0 to "rightwards" at
     * 10. For example, "center-right" is index 5 and becomes CENTER_RIGHT. Inserting a keyword in
     * the middle shifts every later index, so all cases after it would need renumbering.
     */
    private static final StringIndexMap POSITION_KEYWORDS = new StringIndexMap(
            "left-side",
            "far-left",
            "left",
            "center-left",
            "center",
            "center-right",
            "right",
            "far-right",
            "right-side",
            "leftwards",
            "rightwards"
    );

    /**
     * Value 9 returns "leftwards" and value 4 returns "center". Anything outside 0 to 10 throws
     * ArgumentException2 instead of producing a string.
     */
    public String format(BackgroundPosition2 position) {

        switch (position.getValue()) {
            case 0:
                return "left-side";
            case 1:
                return "far-left";
            case 2:
                return "left";
            case 3:
                return "center-left";
            case 4:
                return "center";
            case 5:
                return "center-right";
            case 6:
                return "right";
            case 7:
                return "far-right";
            case 8:
                return "right-side";
            case 9:
                return "leftwards";
            case 10:
                return "rightwards";
            default:
                throw new ArgumentException2("value");
        }

    }

    /**
     * Only result[0] is written, so result must have at least one slot. The method never returns
     * false: a token whose index is not 0 to 10 falls to default and throws.
     */
    public boolean parse(String token, BackgroundPosition2[] result) {

        switch (POSITION_KEYWORDS.indexOf(Strings.normalize(token))) {
            case 0: // left-side
                result[0] = BackgroundPosition2.LEFT_SIDE;
                return true;
            case 1: // far-left
                result[0] = BackgroundPosition2.FAR_LEFT;
                return true;
            case 2: // left
                result[0] = BackgroundPosition2.LEFT;
                return true;
            case 3: // center-left
                result[0] = BackgroundPosition2.CENTER_LEFT;
                return true;
            case 4: // center
                result[0] = BackgroundPosition2.CENTER;
                return true;
            case 5: // center-right
                result[0] = BackgroundPosition2.CENTER_RIGHT;
                return true;
            case 6: // right
                result[0] = BackgroundPosition2.RIGHT;
                return true;
            case 7: // far-right
                result[0] = BackgroundPosition2.FAR_RIGHT;
                return true;
            case 8: // right-side
                result[0] = BackgroundPosition2.RIGHT_SIDE;
                return true;
            case 9: // leftwards
                result[0] = BackgroundPosition2.LEFTWARDS;
                return true;
            case 10: // rightwards
                result[0] = BackgroundPosition2.RIGHTWARDS;
                return true;
            default:
                throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean parseValue(String token, KeywordValue[] result) {
        // The cast needs result's runtime type to be BackgroundPosition2[]. A KeywordValue[] of
        // any other kind throws ClassCastException.
        return parse(token, (BackgroundPosition2[]) result);
    }

    @Override
    public String formatValue(KeywordValue value) {
        // value must be a BackgroundPosition2, or the cast throws ClassCastException.
        return format((BackgroundPosition2) value);
    }
}
