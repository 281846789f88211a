/*
 * Represents a parameterless command whose compose calls the plotter's selectStandardFont. Parsing
 * reads nothing, and toString writes only the tag and a semicolon.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class ShadeStopCommand extends TextCommand {
    public static final String OPERATOR_TAG = "SS";

    @Override
    public int measureString(String s) {
        // Any text after the tag is ignored, so "SS" and a longer string compose the same way.
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        composer.getPlotter().selectStandardFont();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(OPERATOR_TAG);
        result.append(';');
        return result.toString();
    }

    @Override
    public String getName() {
        return OPERATOR_TAG;
    }
}
