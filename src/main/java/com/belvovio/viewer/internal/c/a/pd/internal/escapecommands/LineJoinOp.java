package com.belvovio.viewer.internal.c.a.pd.internal.escapecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.PaletteFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Implements the PCL command: *l#W.
 */
public class LineJoinOp extends TextCommand {

    public static final String TOKEN = "*lW";

    public static final String TOKEN_PATTERN = "*l#W";

    /**
     * Stays -1 until parsed or set, and -1 never triggers the table read.
     */
    private int value = -1;

    @Override
    public int measureString(String s) {

        String number = s.substring(2, s.length() - 1);
        value = Integer.parseInt(number);
        // Unlike the commands that return 0, this returns the parsed number itself, so "*l770W"
        // returns 770.
        return value;
    }

    @Override
    public void compose(PclComposer pclComposer) {
        // 0x302 is 770, so "*l770W" and "*l0W" both read the table.
        if (value == 0 || value == 0x302) {
            PaletteFactory.readLookupTable(getBytes(), pclComposer.getGraphicsState());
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
