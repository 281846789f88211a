/*
 * Parses a vertical move given in dots, converts it with the page resolution and applies it to the
 * composer, then prints it back. A '+' marks an absolute value, and an unsigned value of zero or
 * more a relative one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.cursor;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;

public class RasterPlacement extends ParameterizedCommand {
    public final static String CODE = "*pY";
    public final static String CODE_PATTERN = "*p#Y";

    private int value;
    private boolean relative = false;

    @Override
    public int parse(String pclText) {
        // With no value between the prefix and the letter, as in "*pY", Integer.parseInt gets an
        // empty string and throws NumberFormatException.
        String data = pclText.substring(2, pclText.length() - 1);
        if (data.indexOf('+') > -1) {
            value = Integer.parseInt(data.substring(1));
        } else {
            value = Integer.parseInt(data);
            if (value >= 0) {
                relative = true;
            }
        }
        return 0;
    }

    @Override
    public void compose(PclComposer pcl) {
        // Values outside -32767 to 32767 are not applied, and zero is applied only as a relative
        // move.
        if (value > -32768 && value < 32768 && (value != 0 || relative)) {
            pcl.moveCursorVertically(PCLCalculator.dotsToUnits((float) value, (int) pcl.getPageSettings().getResolution()), relative);
        }
    }

    public String toString() {
        String text = String.valueOf(value);
        if (!relative && value > 0)
            text = "+" + text;
        return escapeTag + CODE_PATTERN.replace("#", text);
    }

    @Override
    public String getCode() {
        return CODE;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isRelative() {
        return relative;
    }

    public void setRelative(boolean relative) {
        this.relative = relative;
    }
}
