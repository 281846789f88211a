/*
 * Converts between CSS writing-mode keywords and WritingMode constants. format maps value() 0 to 2
 * to a keyword, and parse maps the normalized text's table position to a constant. Both use the
 * order horizontal-tb, vertical-rl, vertical-lr.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.keywords.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.WritingMode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

class WritingModeConverter extends EnumConverter<WritingMode>
{
    /**
     * Positions are the parse cases. For example, "vertical-lr" is position 2 and yields
     * VERTICAL_LR.
     */
    private static final KeywordTable names = new KeywordTable("horizontal-tb", "vertical-rl", "vertical-lr");

    @Override
    public String format(WritingMode value)
    {
        switch (value.value())
        {
            case 0:
                return "horizontal-tb";
            case 1:
                return "vertical-rl";
            case 2:
                return "vertical-lr";
            default:
                // Any value() outside 0 to 2 throws ArgumentException.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String text, WritingMode[] result)
    {
        // A match writes result[0] and returns true. Any other text returns false and leaves
        // result[0] as it was.
        switch (names.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                result[0] = WritingMode.HORIZONTAL_TB;
                return true;
            case 1:
                result[0] = WritingMode.VERTICAL_RL;
                return true;
            case 2:
                result[0] = WritingMode.VERTICAL_LR;
                return true;
            default:
                return false;
        }
    }
}
