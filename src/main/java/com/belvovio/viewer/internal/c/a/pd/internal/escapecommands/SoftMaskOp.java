package com.belvovio.viewer.internal.c.a.pd.internal.escapecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.PaletteFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Implements the PCL command: *v#W.
 */
public class SoftMaskOp extends TextCommand {

    public static final String TOKEN = "*vW";

    public static final String TOKEN_PATTERN = "*v#W";

    private int value = -1;

    @Override
    public int measureString(String s) {

        value = Integer.parseInt(s.substring(2, s.length() - 1));
        // Returns the parsed number, so "*v6W" returns 6.
        return value;
    }

    @Override
    public void compose(PclComposer pclComposer) {

        // Unlike the strictly-above-6 check used for palette entries, this includes 6 itself.
        if (value >= 6) {
            pclComposer.setPalette(PaletteFactory.parsePalette(getBytes()));
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(escapeTag);
        builder.append(TOKEN_PATTERN.replace("#", String.valueOf(value)));

        return builder.toString();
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
