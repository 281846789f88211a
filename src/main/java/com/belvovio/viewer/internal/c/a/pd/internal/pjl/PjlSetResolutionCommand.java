/*
 * Holds the resolution from a PJL SET RESOLUTION line and parses and prints it while leaving the
 * composer untouched.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pjl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * PJL command - SET RESOLUTION
 */
public class PjlSetResolutionCommand extends TextCommand {

    public final static String NAME = "RESOLUTION";
    public final static String FORMAT = "@PJL SET RESOLUTION=#";

    private int resolution;

    @Override
    public int measureString(String command) {
        int equivalentIndex = command.indexOf('=');
        String parameter = command.substring(equivalentIndex + 1).trim();
        // The trimmed text after the first '=' must be a plain integer. "600" works, but "600DPI"
        // or an empty value makes Integer.parseInt throw NumberFormatException.
        resolution = Integer.parseInt(parameter);
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Nothing is needed in compose.
    }

    @Override
    public String toString() {
        // No escape prefix is added, unlike in the PCL command classes here.
        return FORMAT.replace("#", String.valueOf(resolution));
    }

    @Override
    public String getName() {
        return NAME;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int value) {
        resolution = value;
    }
}
