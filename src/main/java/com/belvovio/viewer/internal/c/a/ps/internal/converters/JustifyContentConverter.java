/*
 * Converts JustifyContent values to and from five keywords: flex-start, flex-end, center,
 * space-between and space-around. Formatting switches on the value's number. Parsing normalizes
 * the text, finds its index in the keyword table and maps that index to a constant. Both switches
 * and the table list the keywords in one order, so adding a keyword means changing all three
 * together.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.bundled.libs.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.bundled.libs.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.bundled.libs.ps.internal.css.JustifyContent;

class JustifyContentConverter extends AbstractKeywordConverter<JustifyContent> {

    /**
     * tryParse's cases rely on the index order here; for example "center" sits at index 2 and
     * becomes CENTER.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable("flex-start", "flex-end", "center",
            "space-between", "space-around");

    @Override
    public String format(JustifyContent value) {
        // Only numbers 0 to 4 are mapped; 5 or a negative number throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "flex-start";
            case 1:
                return "flex-end";
            case 2:
                return "center";
            case 3:
                return "space-between";
            case 4:
                return "space-around";
        }
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, JustifyContent[] result) {
        // On a match the constant goes into result[0], so a null result or an empty array fails on
        // that write.
        switch (keywords.indexOf(StringFormatter.normalize(value))) {
            case 0:
                result[0] = JustifyContent.FLEX_START;
                return true;
            case 1:
                result[0] = JustifyContent.FLEX_END;
                return true;
            case 2:
                result[0] = JustifyContent.CENTER;
                return true;
            case 3:
                result[0] = JustifyContent.SPACE_BETWEEN;
                return true;
            case 4:
                result[0] = JustifyContent.SPACE_AROUND;
                return true;
        }
        return false;
    }
}
