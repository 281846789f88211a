/*
 * Converts the caption-side keywords top and bottom to and from CaptionSide constants, with format
 * and parse casting their BitFlags arguments and calling toKeyword and parseKeyword.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.CaptionSide;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class CaptionSideConverter extends ValueConverter
{
    /**
     * The list starts with bottom, so parse index 0 means BOTTOM while toKeyword's code 0 means
     * "top". The two numberings are independent.
     */
    private static final StringIndexMap keywords = new StringIndexMap("bottom", "top");

    public String toKeyword(CaptionSide value)
    {
        switch (value.getValue())
        {
        case 0:
            return "top";
        case 1:
            return "bottom";
        }
        // Any code other than 0 or 1 ends here.
        throw new ArgumentException2("value");
    }

    /**
     * Needs a non-empty result array. Only result[0] is written, and only on a match.
     */
    public boolean parseKeyword(String value, CaptionSide[] result)
    {
        switch (keywords.indexOf(Strings.normalize(value)))
        {
        case 0:
            result[0] = CaptionSide.BOTTOM;
            return true;
        case 1:
            result[0] = CaptionSide.TOP;
            return true;
        default:
            throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parse(String value, BitFlags[] result)
    {
        return parseKeyword(value, (CaptionSide[]) result);
    }

    @Override
    public String format(BitFlags value)
    {
        return toKeyword((CaptionSide) value);
    }

}
