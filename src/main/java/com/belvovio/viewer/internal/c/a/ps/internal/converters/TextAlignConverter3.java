/*
 * Converts text-align values to and from the five keywords left, center, right, leftwards and
 * rightwards. format maps getValue() codes 0 to 4 to literals. parse maps the position of the
 * lowered text in the static keywords table to a constant. Both use the same order, so the table
 * and parse's cases must be edited together.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.bundled.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.bundled.engine.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.bundled.engine.ps.internal.css.TextAlign;

class TextAlignConverter3 extends AbstractKeywordConverter<TextAlign> {
    private static final FunctionNameTable keywords;

    @Override
    public String format(TextAlign value) {
        // Codes other than 0 to 4 throw ArgumentException rather than falling back to a default
        // keyword.
        switch (value.getValue()) {
            case 0:
                return "left";

            case 1:
                return "center";

            case 2:
                return "right";

            case 3:
                return "leftwards";

            case 4:
                return "rightwards";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String text, TextAlign[] values) {
        // For example, "rightwards" is at position 4 and stores RIGHTWARDS in values[0]; unlisted
        // positions return false and leave the array unchanged.
        switch (keywords.indexOf(StringFormatter.toLower(text))) {
            case 0:
                values[0] = TextAlign.LEFT;
                return true;

            case 1:
                values[0] = TextAlign.CENTER;
                return true;

            case 2:
                values[0] = TextAlign.RIGHT;
                return true;

            case 3:
                values[0] = TextAlign.LEFTWARDS;
                return true;

            case 4:
                values[0] = TextAlign.RIGHTWARDS;
                return true;

            default:
                return false;
        }
    }

    static {
        keywords = new FunctionNameTable("left",
                "center",
                "right",
                "leftwards",
                "rightwards");
    }
}
