/*
 * Converts media-type values to and from ten keywords. format chooses a literal by the value's
 * numeric code. tryParse normalizes the text, looks up its index in the keyword table and stores
 * the matching constant. Unlike most converters here, it also writes out[0] when no keyword
 * matches, so callers always find a value in the array after the call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.MediaType;

class MediaTypeConverter extends StrokeStyle2<MediaType>
{
    /**
     * Table indices start at 0 while format's codes start at 1. For example, "all" is index 0 here
     * but code 1 in format, so the two numberings differ by one throughout.
     */
    private static final KeywordTable keywords = new KeywordTable("all", "braille", "embossed", "handheld", "print", "projection", "screen", "speech", "tty", "tv");

    @Override
    public String format(MediaType value)
    {
        // Code 0 and codes above 10 have no keyword and throw. Example: code 7 returns "screen".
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
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, MediaType[] out)
    {
        // Trace: normalized "print" is index 4 and yields MediaType.Print. The out array must have
        // at least one element, since every path writes out[0].
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                out[0] = MediaType.All;
                return true;
            case 1:
                out[0] = MediaType.Braille;
                return true;
            case 2:
                out[0] = MediaType.Embossed;
                return true;
            case 3:
                out[0] = MediaType.Handheld;
                return true;
            case 4:
                out[0] = MediaType.Print;
                return true;
            case 5:
                out[0] = MediaType.Projection;
                return true;
            case 6:
                out[0] = MediaType.Screen;
                return true;
            case 7:
                out[0] = MediaType.Speech;
                return true;
            case 8:
                out[0] = MediaType.Tty;
                return true;
            case 9:
                out[0] = MediaType.Tv;
                return true;
            default:
                // unrecognised keywords still reset the result
                out[0] = MediaType.Undefined;
                return false;
        }
    }
}
