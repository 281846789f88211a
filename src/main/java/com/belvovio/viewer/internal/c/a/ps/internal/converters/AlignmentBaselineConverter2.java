/*
 * Translates alignment-baseline values between their integer codes and lower-case keyword text.
 * format reads getValue() and returns a literal string from its own switch. parse looks up the
 * text from StringFormatter.toLower in the shared static keywords table and maps the position it
 * finds to a constant. Only parse reads the table, so editing it changes what parses but not what
 * format writes. The class is package-private, so only code in this package can create it.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.bundled.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.bundled.engine.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.bundled.engine.ps.internal.css.AlignmentBaseline;

/**
 * Converts the twelve alignment-baseline keywords. Three lists must agree: format's
 * value-to-string cases, the order in keywords, and tryParse's position-to-constant cases. All
 * three currently run auto through mathematical as 0 to 11.
 */
class AlignmentBaselineConverter2 extends AbstractKeywordConverter<AlignmentBaseline> {
    /**
     * Assigned once in the static block at the bottom of the class; Java runs that block when the
     * class is initialized, so the table is set before any format or parse call can read it.
     */
    private static final FunctionNameTable keywords;

    @Override
    public String format(AlignmentBaseline value) {
        // A null value fails here with NullPointerException on getValue(); a code outside 0 to 11,
        // for example 12, reaches default and throws ArgumentException naming the parameter.
        switch (value.getValue()) {
            case 0:
                return "auto";

            case 1:
                return "baseline";

            case 2:
                return "before-edge";

            case 3:
                return "text-before-edge";

            case 4:
                return "central";

            case 5:
                return "middle";

            case 6:
                return "after-edge";

            case 7:
                return "text-after-edge";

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
    public boolean tryParse(String text, AlignmentBaseline[] values) {
        // Example: if toLower yields "middle", it is found at position 5 of the table and MIDDLE
        // is stored in values[0]. Only values[0] is written, so on a match callers must pass an
        // array of length at least one; an index not listed below leaves the array untouched and
        // returns false.
        switch (keywords.indexOf(StringFormatter.toLower(text))) {
            case 0:
                values[0] = AlignmentBaseline.AUTO;
                return true;

            case 1:
                values[0] = AlignmentBaseline.BASELINE;
                return true;

            case 2:
                values[0] = AlignmentBaseline.BEFORE_EDGE;
                return true;

            case 3:
                values[0] = AlignmentBaseline.TEXT_BEFORE_EDGE;
                return true;

            case 4:
                values[0] = AlignmentBaseline.CENTRAL;
                return true;

            case 5:
                values[0] = AlignmentBaseline.MIDDLE;
                return true;

            case 6:
                values[0] = AlignmentBaseline.AFTER_EDGE;
                return true;

            case 7:
                values[0] = AlignmentBaseline.TEXT_AFTER_EDGE;
                return true;

            case 8:
                values[0] = AlignmentBaseline.IDEOGRAPHIC;
                return true;

            case 9:
                values[0] = AlignmentBaseline.ALPHABETIC;
                return true;

            case 10:
                values[0] = AlignmentBaseline.HANGING;
                return true;

            case 11:
                values[0] = AlignmentBaseline.MATHEMATICAL;
                return true;

            default:
                return false;
        }
    }

    static {
        keywords = new FunctionNameTable("auto",
                "baseline",
                "before-edge",
                "text-before-edge",
                "central",
                "middle",
                "after-edge",
                "text-after-edge",
                "ideographic",
                "alphabetic",
                "hanging",
                "mathematical");
    }
}
