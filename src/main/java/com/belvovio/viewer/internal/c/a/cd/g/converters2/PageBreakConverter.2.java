/*
 * Converts page-break keywords to and from PageBreak constants. format and parse take BitFlags
 * types, cast them and call toKeyword and parseKeyword. The nine-entry keyword list follows the
 * same order as toKeyword's codes, so "avoid-page" is position 7 when read and code 7 when
 * written. Unknown text and unknown codes both end in ArgumentException2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.PageBreak;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class PageBreakConverter extends ValueConverter
{
    /**
     * Positions 0..8 are the case labels in parseKeyword. The combined words "avoid-page" and
     * "avoid-column" are separate entries, not built from "avoid".
     */
    private static final StringIndexMap keywords = new StringIndexMap("auto", "always", "avoid", "left", "right", "page", "column", "avoid-page", "avoid-column");

    public String toKeyword(PageBreak value)
    {
        switch (value.getValue())
        {
        case 0:
            return "auto";
        case 1:
            return "always";
        case 2:
            return "avoid";
        case 3:
            return "left";
        case 4:
            return "right";
        case 5:
            return "page";
        case 6:
            return "column";
        case 7:
            return "avoid-page";
        case 8:
            return "avoid-column";
        }
        // Reached for any code outside 0..8.
        throw new ArgumentException2("value");
    }

    public boolean parseKeyword(String value, PageBreak[] result)
    {
        // Trace for "column": indexOf returns 6, which selects PageBreak.COLUMN. result[0] is
        // written only on a match, and this needs a non-empty array.
        switch (keywords.indexOf(Strings.normalize(value)))
        {
        case 0:
            result[0] = PageBreak.AUTO;
            return true;
        case 1:
            result[0] = PageBreak.ALWAYS;
            return true;
        case 2:
            result[0] = PageBreak.AVOID;
            return true;
        case 3:
            result[0] = PageBreak.LEFT;
            return true;
        case 4:
            result[0] = PageBreak.RIGHT;
            return true;
        case 5:
            result[0] = PageBreak.PAGE;
            return true;
        case 6:
            result[0] = PageBreak.COLUMN;
            return true;
        case 7:
            result[0] = PageBreak.AVOID_PAGE;
            return true;
        case 8:
            result[0] = PageBreak.AVOID_COLUMN;
            return true;
        default:
            throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parse(String value, BitFlags[] pageBreak)
    {
        // The parameter named pageBreak is the one-element result array used by the other
        // converters. The cast needs its runtime type to be PageBreak[].
        return parseKeyword(value, (PageBreak[]) pageBreak);
    }

    @Override
    public String format(BitFlags value)
    {
        return toKeyword((PageBreak) value);
    }

}
