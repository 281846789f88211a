/*
 * Formats and parses LineBreak values using the keywords auto, loose, normal and strict. format
 * reads the value's number and returns the keyword at the same position as in the table. tryParse
 * normalizes the text, looks up its index and stores the matching constant in the caller's
 * one-slot array.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.bundled.libs.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.bundled.libs.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.bundled.libs.ps.internal.css.LineBreak;

class LineBreakConverter extends AbstractKeywordConverter<LineBreak> {

    private static final FunctionNameTable keywords = new FunctionNameTable("auto", "loose", "normal", "strict");

    @Override
    public String format(LineBreak value) {
        // For example, a value whose number is 2 gives "normal"; numbers outside 0 to 3 throw
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "loose";
            case 2:
                return "normal";
            case 3:
                return "strict";
        }
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, LineBreak[] result) {
        // Text that maps to no case returns false and leaves result[0] unchanged, so callers must
        // check the return value before reading it.
        switch (keywords.indexOf(StringFormatter.normalize(value))) {
            case 0:
                result[0] = LineBreak.AUTO;
                return true;
            case 1:
                result[0] = LineBreak.LOOSE;
                return true;
            case 2:
                result[0] = LineBreak.NORMAL;
                return true;
            case 3:
                result[0] = LineBreak.STRICT;
                return true;
        }
        return false;
    }
}
