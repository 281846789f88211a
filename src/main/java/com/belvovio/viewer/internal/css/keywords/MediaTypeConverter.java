/*
 * Translates media type names such as print or screen to MediaTypeValue constants and back.
 * toKeyword reads codes 1 through 10, which are one higher than the zero-based table positions
 * tryParse switches on. So "all" is table entry 0 but code 1, and "tv" is entry 9 but code 10.
 * Parsing normalizes the text, finds its position, stores the constant and returns true. Unlike
 * the other converters here, it writes value[0] on every call.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.rendering.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.MediaTypeValue;

class MediaTypeConverter extends EnumConverter<MediaTypeValue>
{
    /**
     * Ten entries, in the same order as the cases in tryParse. The codes in toKeyword are offset
     * by one from these positions.
     */
    private static final StringIndex keywords = new StringIndex("all", "braille", "embossed", "handheld", "print", "projection", "screen", "speech", "tty", "tv");

    @Override
    public String toKeyword(MediaTypeValue value)
    {
        // Code 0 has no case, so it and any code above 10 end in ArgumentException.
        switch (value.getValue())
        {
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
        }

        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, MediaTypeValue[] value)
    {
        // Example: "projection" normalizes and matches index 5, so the case for 5 stores
        // PROJECTION.
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0:
                {
                    value[0] = MediaTypeValue.ALL;
                    return true;
                }

            case 1:
                {
                    value[0] = MediaTypeValue.BRAILLE;
                    return true;
                }

            case 2:
                {
                    value[0] = MediaTypeValue.EMBOSSED;
                    return true;
                }

            case 3:
                {
                    value[0] = MediaTypeValue.HANDHELD;
                    return true;
                }

            case 4:
                {
                    value[0] = MediaTypeValue.PRINT;
                    return true;
                }

            case 5:
                {
                    value[0] = MediaTypeValue.PROJECTION;
                    return true;
                }

            case 6:
                {
                    value[0] = MediaTypeValue.SCREEN;
                    return true;
                }

            case 7:
                {
                    value[0] = MediaTypeValue.SPEECH;
                    return true;
                }

            case 8:
                {
                    value[0] = MediaTypeValue.TTY;
                    return true;
                }

            case 9:
                {
                    value[0] = MediaTypeValue.TV;
                    return true;
                }
        }

        // Unrecognized media types still reset the output to the unspecified value
        value[0] = MediaTypeValue.UNSPECIFIED;
        // Returning false still tells callers the text was not a media type, even though value[0]
        // now holds a constant. An empty array throws ArrayIndexOutOfBoundsException even on a
        // miss.
        return false;
    }
}
