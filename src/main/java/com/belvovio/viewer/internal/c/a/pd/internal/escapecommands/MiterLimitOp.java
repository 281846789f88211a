package com.belvovio.viewer.internal.c.a.pd.internal.escapecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.PaletteFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Implements the PCL command: *m#W.
 */
public class MiterLimitOp extends TextCommand {

    public static final String TOKEN = "*mW";

    public static final String TOKEN_PATTERN = "*m#W";

    private int value = -1;

    @Override
    public int measureString(String s) {

        String number = s.substring(2, s.length() - 1);
        value = Integer.parseInt(number);
        // Returns the parsed number rather than 0, so "*m9W" returns 9.
        return value;
    }

    @Override
    public void compose(PclComposer pclComposer) {
        // The bounds are exclusive: "*m6W" reads nothing and "*m7W" reads entries.
        if (value > 6 && value < 32768) {
            PaletteFactory.readPaletteEntries(getBytes(), pclComposer.getGraphicsState());
        }
    }

    @Override
    public String toString() {
        return escapeTag + TOKEN_PATTERN.replace("#", String.valueOf(value));
    }

    @Override
    public String getName() {
        return TOKEN;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
