package com.belvovio.viewer.internal.c.a.pd.internal.escapecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Implements the PCL command: *v#C where # is a decimal value.
 */
public class FillAlphaOp extends TextCommand {

    public static final String TOKEN = "*vC";

    public static final String TOKEN_PATTERN = TOKEN.replace("*v", "*v#");

    /**
     * -32768 marks the value as unset; compose skips it.
     */
    private float value = -32768;

    @Override
    public int measureString(String s) {
        // For "*v0.5C" the parsed text is "0.5".
        value = Float.parseFloat(s.substring(2, s.length() - 1));
        return 0;
    }

    @Override
    public void compose(PclComposer pclComposer) {
        // Values of -32768 or below, and 32768 or above, leave the fill alpha as it was.
        if (value > -32768 && value < 32768) {
            pclComposer.getGraphicsState().setFillAlpha(value);
        }
    }

    @Override
    public String toString() {
        String prepared = formatFloat(value, fourDecimalFormat);
        return escapeTag + TOKEN_PATTERN.replace("#", prepared);
    }

    @Override
    public String getName() {
        return TOKEN;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

}
