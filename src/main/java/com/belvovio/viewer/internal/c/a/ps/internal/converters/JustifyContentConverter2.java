/*
 * Maps JustifyContent values to and from their keywords. toKeyword switches on the value's number.
 * tryParse normalizes the input and switches on its position in the static keyword table. Here the
 * table lists the keywords in the same order as toKeyword's cases 0 to 5, so a table index and a
 * value case name the same keyword.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.vendor.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.css.JustifyContent;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public class JustifyContentConverter2 extends AbstractKeywordConverter<JustifyContent> {
    /**
     * tryParse's cases are positions in this table. Reordering entries without reordering those
     * cases changes which constant a keyword parses to.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable("flex-start",
            "flex-end",
            "center",
            "space-between",
            "space-around",
            "stretch");

    @Override
    public String toKeyword(JustifyContent value) {
        // A value whose getValue is outside 0 to 5 throws ArgumentException naming "value".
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
            case 5:
                return "stretch";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * result must have at least one slot. It is written only on success, so after a failed parse
     * it still holds whatever the caller put there, and only the false return signals the failure.
     */
    @Override
    public boolean tryParse(String inputString, JustifyContent[] result) {
        // Example: "space-around" is at table position 4 and becomes SPACE_AROUND.
        switch (keywords.indexOf(StringFormatter.normalize(inputString))) {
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
            case 5:
                result[0] = JustifyContent.STRETCH;
                return true;
            default:
                return false;
        }
    }
}
