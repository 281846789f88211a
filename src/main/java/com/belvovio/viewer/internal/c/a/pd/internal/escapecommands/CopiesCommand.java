/*
 * Parses a copies count from a command and, when it is one of the accepted values, sets it on the
 * composer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.escapecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Copies command.
 */
public class CopiesCommand extends TextCommand {
    /**
     * The command's code
     */
    public static final String CODE = "&pC";
    public static final String TEMPLATE = "&p#C";
    private int copies = -1;

    @Override
    public int measureString(String text) {
        text = text.substring(2, text.length() - 1);
        copies = Integer.parseInt(text);

        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // && binds tighter than ||, so the test reads (copies from 0 to 2) or copies equal to 6;
        // 3, 4 and 5 are ignored, as is the unset -1.
        if (copies > -1 && copies < 3 || copies == 6) {
            composer.setCopies(copies);
        }
    }

    /**
     * Returns string representation.
     */
    @Override
    public String toString() {
        return escapeTag + TEMPLATE.replace("#", String.valueOf(copies));
    }

    /**
     * Gets the command name.
     */
    @Override
    public String getName() {
        return CODE;
    }

    public int getCopies() {
        return copies;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }
}
