/*
 * Parses a raster-pattern index from a "*c#R" escape and selects it on the graphics state when it
 * falls inside the allowed range.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class RasterPatternCommand extends EscapeCommand {

    public static final String CODE = "*cR";
    public static final String CODE_TEMPLATE = "*c#R";
    public static final int NONE = -1;
    public static final int LIMIT = 32768;

    private int index = NONE;

    @Override
    public int measureString(String text) {
        // An empty parameter, as in "*cR", counts as index 0, so only an unparsed instance keeps
        // NONE.
        String param = text.substring(2, text.length() - 1);
        if (param.length() == 0) {
            index = 0;
        } else {
            index = Integer.parseInt(param);
        }
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // NONE and below, and LIMIT and above, are skipped, so only 0 to 32767 reach the graphics
        // state.
        if (index <= NONE || index >= LIMIT) return;
        composer.getGraphicsState().setRasterPattern(index);
    }

    @Override
    public String toString() {
        String res = TextCommand.escapeTag
                + CODE_TEMPLATE.replace("#", String.valueOf(index));
        // The string form of the inherited getBytes() is appended whenever it is not null.
        if (getBytes() != null) {
            res += getBytes().toString();
        }
        return res;
    }

    @Override
    public String getName() {
        return CODE;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
