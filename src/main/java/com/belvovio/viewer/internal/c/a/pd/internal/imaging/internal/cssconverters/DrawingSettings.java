/*
 * Converts between CursorKind values and eighteen cursor keyword strings. format picks the keyword
 * from the value's index. tryParse normalizes the input, finds its position in the static keyword
 * table and writes the matching constant into the first slot of the caller's array. Both
 * directions use the same order, so index 5 formats as "e-resize" and the text "e-resize" is found
 * at position 5, which sets E_RESIZE.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.CursorKind;

class DrawingSettings extends StrokeStyle2<CursorKind> {
    /**
     * The positions in this list are the case numbers in tryParse. A new keyword must therefore be
     * appended, or every following case renumbered, to keep each text mapped to its own constant.
     */
    private static final KeywordTable keywords = new KeywordTable("auto", "crosshair", "default", "pointer", "move", "e-resize", "ne-resize", "nw-resize", "n-resize", "se-resize", "sw-resize", "s-resize", "w-resize", "text", "wait", "progress", "help", "url");

    @Override
    public String format(CursorKind value) {
        // Each case returns the keyword at the same position as in the table, from 0 for "auto"
        // through 17 for "url".
        switch (value.getIndex()) {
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

        // Thrown for any index outside 0 to 17, so a CursorKind whose index has no case here
        // cannot be formatted.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, CursorKind[] result) {
        switch (keywords.indexOf(StringUtils.normalize(value))) {
            case 0 /*auto*/:
                result[0] = CursorKind.AUTO;
                return true;
            case 1 /*crosshair*/:
                result[0] = CursorKind.CROSSHAIR;
                return true;
            case 2 /*default*/:
                result[0] = CursorKind.DEFAULT;
                return true;
            case 3 /*pointer*/:
                result[0] = CursorKind.POINTER;
                return true;
            case 4 /*move*/:
                result[0] = CursorKind.MOVE;
                return true;
            case 5 /*e-resize*/:
                result[0] = CursorKind.E_RESIZE;
                return true;
            case 6 /*ne-resize*/:
                result[0] = CursorKind.NE_RESIZE;
                return true;
            case 7 /*nw-resize*/:
                result[0] = CursorKind.NW_RESIZE;
                return true;
            case 8 /*n-resize*/:
                result[0] = CursorKind.N_RESIZE;
                return true;
            case 9 /*se-resize*/:
                result[0] = CursorKind.SE_RESIZE;
                return true;
            case 10 /*sw-resize*/:
                result[0] = CursorKind.SW_RESIZE;
                return true;
            case 11 /*s-resize*/:
                result[0] = CursorKind.S_RESIZE;
                return true;
            case 12 /*w-resize*/:
                result[0] = CursorKind.W_RESIZE;
                return true;
            case 13 /*text*/:
                result[0] = CursorKind.TEXT;
                return true;
            case 14 /*wait*/:
                result[0] = CursorKind.WAIT;
                return true;
            case 15 /*progress*/:
                result[0] = CursorKind.PROGRESS;
                return true;
            case 16 /*help*/:
                result[0] = CursorKind.HELP;
                return true;
            case 17 /*url*/:
                result[0] = CursorKind.URL;
                return true;
        }

        return false;
    }
}
