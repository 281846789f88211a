/*
 * Parses a horizontal cursor move given in decipoints, records whether it is relative, applies it
 * to the composer and prints it back. A leading '+' marks an absolute position, while an unsigned
 * value of zero or more is relative.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.cursor;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;

public class HorizontalCursor extends ParameterizedCommand {
    public final static String CODE = "&aH";
    public final static String CODE_PATTERN = "&a#H";
    private float value;
    private boolean relative = false;

    @Override
    public int parse(String vctext) {
        // A three-character text carries no value, so it becomes a relative move of 0, which
        // compose still applies.
        if (vctext.length() == 3) {
            value = 0;
            relative = true;
        } else {
            String data = vctext.substring(2, vctext.length() - 1);
            if (data.indexOf('+') > -1) {
                value = this.parseFloat(data.substring(1));
            } else {
                value = this.parseFloat(data);
                // A negative unsigned value leaves relative false, so it reaches the composer with
                // relative false.
                if (value >= 0) {
                    relative = true;
                }
            }
        }
        return 0;
    }

    @Override
    public void compose(PclComposer pcl) {
        // A zero moves the cursor only when relative; "&a+0H" parses to an absolute 0 and is
        // skipped.
        if (value > -32768.0F && (value != 0 || relative)) {
            pcl.moveCursorHorizontally(PCLCalculator.decipointsToUnits(value), relative);
        }
    }

    public String toString() {
        String text = twoDecimalFormat.format(value);
        if (!relative && value > 0)
            text = "+" + text;
        return escapeTag + CODE_PATTERN.replace("#", text);
    }

    @Override
    public String getCode() {
        return CODE;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public boolean isRelative() {
        return relative;
    }

    public void setRelative(boolean relative) {
        this.relative = relative;
    }
}
