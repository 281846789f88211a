/*
 * Maps a CropMarks value to one of the keywords crop, cross and none, and parses those keywords
 * back. Formatting uses a switch on the value's number, and parsing uses one static lookup table.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.bundled.libs.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.bundled.libs.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.bundled.libs.ps.internal.css.CropMarks;

class CropMarksConverter extends AbstractKeywordConverter<CropMarks> {

    private static final FunctionNameTable keywords = new FunctionNameTable("crop", "cross", "none");

    @Override
    public String format(CropMarks value) {
        // Numbers 0, 1 and 2 give crop, cross and none. Any other number throws ArgumentException
        // instead of returning a string.
        switch (value.getValue()) {
            case 0:
                return "crop";
            case 1:
                return "cross";
            case 2:
                return "none";
        }
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, CropMarks[] result) {
        // The input is normalized before lookup. An index with no case, such as one for text that
        // is not among the three keywords, returns false without touching result.
        switch (keywords.indexOf(StringFormatter.normalize(value))) {
            case 0:
                result[0] = CropMarks.CROP;
                return true;
            case 1:
                result[0] = CropMarks.CROSS;
                return true;
            case 2:
                result[0] = CropMarks.NONE;
                return true;
        }
        return false;
    }
}
