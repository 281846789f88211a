/*
 * Parses a pen number after the tag and, when composed, selects that pen from the plotter's pen
 * set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

// parameter: pen number
public class SelectPenCommand extends TextCommand {
    public static final String OPERATOR_TAG = "SP";
    /**
     * A bare command keeps this default, so compose selects pen 1.
     */
    int pen = 1;

    @Override
    public int measureString(String s) {
        if (s.length() > 2) {
            // The whole remainder must be an integer: "SP3" gives pen 3, while "SP3.0" makes
            // parseInt throw NumberFormatException.
            pen = Integer.parseInt(s.substring(2));
            enabled = true;
        }
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        composer.getPlotter().getPens().selectPen(pen);
    }

    @Override
    public String toString() {
        return enabled ? OPERATOR_TAG + String.valueOf(pen) + ';' : OPERATOR_TAG + ';';
    }

    @Override
    public String getName() {
        return OPERATOR_TAG;
    }

    public int getPen() {
        return pen;
    }

    public void setPen(int pen) {
        this.pen = pen;
    }
}
