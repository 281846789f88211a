/*
 * Parses float keywords into FloatMode constants and formats FloatMode values as keywords, each
 * direction through its own switch.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.embedded.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.embedded.lib.ps.internal.enums.FunctionNameTable;
import com.belvovio.viewer.internal.embedded.lib.ps.internal.values.FloatMode;

class FloatConverter extends AbstractKeywordConverter<FloatMode> {

    /**
     * Parsing indices follow this order: left 0, none 1, right 2.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable(
            "left",
            "none",
            "right"
    );

    @Override
    public String format(FloatMode value) {
        // Keyed on getValue() rather than the table: 1 returns "right", 2 returns "none", and
        // other values throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "left";
            case 1:
                return "right";
            case 2:
                return "none";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String input, FloatMode[] result) {
        // Normalized "none" sits at index 1 and yields NONE; no match returns false with result[0]
        // untouched.
        switch (keywords.indexOf(StringFormatter.normalize(input))) {
            case 0:
                result[0] = FloatMode.LEFT;
                return true;
            case 1:
                result[0] = FloatMode.NONE;
                return true;
            case 2:
                result[0] = FloatMode.RIGHT;
                return true;
            default:
                return false;
        }
    }
}
