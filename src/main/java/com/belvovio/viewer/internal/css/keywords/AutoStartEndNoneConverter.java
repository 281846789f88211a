/*
 * Translates AutoStartEndNone values to and from the keywords auto, start, end and none. format
 * switches on the numeric code from getValue, and tryParse normalizes the text, finds its position
 * in KEYWORDS and stores the matching constant in result[0].
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.html.rendering.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.AutoStartEndNone;

class AutoStartEndNoneConverter extends EnumConverter<AutoStartEndNone> {

    /**
     * Positions in this list are tryParse's case numbers, so changing the order would change the
     * result of parsing.
     */
    private static final StringIndex KEYWORDS =
            new StringIndex(
                    "auto",
                    "start",
                    "end",
                    "none");

    @Override
    public String format(AutoStartEndNone value) {
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "start";
            case 2:
                return "end";
            case 3:
                return "none";
            default:
                // A null value fails earlier, at getValue, with a NullPointerException; any code
                // other than 0 to 3 ends here.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, AutoStartEndNone[] result) {
        // Any index other than 0 to 3 returns false and leaves result[0] unchanged; for example,
        // text normalizing to "none" is position 3 and stores AutoStartEndNone.NONE.
        switch (KEYWORDS.indexOf(StringHelper.normalize(text))) {
            case 0:
                result[0] = AutoStartEndNone.AUTO;
                return true;
            case 1:
                result[0] = AutoStartEndNone.START;
                return true;
            case 2:
                result[0] = AutoStartEndNone.END;
                return true;
            case 3:
                result[0] = AutoStartEndNone.NONE;
                return true;
            default:
                return false;
        }
    }
}
