/*
 * Converts between CSS keyword strings and ObjectFit constants. format maps value() to a keyword,
 * and parse maps the normalized text's table position to a constant. Both follow the order fill,
 * contain, cover, none, scale-down.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.keywords.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.ObjectFit;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

class ObjectFitConverter2 extends EnumConverter<ObjectFit>
{
    /**
     * Positions 0 to 4 are the parse cases. For example, "none" is position 3 and yields NONE.
     */
    private static final KeywordTable names = new KeywordTable("fill", "contain", "cover", "none", "scale-down");

    @Override
    public String format(ObjectFit value)
    {
        switch (value.value())
        {
            case 0:
                return "fill";
            case 1:
                return "contain";
            case 2:
                return "cover";
            case 3:
                return "none";
            case 4:
                return "scale-down";
            default:
                // Any value() outside 0 to 4 throws ArgumentException.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String text, ObjectFit[] result)
    {
        // Writes result[0] only on a match; otherwise it returns false and the slot keeps its old
        // content.
        switch (names.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                result[0] = ObjectFit.FILL;
                return true;
            case 1:
                result[0] = ObjectFit.CONTAIN;
                return true;
            case 2:
                result[0] = ObjectFit.COVER;
                return true;
            case 3:
                result[0] = ObjectFit.NONE;
                return true;
            case 4:
                result[0] = ObjectFit.SCALE_DOWN;
                return true;
            default:
                return false;
        }
    }
}
