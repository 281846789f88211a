/*
 * Converts dominant-baseline keywords to and from DominantBaseline values. format switches on the
 * value's integer code and returns the keyword. tryParse normalizes the input with
 * StringFormatter, finds its index in baselineNames and writes the constant for that index into
 * value[0]. Code n in format and index n in the table name the same keyword for all twelve
 * entries, so adding one means editing both switches and the table at one position.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.core.render.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.render.ps.internal.style.DominantBaseline;

class DominantBaselineConverter extends AbstractKeywordConverter<DominantBaseline> {

    /**
     * The order here is the index tryParse switches on; "middle" is at 9 and parses to MIDDLE, and
     * format's code 9 returns "middle" again.
     */
    private static final com.belvovio.viewer.internal.core.render.ps.internal.lookup.FunctionNameTable baselineNames = new com.belvovio.viewer.internal.core.render.ps.internal.lookup.FunctionNameTable(
		"auto",
		"use-script",
		"no-change",
		"reset-size",
		"alphabetic",
		"hanging",
		"ideographic",
		"mathematical",
		"central",
		"middle",
		"text-after-edge",
		"text-before-edge");

    /**
     * Codes 0 to 11 each return a keyword; any other code throws ArgumentException.
     */
    @Override
    public String format(DominantBaseline baseline) {
        switch (baseline.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "use-script";
            case 2:
                return "no-change";
            case 3:
                return "reset-size";
            case 4:
                return "alphabetic";
            case 5:
                return "hanging";
            case 6:
                return "ideographic";
            case 7:
                return "mathematical";
            case 8:
                return "central";
            case 9:
                return "middle";
            case 10:
                return "text-after-edge";
            case 11:
                return "text-before-edge";

            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Returns false for any index outside 0 to 11 without writing value[0]; the array must have at
     * least one slot for a match to be stored.
     */
    @Override
    public boolean tryParse(String keyword, DominantBaseline[] value) {
        switch (baselineNames.indexOf(StringFormatter.normalizeKeyword(keyword))) {
            case 0:
                value[0] = DominantBaseline.AUTO;
                break;
            case 1:
                value[0] = DominantBaseline.USE_SCRIPT;
                break;
            case 2:
                value[0] = DominantBaseline.NO_CHANGE;
                break;
            case 3:
                value[0] = DominantBaseline.RESET_SIZE;
                break;
            case 4:
                value[0] = DominantBaseline.ALPHABETIC;
                break;
            case 5:
                value[0] = DominantBaseline.HANGING;
                break;
            case 6:
                value[0] = DominantBaseline.IDEOGRAPHIC;
                break;
            case 7:
                value[0] = DominantBaseline.MATHEMATICAL;
                break;
            case 8:
                value[0] = DominantBaseline.CENTRAL;
                break;
            case 9:
                value[0] = DominantBaseline.MIDDLE;
                break;
            case 10:
                value[0] = DominantBaseline.TEXT_AFTER_EDGE;
                break;
            case 11:
                value[0] = DominantBaseline.TEXT_BEFORE_EDGE;
                break;
            default:
                return false;
        }
        return true;
    }

}
