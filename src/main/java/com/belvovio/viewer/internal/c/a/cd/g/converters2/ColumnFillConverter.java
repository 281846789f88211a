/*
 * Converts the column-fill keywords balance and auto to and from ColumnFill constants. format and
 * parse cast their BitFlags arguments and call toKeyword and parseKeyword. Keyword positions and
 * getValue codes follow one order here, with balance first.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.ColumnFill;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class ColumnFillConverter extends ValueConverter
{
    private static final StringIndexMap keywords = new StringIndexMap("balance", "auto");

    public String toKeyword(ColumnFill value)
    {
        switch (value.getValue())
        {
        case 0:
            return "balance";
        case 1:
            return "auto";
        }
        throw new ArgumentException2("value");
    }

    public boolean parseKeyword(String value, ColumnFill[] result)
    {
        // An unmatched keyword raises the exception with the name "token", whereas toKeyword
        // passes "value".
        switch (keywords.indexOf(Strings.normalize(value)))
        {
        case 0:
            result[0] = ColumnFill.BALANCE;
            return true;
        case 1:
            result[0] = ColumnFill.AUTO;
            return true;
        default:
            throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean parse(String value, BitFlags[] result)
    {
        // Needs result to be a ColumnFill[] at runtime and at least one element long.
        return parseKeyword(value, (ColumnFill[]) result);
    }

    @Override
    public String format(BitFlags value)
    {
        return toKeyword((ColumnFill) value);
    }

}
