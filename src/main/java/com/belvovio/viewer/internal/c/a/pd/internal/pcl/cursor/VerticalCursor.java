/*
 * Parses a cursor move counted in character widths and applies it as a horizontal move. compose
 * multiplies the value by the width of the composer's current paint object, or by the width
 * derived from its pitch when it has one. A '+' marks an absolute value, and an unsigned value of
 * zero or more is relative.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.cursor;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PaintObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;

public class VerticalCursor extends ParameterizedCommand {
    public final static float MIN_VALUE = -32767.0F;
    public final static String CODE = "&aC";
    public final static String CODE_PATTERN = "&a#C";
    private float value;
    private boolean relative = false;

    @Override
    public int parse(String vctext) {
        // An empty value, as in "&aC", makes Float.parseFloat throw NumberFormatException.
        String data = vctext.substring(2, vctext.length() - 1);
        if (data.indexOf('+') > -1) {
            value = Float.parseFloat(data.substring(1));
        } else {
            value = Float.parseFloat(data);
            if (value >= 0) {
                relative = true;
            }
        }
        return 0;
    }

    @Override
    public void compose(PclComposer pcl) {
        // MIN_VALUE itself is accepted here; a relative value of 2 with width 12 and no pitch
        // moves by 24.
        if (value >= MIN_VALUE && (value != 0 || relative)) {
            PaintObject po = pcl.getPaintObject(pcl.getCurrentPaintObjectId());
            float vValue = value * po.getWidth();
            if (po.hasPitch()) {
                vValue = value * PCLCalculator.pitchToWidth(po.getPitch());
            }
            pcl.moveCursorHorizontally(vValue, relative);
        }
    }

    public String toString() {
        String text = fourDecimalFormat.format(value);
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
