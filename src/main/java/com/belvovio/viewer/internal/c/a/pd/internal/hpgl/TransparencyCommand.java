/*
 * Parses a one-digit mode and, when composed, turns the plotter's transparency on for any nonzero
 * mode and off for 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class TransparencyCommand extends TextCommand {
    public static final String OPERATOR_TAG = "TR";
    /**
     * Defaults to 1, so a bare command turns transparency on.
     */
    int mode = 1;

    @Override
    public int measureString(String s) {
        if (s.length() > 2) {
            // Only one character is read: "TR0" gives 0, "TR10" gives 1, and a non-digit makes
            // parseInt throw NumberFormatException.
            mode = Integer.parseInt(String.valueOf(s.charAt(2)));
            enabled = true;
        }
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        composer.getPlotter().setTransparent(mode != 0);
    }

    @Override
    public String toString() {
        return enabled ? OPERATOR_TAG + String.valueOf(mode) + ';' : OPERATOR_TAG + ';';
    }

    @Override
    public String getName() {
        return OPERATOR_TAG;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
