/*
 * Converts vertical-align values between codes and keywords. format and parse number the keywords
 * differently. format writes baseline, sub, super, top, text-top, middle, bottom and text-bottom
 * for codes 0 to 7. parse follows the keywords table order: baseline, middle, sub, super,
 * text-top, text-bottom, top, bottom. Each parse case names its constant directly, so the
 * word-to-constant mapping holds as long as each case matches its table position.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.bundled.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.bundled.engine.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.bundled.engine.ps.internal.css.VerticalAlign;

class VerticalAlignConverter2 extends AbstractKeywordConverter<VerticalAlign> {
    private static final FunctionNameTable keywords;

    @Override
    public String format(VerticalAlign value) {
        // Example: a value with code 5 formats as "middle"; codes outside 0 to 7 throw
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "baseline";

            case 1:
                return "sub";

            case 2:
                return "super";

            case 3:
                return "top";

            case 4:
                return "text-top";

            case 5:
                return "middle";

            case 6:
                return "bottom";

            case 7:
                return "text-bottom";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String text, VerticalAlign[] values) {
        // Here the case number is a table position, not a value code: "middle" is found at
        // position 1 and stores MIDDLE. Misses return false and leave values[0] alone.
        switch (keywords.indexOf(StringFormatter.toLower(text))) {
            case 0:
                values[0] = VerticalAlign.BASELINE;
                return true;

            case 1:
                values[0] = VerticalAlign.MIDDLE;
                return true;

            case 2:
                values[0] = VerticalAlign.SUB;
                return true;

            case 3:
                values[0] = VerticalAlign.SUPER;
                return true;

            case 4:
                values[0] = VerticalAlign.TEXT_TOP;
                return true;

            case 5:
                values[0] = VerticalAlign.TEXT_BOTTOM;
                return true;

            case 6:
                values[0] = VerticalAlign.TOP;
                return true;

            case 7:
                values[0] = VerticalAlign.BOTTOM;
                return true;

            default:
                return false;
        }
    }

    static {
        keywords = new FunctionNameTable("baseline",
                "middle",
                "sub",
                "super",
                "text-top",
                "text-bottom",
                "top",
                "bottom");
    }
}
