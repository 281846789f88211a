package com.belvovio.viewer.internal.c.a.pd.internal.escapecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Implements the PCL command: *v#S such that # is an index into the current
 * palette.
 */
public class ShadingOp extends TextCommand {

    public static final String TOKEN = "*vS";

    public static final String TOKEN_PATTERN = "*v#S";
    /**
     * -1 means not parsed; it fails the lower bound in compose.
     */
    private  int value = -1;

    @Override
    public int measureString(String s) {

        value = Integer.parseInt(s.substring(2, s.length() - 1));
        return 0;
    }

    @Override
    public void compose(PclComposer pclComposer) {

        // With a palette of 4 colors, indices 0 to 3 are applied, while 4 and -1 are ignored.
        if(value > -1 && value < pclComposer.getGraphicsState().getPalette().getColors().length){
            pclComposer.getGraphicsState().setShadingIndex(value);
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
