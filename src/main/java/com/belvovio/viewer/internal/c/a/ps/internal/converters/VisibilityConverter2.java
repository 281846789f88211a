/*
 * Converts visibility values to and from visible, hidden and collapse. format writes visible,
 * hidden and collapse for codes 0, 1 and 2. The keywords table and parse's cases run in reverse,
 * collapse first, so a parse case number is a table position, not a value code.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.bundled.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.bundled.engine.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.bundled.engine.ps.internal.css.Visibility;

class VisibilityConverter2 extends AbstractKeywordConverter<Visibility> {
    private static final FunctionNameTable keywords;

    @Override
    public String format(Visibility value) {
        // A code outside 0 to 2 throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "visible";

            case 1:
                return "hidden";

            case 2:
                return "collapse";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String text, Visibility[] values) {
        // Example: "visible" is at position 2 and stores VISIBLE; a miss returns false with
        // values[0] unchanged.
        switch (keywords.indexOf(StringFormatter.toLower(text))) {
            case 0:
                values[0] = Visibility.COLLAPSE;
                return true;

            case 1:
                values[0] = Visibility.HIDDEN;
                return true;

            case 2:
                values[0] = Visibility.VISIBLE;
                return true;

            default:
                return false;
        }
    }

    static {
        keywords = new FunctionNameTable("collapse",
                "hidden",
                "visible");
    }
}
