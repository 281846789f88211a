/*
 * Converts MediaType values to and from media keywords. toKeyword reads getValue and accepts only
 * 1 through 10. tryParse looks up the normalized input in a ten-entry table whose positions run 0
 * through 9, so each case number in tryParse is one less than the matching case in toKeyword. A
 * failed parse also writes UNSPECIFIED into the result slot, besides returning false.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.vendor.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.css.MediaType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class MediaTypeConverter extends AbstractKeywordConverter<MediaType> {
    /**
     * A keyword's position here plus one equals its toKeyword case. For example, "print" is at
     * position 4 here and is case 5 there.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable("all",
            "braille",
            "embossed",
            "handheld",
            "print",
            "projection",
            "screen",
            "speech",
            "tty",
            "tv");

    @Override
    public String toKeyword(MediaType value) {
        // A value of 0, or any value above 10, has no case and throws ArgumentException.
        switch (value.getValue()) {
            case 1:
                return "all";
            case 2:
                return "braille";
            case 3:
                return "embossed";
            case 4:
                return "handheld";
            case 5:
                return "print";
            case 6:
                return "projection";
            case 7:
                return "screen";
            case 8:
                return "speech";
            case 9:
                return "tty";
            case 10:
                return "tv";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * result[0] is written on every call, whether or not the input matches. The array therefore
     * needs at least one slot even for input that fails.
     */
    @Override
    public boolean tryParse(String value, MediaType[] result) {
        // Example: "tv" is at position 9 and yields TV. Unmatched input reaches default.
        switch (keywords.indexOf(StringFormatter.normalize(value))) {
            case 0:
                result[0] = MediaType.ALL;
                return true;
            case 1:
                result[0] = MediaType.BRAILLE;
                return true;
            case 2:
                result[0] = MediaType.EMBOSSED;
                return true;
            case 3:
                result[0] = MediaType.HANDHELD;
                return true;
            case 4:
                result[0] = MediaType.PRINT;
                return true;
            case 5:
                result[0] = MediaType.PROJECTION;
                return true;
            case 6:
                result[0] = MediaType.SCREEN;
                return true;
            case 7:
                result[0] = MediaType.SPEECH;
                return true;
            case 8:
                result[0] = MediaType.TTY;
                return true;
            case 9:
                result[0] = MediaType.TV;
                return true;
            default:
                // Default stores UNSPECIFIED before returning false. A caller reading result[0]
                // after a failure sees that constant, not a leftover value.
                result[0] = MediaType.UNSPECIFIED;
                return false;
        }
    }
}
