package com.belvovio.viewer.internal.c.a.pd.internal.escapecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.PaletteFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Implements the PCL command: *o#W.
 */
public class OverprintOp extends TextCommand {

    public static final String TOKEN = "*oW";

    public static final String TOKEN_PATTERN = "*o#W";

    private int value = -1;

    @Override
    public int measureString(String s) {

        String number = s.substring(2, s.length() - 1);
        value = Integer.parseInt(number);
        // Returns the parsed number, so "*o12W" returns 12.
        return value;
    }

    @Override
    public void compose(PclComposer pclComposer) {

        // No check on value applies here, so this runs even if value is still -1.
        PaletteFactory.readIndexedEntry(getBytes(), pclComposer.getGraphicsState());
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
