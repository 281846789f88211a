/*
 * Converts WritingMode values to and from horizontal-tb, vertical-rl and vertical-lr. The keywords
 * appear in the same order in the table, in toKeyword's cases and in tryParse's cases.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.vendor.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.css.WritingMode;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class WritingModeConverter extends AbstractKeywordConverter<WritingMode> {
    private static final FunctionNameTable keywords = new FunctionNameTable("horizontal-tb",
            "vertical-rl",
            "vertical-lr");

    @Override
    public String toKeyword(WritingMode value) {
        // Values outside 0 to 2 throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "horizontal-tb";
            case 1:
                return "vertical-rl";
            case 2:
                return "vertical-lr";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * On success it stores the constant in result[0]. Unmatched input returns false without
     * writing the slot.
     */
    @Override
    public boolean tryParse(String value, WritingMode[] result) {
        // Example: "vertical-lr" is at position 2 and yields VERTICAL_LR.
        switch (keywords.indexOf(StringFormatter.normalize(value))) {
            case 0:
                result[0] = WritingMode.HORIZONTAL_TB;
                return true;
            case 1:
                result[0] = WritingMode.VERTICAL_RL;
                return true;
            case 2:
                result[0] = WritingMode.VERTICAL_LR;
                return true;
            default:
                return false;
        }
    }
}
