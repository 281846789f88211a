/*
 * Converts the direction keywords ltr and rtl to and from Direction constants. format and parse
 * cast their BitFlags arguments and call toKeyword and parseKeyword. List positions match
 * toKeyword's codes: ltr is 0 and rtl is 1.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.Direction;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class DirectionConverter extends ValueConverter
{
    private static final StringIndexMap keywords = new StringIndexMap("ltr", "rtl");

    public String toKeyword(Direction value)
    {
        switch (value.getValue())
        {
        case 0:
            return "ltr";
        case 1:
            return "rtl";
        }
        throw new ArgumentException2("value");
    }

    /**
     * Only the two listed keywords succeed. Anything whose normalized form is outside the list
     * throws ArgumentException2, so callers never see false.
     */
    public boolean parseKeyword(String value, Direction[] result)
    {
        switch (keywords.indexOf(Strings.normalize(value)))
        {
        case 0:
            result[0] = Direction.LTR;
            return true;
        case 1:
            result[0] = Direction.RTL;
            return true;
        default:
            throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parse(String value, BitFlags[] result)
    {
        // The cast needs a runtime Direction[] of length at least one.
        return parseKeyword(value, (Direction[]) result);
    }

    @Override
    public String format(BitFlags value)
    {
        return toKeyword((Direction) value);
    }

}
