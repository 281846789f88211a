/*
 * Converts cursor keywords to and from Cursor constants. format and parse take ValueConverter's
 * BitFlags types, cast them to Cursor and Cursor[], and call toKeyword and parseKeyword. The two
 * directions share one numbering: each keyword's position in the eighteen-entry list matches the
 * case number toKeyword uses for the same word. "url" is handled as a bare keyword like the
 * others.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.Cursor;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class CursorConverter extends ValueConverter
{
    /**
     * Positions 0..17 are the case labels in parseKeyword. Inserting an entry shifts every later
     * position and would require renumbering parseKeyword's cases. toKeyword's codes come from
     * Cursor and would not move.
     */
    private static final StringIndexMap keywords = new StringIndexMap("auto", "crosshair", "default", "pointer", "move", "e-resize", "ne-resize", "nw-resize", "n-resize", "se-resize", "sw-resize", "s-resize",
                                                                      "w-resize", "text", "wait", "progress", "help", "url");

    /**
     * Maps the eighteen codes 0..17 to keywords. For example, code 5 gives "e-resize" and code 17
     * gives "url".
     */
    public String toKeyword(Cursor value)
    {
        switch (value.getValue())
        {
        case 0:
            return "auto";
        case 1:
            return "crosshair";
        case 2:
            return "default";
        case 3:
            return "pointer";
        case 4:
            return "move";
        case 5:
            return "e-resize";
        case 6:
            return "ne-resize";
        case 7:
            return "nw-resize";
        case 8:
            return "n-resize";
        case 9:
            return "se-resize";
        case 10:
            return "sw-resize";
        case 11:
            return "s-resize";
        case 12:
            return "w-resize";
        case 13:
            return "text";
        case 14:
            return "wait";
        case 15:
            return "progress";
        case 16:
            return "help";
        case 17:
            return "url";
        }
        // Reached for any code outside 0..17.
        throw new ArgumentException2("value");
    }

    public boolean parseKeyword(String value, Cursor[] result)
    {
        // Trace for "sw-resize": indexOf returns 10, which selects Cursor.SW_RESIZE. toKeyword
        // also prints "sw-resize" for code 10.
        switch (keywords.indexOf(Strings.normalize(value)))
        {
        case 0:
            result[0] = Cursor.AUTO;
            return true;
        case 1:
            result[0] = Cursor.CROSSHAIR;
            return true;
        case 2:
            result[0] = Cursor.DEFAULT;
            return true;
        case 3:
            result[0] = Cursor.POINTER;
            return true;
        case 4:
            result[0] = Cursor.MOVE;
            return true;
        case 5:
            result[0] = Cursor.E_RESIZE;
            return true;
        case 6:
            result[0] = Cursor.NE_RESIZE;
            return true;
        case 7:
            result[0] = Cursor.NW_RESIZE;
            return true;
        case 8:
            result[0] = Cursor.N_RESIZE;
            return true;
        case 9:
            result[0] = Cursor.SE_RESIZE;
            return true;
        case 10:
            result[0] = Cursor.SW_RESIZE;
            return true;
        case 11:
            result[0] = Cursor.S_RESIZE;
            return true;
        case 12:
            result[0] = Cursor.W_RESIZE;
            return true;
        case 13:
            result[0] = Cursor.TEXT;
            return true;
        case 14:
            result[0] = Cursor.WAIT;
            return true;
        case 15:
            result[0] = Cursor.PROGRESS;
            return true;
        case 16:
            result[0] = Cursor.HELP;
            return true;
        case 17:
            result[0] = Cursor.URL;
            return true;
        default:
            // Unrecognised keywords are reported under the name "token", while toKeyword uses
            // "value".
            throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean parse(String value, BitFlags[] result)
    {
        // The cast needs a runtime Cursor[], and result[0] must exist for a match to be stored.
        return parseKeyword(value, (Cursor[]) result);
    }

    @Override
    public String format(BitFlags value)
    {
        return toKeyword((Cursor) value);
    }
}
