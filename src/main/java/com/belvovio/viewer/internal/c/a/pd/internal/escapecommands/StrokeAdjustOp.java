package com.belvovio.viewer.internal.c.a.pd.internal.escapecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Implements the PCL command: &amp;b#M where # is 0 or 1.
 */
public class StrokeAdjustOp extends TextCommand {
    
    public static final String TOKEN = "&bM";
    
    /**
     * Inserting the marker before M gives "&b#M", so the value sits between the prefix and the
     * closing letter.
     */
    public static final String TOKEN_PATTERN = TOKEN.replace("M","#M");
    private  int value = -1;

    @Override
    public int measureString(String s) {
        value = Integer.parseInt(s.substring(2, s.length() - 1));
        return 0;
    }

    @Override
    public void compose(PclComposer pclComposer) {
        // Any value other than 0 or 1, including the default -1, leaves the flag as it was.
        if(value == 0){
            pclComposer.getGraphicsState().setStrokeAdjust(false);
        }else if(value == 1){
            pclComposer.getGraphicsState().setStrokeAdjust(true);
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
