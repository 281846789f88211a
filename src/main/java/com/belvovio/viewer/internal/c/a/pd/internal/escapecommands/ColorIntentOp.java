/*
 * Holds one color-intent escape command: measureString parses the number between the two-character
 * prefix and the final letter, and compose later maps 0 or 1 onto the matching RenderingIntent in
 * the composer's graphics state. The value field carries the parsed number between those calls and
 * also drives toString.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.escapecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.RenderingIntent;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Implements the PCL command: *b#F such that # indicates the color intent.
 */
public class ColorIntentOp extends TextCommand {

    public static final String TOKEN = "*bF";

    public static final String TOKEN_PATTERN = TOKEN.replace("*b", "*b#");
    
    /**
     * Stays -1 until a number is parsed or set, and compose ignores that value.
     */
    private  int value = -1;

    @Override
    public int measureString(String s) {

        // Drops the prefix and the final letter, so "*b1F" gives 1; text that is not an integer
        // throws NumberFormatException.
        value = Integer.parseInt(s.substring(2, s.length() - 1));
        return 0;
    }

    @Override
    public void compose(PclComposer pclComposer) {
        if(value==0 || value==1){
            // The value indexes the array returned by getAll, so 1 picks its second entry.
            pclComposer.getGraphicsState().setRenderingIntent(RenderingIntent.getAll()[value]);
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
