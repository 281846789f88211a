/*
 * Parses a spacing value from a command and sets it on the composer when it lies from 0 to 32767.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.escapecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Spacing command.
 * Sets the spacing on the composer.
 */
public class SpacingCommand extends TextCommand {

    /**
     * The command's code
     */
    public static final String CODE = "&pS";
    public static final String TEMPLATE = "&p#S";
    /**
     * -1 marks that no value has been parsed, and the lower bound in compose skips it.
     */
    private int spacing = -1;

    @Override
    public int measureString(String text) {
        // Removes the two leading characters and the trailing letter, so "&p4S" leaves "4".
        text = text.substring(2, text.length() - 1);
        spacing = Integer.parseInt(text);

        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // 0x8000 is 32768 and is excluded, so the largest value applied is 32767.
        if (spacing > -1 && spacing < 0x8000) {
            composer.setSpacing(spacing);
        }
    }

    /**
     * Returns string representation.
     */
    @Override
    public String toString() {
        return escapeTag + TEMPLATE.replace("#", String.valueOf(spacing));
    }

    /**
     * Gets the command name.
     */
    @Override
    public String getName() {
        return CODE;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }
}
