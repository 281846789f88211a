/*
 * Converts a Scan value to and from keyword text. toText switches on the value's numeric code, and
 * tryParse normalizes the input, looks it up in a keyword table and maps the table position to a
 * constant.
 */
package com.belvovio.viewer.internal.core.drawing.ps.internal.converters;

import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.drawing.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.core.drawing.ps.internal.media.Scan;

@SuppressWarnings("Duplicates")
class ScanConverter extends AbstractKeywordConverter<Scan> {
    private static final String progressiveValue = "progressive";
    private static final String interlaceValue = "interlace";

    /**
     * The position in this list picks the case in tryParse: "interlace" is position 0 and
     * "progressive" is position 1. That is the reverse of toText's codes, so reordering the list
     * means renumbering the cases there.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable(
            interlaceValue,
            progressiveValue);

    @Override
    public String toText(Scan value) {
        switch (value.getValue()) {
            case 0:
                return progressiveValue;
            case 1:
                return interlaceValue;
        }
        // Any code other than 0 or 1 falls out of the switch and throws; a null value fails
        // earlier at getValue().
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, Scan[] result) {
        switch (keywords.indexOf(StringFormatter.normalize(text))) {
            case 0:
                result[0] = Scan.INTERLACE;
                return true;
            case 1:
                result[0] = Scan.PROGRESSIVE;
                return true;
            // Text whose table position has no case leaves result[0] as the caller gave it.
            default:
                return false;
        }
    }
}
