/*
 * Parses an indent value from a command and sets it on the composer when it lies from 0 to 32767.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.escapecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Index command.
 * Sets the text indent on the composer.
 */
public class IndexCommand extends TextCommand {
    /**
     * The command's code
     */
    public static final String CODE = "&pI";
    public static final String TEMPLATE = "&p#I";
    private int index = -1;

    @Override
    public int measureString(String text) {
        // Strips the two leading characters and the trailing letter, so "&p10I" becomes "10"; an
        // argument that is not an integer throws NumberFormatException.
        text = text.substring(2, text.length() - 1);
        index = Integer.parseInt(text);

        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // 0x8000 is 32768 and is excluded, so the range is 0 to 32767; the unset -1 and larger
        // values are ignored.
        if (index > -1 && index < 0x8000) {
            composer.setIndent(index);
        }
    }

    /**
     * Returns string representation.
     */
    @Override
    public String toString() {
        return escapeTag + TEMPLATE.replace("#", String.valueOf(index));
    }

    /**
     * Gets the command name.
     */
    @Override
    public String getName() {
        return CODE;
    }


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
