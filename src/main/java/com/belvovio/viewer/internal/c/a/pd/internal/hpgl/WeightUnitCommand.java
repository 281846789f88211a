/*
 * Parses a one-digit unit and, when composed, sets whether the plotter's pens use relative width.
 * It then always calls setPenWidth with 0, -1 and true.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class WeightUnitCommand extends TextCommand {
    public static final String OPERATOR_TAG = "WU";
    /**
     * The -1 default matches neither branch in compose, so a bare command keeps the current
     * relative-width setting.
     */
    int unit = -1;

    @Override
    public int measureString(String s) {
        if (s.length() > 2) {
            // Only one character is read, so "WU1" and "WU12" both give unit 1. Values other than
            // 0 and 1 leave the setting as it is.
            unit = Integer.parseInt(String.valueOf(s.charAt(2)));
            enabled = true;
        }
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        if (unit == 0) {
            composer.getPlotter().getPens()
            .setRelativeWidth(false);
        } else if (unit == 1) {
            composer.getPlotter().getPens()
            .setRelativeWidth(true);
        }
        composer.getPlotter().setPenWidth(0.0f, -1, true);
    }

    @Override
    public String toString() {
        return enabled ? OPERATOR_TAG + String.valueOf(unit) + ';' : OPERATOR_TAG + ';';
    }

    @Override
    public String getName() {
        return OPERATOR_TAG;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
