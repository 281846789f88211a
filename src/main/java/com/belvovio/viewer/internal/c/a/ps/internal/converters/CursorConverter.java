/*
 * Maps cursor keywords to Cursor values and back. format switches on the value's integer code and
 * returns its keyword. tryParse normalizes the input with StringFormatter, finds its position in
 * cursorNames and writes the matching constant into value[0]. Both switches and the table share
 * one order, with code n and table index n naming the same keyword, so an added cursor must go at
 * the same position in all three.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.core.render.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.render.ps.internal.style.Cursor;

class CursorConverter extends AbstractKeywordConverter<Cursor> {

    /**
     * The position of each name is the index tryParse switches on; "pointer" is at index 3 and
     * parses to Cursor.POINTER, which format turns back into "pointer" through code 3.
     */
    private static final com.belvovio.viewer.internal.core.render.ps.internal.lookup.FunctionNameTable cursorNames = new com.belvovio.viewer.internal.core.render.ps.internal.lookup.FunctionNameTable(
		"auto",
		"crosshair",
		"default",
		"pointer",
		"move",
		"e-resize",
		"ne-resize",
		"nw-resize",
		"n-resize",
		"se-resize",
		"sw-resize",
		"s-resize",
		"w-resize",
		"text",
		"wait",
		"progress",
		"help",
		"url");

    /**
     * Codes 0 to 17 each return one keyword; a code outside that range throws ArgumentException
     * rather than falling back to a keyword such as "auto".
     */
    @Override
    public String format(Cursor cursor) {
        switch (cursor.getValue()) {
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
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Returns true only after storing a constant in value[0]; for any other index it returns false
     * and leaves value[0] as the caller set it. The array must have at least one slot, since a
     * match writes to index 0.
     */
    @Override
    public boolean tryParse(String keyword, Cursor[] value) {
        switch (cursorNames.indexOf(StringFormatter.normalizeKeyword(keyword))) {
            case 0:
                value[0] = Cursor.AUTO;
                break;
            case 1:
                value[0] = Cursor.CROSSHAIR;
                break;
            case 2:
                value[0] = Cursor.DEFAULT;
                break;
            case 3:
                value[0] = Cursor.POINTER;
                break;
            case 4:
                value[0] = Cursor.MOVE;
                break;
            case 5:
                value[0] = Cursor.E_RESIZE;
                break;
            case 6:
                value[0] = Cursor.NE_RESIZE;
                break;
            case 7:
                value[0] = Cursor.NW_RESIZE;
                break;
            case 8:
                value[0] = Cursor.N_RESIZE;
                break;
            case 9:
                value[0] = Cursor.SE_RESIZE;
                break;
            case 10:
                value[0] = Cursor.SW_RESIZE;
                break;
            case 11:
                value[0] = Cursor.S_RESIZE;
                break;
            case 12:
                value[0] = Cursor.W_RESIZE;
                break;
            case 13:
                value[0] = Cursor.TEXT;
                break;
            case 14:
                value[0] = Cursor.WAIT;
                break;
            case 15:
                value[0] = Cursor.PROGRESS;
                break;
            case 16:
                value[0] = Cursor.HELP;
                break;
            case 17:
                value[0] = Cursor.URL;
                break;
            default:
                return false;
        }
        return true;
    }

}
