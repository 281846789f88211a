/*
 * Converts the clear keywords left, right, both and none to and from Clear constants. format and
 * parse cast their BitFlags arguments and call toKeyword and parseKeyword.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.Clear;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class ClearConverter extends ValueConverter
{
    /**
     * The list is alphabetical, unlike the code order in toKeyword. "both" is index 0 here but is
     * emitted for code 2, and "left" is index 1 but code 0.
     */
    private static final StringIndexMap keywords = new StringIndexMap("both", "left", "none", "right");

    public String toKeyword(Clear value)
    {
        switch (value.getValue())
        {
        case 0:
            return "left";
        case 1:
            return "right";
        case 2:
            return "both";
        case 3:
            return "none";
        }
        throw new ArgumentException2("value");
    }

    public boolean parseKeyword(String value, Clear[] result)
    {
        // Trace for "none": indexOf gives 2, which selects Clear.NONE. Any string not in the list
        // throws ArgumentException2.
        switch (keywords.indexOf(Strings.normalize(value)))
        {
        case 0:
            result[0] = Clear.BOTH;
            return true;
        case 1:
            result[0] = Clear.LEFT;
            return true;
        case 2:
            result[0] = Clear.NONE;
            return true;
        case 3:
            result[0] = Clear.RIGHT;
            return true;
        default:
            throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parse(String value, BitFlags[] result)
    {
        return parseKeyword(value, (Clear[]) result);
    }

    @Override
    public String format(BitFlags value)
    {
        // Throws ClassCastException when value is a BitFlags that is not a Clear.
        return toKeyword((Clear) value);
    }
}
