package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Command of setting the mode of filling polygon.
 */
public class PolygonMode extends TextCommand {

    /**
     * Comand code.
     */
    public static final String CODE = "PM";

    /**
     * Mode of filling polygon.
     */
    int mode = 0;

    /**
     * Parses the command parameters from the string.
     *
     * @param data - String with data
     * @return Always 0
     */
    @Override
    public int measureString(String data) {
        if (data.length() > 2) {
            // Only the one character after the code is read, so "PM1" and "PM12" both give 1. A
            // non-digit throws NumberFormatException.
            this.mode = Integer.parseInt(String.valueOf(data.charAt(2)));
            this.enabled = true;
        }
        return 0;
    }

    /**
     * Composes the command command by the PCL generator.
     *
     * @param composer The PCL generator.
     */
    @Override
    public void compose(PclComposer composer) {
        // Modes 0, 1 and 2 select alternate, winding and closed. Any other value leaves the
        // session as it was. Without parameters the mode stays 0, so alternate is set.
        if (mode == 0) {
            composer.getSession().setModeAlternate();
        } else if (mode == 1) {
            composer.getSession().setModeWinding();
        } else if (mode == 2) {
            composer.getSession().setModeClosed();
        }
    }

    /**
     * Gets the command in the HPGL syntax.
     *
     * @return The HPGL command
     */
    @Override
    public String toString() {
        if (this.enabled) {
            return CODE + String.valueOf(mode) + ';';
        }
        return CODE + ';';
    }

    /**
     * Returns the command code in the HPGL syntax.
     *
     * @return The HPGL command
     */
    @Override
    public String getName() {
        return CODE;
    }

    /**
     * Gets mode of filling polygon.
     *
     * @return the mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * Sets mode of filling polygon.
     *
     * @param mode the mode to set
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
