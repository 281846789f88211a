/*
 * Converts between CSS keyword strings and TextAlign constants. format keys on value() in the
 * order left, right, center, justify, while parse keys on the normalized text's position in an
 * alphabetical table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.keywords.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.TextAlign;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

class TextAlignConverter2 extends EnumConverter<TextAlign>
{
    /**
     * Alphabetical positions drive parse. "left" is position 2 and yields LEFT, whereas format
     * emits "left" for value() 0.
     */
    private static final KeywordTable names = new KeywordTable(
        "center", "justify", "left", "right");

    @Override
    public String format(TextAlign value)
    {
        // Only value() 0 to 3 have a keyword; anything else reaches the default and throws
        // ArgumentException.
        switch (value.value())
        {
            case 0:
                return "left";
            case 1:
                return "right";
            case 2:
                return "center";
            case 3:
                return "justify";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String text, TextAlign[] result)
    {
        // A match writes result[0] and returns true; unmatched text returns false and leaves
        // result[0] alone.
        switch (names.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                result[0] = TextAlign.CENTER;
                return true;
            case 1:
                result[0] = TextAlign.JUSTIFY;
                return true;
            case 2:
                result[0] = TextAlign.LEFT;
                return true;
            case 3:
                result[0] = TextAlign.RIGHT;
                return true;
            default:
                return false;
        }
    }
}
