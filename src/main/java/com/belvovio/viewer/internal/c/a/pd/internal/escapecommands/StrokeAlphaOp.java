package com.belvovio.viewer.internal.c.a.pd.internal.escapecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Implements the PCL command: *v#A where # is a decimal value.
 */
public class StrokeAlphaOp extends TextCommand {

    public static final String TOKEN = "*vA";

    public static final String TOKEN_PATTERN = TOKEN.replace("*v", "*v#");

    /**
     * -32768 means unset; compose ignores it.
     */
    private float value = -32768;

    @Override
    public int measureString(String s) {
        // For "*v0.25A" the parsed text is "0.25"; text that is not a number throws
        // NumberFormatException.
        value = Float.parseFloat(s.substring(2, s.length() - 1));
        return 0;
    }

    @Override
    public void compose(PclComposer pclComposer) {
        // Both bounds are exclusive, so -32768 and 32768 leave the stroke alpha untouched.
        if (value > -32768 && value < 32768) {
            pclComposer.getGraphicsState().setStrokeAlpha(value);
        }
    }

    @Override
    public String toString() {
        String prepared = formatFloat(value, fourDecimalFormat);
        // Substitutes the formatted number for "#" in "*v#A" and puts the escape tag in front.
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
