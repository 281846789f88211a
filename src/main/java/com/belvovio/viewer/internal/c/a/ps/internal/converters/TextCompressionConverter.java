/*
 * Converts TextCompression values to and from keyword strings. format turns a value into its
 * keyword by switching on getValue. tryParse switches on the normalized input's position in the
 * static table. Both use the order auto, compress, use-glyphs, no-compress.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.vendor.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.css.TextCompression;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class TextCompressionConverter extends AbstractKeywordConverter<TextCompression> {
    /**
     * tryParse's case numbers are positions in this list.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable("auto",
            "compress",
            "use-glyphs",
            "no-compress");

    @Override
    public String format(TextCompression value) {
        // Values outside 0 to 3 throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "compress";
            case 2:
                return "use-glyphs";
            case 3:
                return "no-compress";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Unmatched input returns false and leaves result[0] unchanged.
     */
    @Override
    public boolean tryParse(String value, TextCompression[] result) {
        // Example: "no-compress" is at position 3 and yields NO_COMPRESS.
        switch (keywords.indexOf(StringFormatter.normalize(value))) {
            case 0:
                result[0] = TextCompression.AUTO;
                return true;
            case 1:
                result[0] = TextCompression.COMPRESS;
                return true;
            case 2:
                result[0] = TextCompression.USE_GLYPHS;
                return true;
            case 3:
                result[0] = TextCompression.NO_COMPRESS;
                return true;
            default:
                return false;
        }
    }
}
