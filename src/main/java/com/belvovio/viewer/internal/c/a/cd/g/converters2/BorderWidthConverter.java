/*
 * Converts the border-width keywords thin, medium and thick to and from BorderWidth constants.
 * format and parse cast their BitFlags arguments and call toKeyword and parseKeyword. Keyword
 * positions and getValue codes follow different orders, so each direction keeps its own switch.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.BorderWidth;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class BorderWidthConverter extends ValueConverter
{
    /**
     * The list is alphabetical, so "medium" is index 0 here even though toKeyword emits it for
     * code 1.
     */
    private static final StringIndexMap keywords = new StringIndexMap("medium", "thick", "thin");

    public String toKeyword(BorderWidth value)
    {
        switch (value.getValue())
        {
        case 0:
            return "thin";
        case 1:
            return "medium";
        case 2:
            return "thick";
        }
        throw new ArgumentException2("value");
    }

    public boolean parseKeyword(String value, BorderWidth[] result)
    {
        // Trace for "thin": indexOf returns 2, which selects BorderWidth.THIN. An unknown word
        // throws instead of returning false.
        switch (keywords.indexOf(Strings.normalize(value)))
        {
        case 0:
            result[0] = BorderWidth.MEDIUM;
            return true;
        case 1:
            result[0] = BorderWidth.THICK;
            return true;
        case 2:
            result[0] = BorderWidth.THIN;
            return true;
        default:
            throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parse(String value, BitFlags[] result)
    {
        return parseKeyword(value, (BorderWidth[]) result);
    }

    @Override
    public String format(BitFlags value)
    {
        return toKeyword((BorderWidth) value);
    }
}
