/*
 * Converts dominant-baseline values to and from keyword text. format switches on getValue() and
 * returns a literal keyword. parse passes the input through StringFormatter.toLower, finds its
 * position in the static keywords table and stores the matching constant in the caller's one-slot
 * array. Table position and format code agree for all twelve entries, so a word written by format
 * parses back to the constant at the same number, provided each constant's getValue() matches its
 * slot.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.bundled.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.bundled.engine.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.bundled.engine.ps.internal.css.DominantBaseline;

class DominantBaselineConverter3 extends AbstractKeywordConverter<DominantBaseline> {
    /**
     * Set in the static block at the end of the class, which runs at class initialization, before
     * format or parse can run; format never reads it.
     */
    private static final FunctionNameTable keywords;

    @Override
    public String format(DominantBaseline value) {
        // The order differs from the alignment-baseline converter: here after-edge and
        // text-after-edge are codes 4 and 5, ahead of central and middle at 6 and 7. Codes outside
        // 0 to 11 throw ArgumentException, and a null value throws NullPointerException first.
        switch (value.getValue()) {
            case 0:
                return "baseline";

            case 1:
                return "use-script";

            case 2:
                return "before-edge";

            case 3:
                return "text-before-edge";

            case 4:
                return "after-edge";

            case 5:
                return "text-after-edge";

            case 6:
                return "central";

            case 7:
                return "middle";

            case 8:
                return "ideographic";

            case 9:
                return "alphabetic";

            case 10:
                return "hanging";

            case 11:
                return "mathematical";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String text, DominantBaseline[] values) {
        // Example: "use-script" sits at position 1 of the table and yields USE_SCRIPT. Only
        // values[0] is written, and only on a match; any other index returns false without
        // touching the array.
        switch (keywords.indexOf(StringFormatter.toLower(text))) {
            case 0:
                values[0] = DominantBaseline.BASELINE;
                return true;

            case 1:
                values[0] = DominantBaseline.USE_SCRIPT;
                return true;

            case 2:
                values[0] = DominantBaseline.BEFORE_EDGE;
                return true;

            case 3:
                values[0] = DominantBaseline.TEXT_BEFORE_EDGE;
                return true;

            case 4:
                values[0] = DominantBaseline.AFTER_EDGE;
                return true;

            case 5:
                values[0] = DominantBaseline.TEXT_AFTER_EDGE;
                return true;

            case 6:
                values[0] = DominantBaseline.CENTRAL;
                return true;

            case 7:
                values[0] = DominantBaseline.MIDDLE;
                return true;

            case 8:
                values[0] = DominantBaseline.IDEOGRAPHIC;
                return true;

            case 9:
                values[0] = DominantBaseline.ALPHABETIC;
                return true;

            case 10:
                values[0] = DominantBaseline.HANGING;
                return true;

            case 11:
                values[0] = DominantBaseline.MATHEMATICAL;
                return true;

            default:
                return false;
        }
    }

    static {
        // This order fixes the positions parse switches on; inserting a keyword shifts every later
        // case number.
        keywords = new FunctionNameTable("baseline",
                "use-script",
                "before-edge",
                "text-before-edge",
                "after-edge",
                "text-after-edge",
                "central",
                "middle",
                "ideographic",
                "alphabetic",
                "hanging",
                "mathematical");
    }
}
