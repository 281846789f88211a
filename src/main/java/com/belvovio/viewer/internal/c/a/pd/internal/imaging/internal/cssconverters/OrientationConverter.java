/*
 * Converts between the CSS keywords "portrait" and "landscape" and the two Orientation constants.
 * format keys on value() 0 or 1, and parse keys on the normalized text's table position.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.keywords.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.page.Orientation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

class OrientationConverter extends EnumConverter<Orientation>
{
    /**
     * Position 0 yields PORTRAIT and position 1 yields LANDSCAPE in parse.
     */
    private static final KeywordTable names = new KeywordTable("portrait", "landscape");

    @Override
    public String format(Orientation value)
    {
        switch (value.value())
        {
            case 0:
                return "portrait";
            case 1:
                return "landscape";
            default:
                // Any value() other than 0 or 1 throws ArgumentException.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String text, Orientation[] result)
    {
        // Returns false for any other text without touching result[0]; on a match the first slot
        // is overwritten.
        switch (names.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                result[0] = Orientation.PORTRAIT;
                return true;
            case 1:
                result[0] = Orientation.LANDSCAPE;
                return true;
            default:
                return false;
        }
    }
}
