package com.belvovio.viewer.internal.c.a.pd.internal.pageattributes;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PaperSizes2;

/**
 * The paper size command (&lA).
 */
public class PaperSizeCommand extends TextCommand {

    /**
     * The code matches the command without its number, and CODE_TEMPLATE puts the number back at
     * "#" in toString.
     */
    public static final String CODE = "&lA";
    public static final String CODE_TEMPLATE = "&l#A";

    private int value;

    @Override
    public int measureString(String string) {
        // The text between the two-character prefix and the final letter must be a whole integer.
        // For example, "&l26A" gives 26.
        value = Integer.parseInt(string.substring(2, string.length() - 1));
        return 0; // command of 0 length (termination)
    }

    /**
     * Returns true if the command is termination.
     *
     * @return true if the command is termination; otherwise, false.
     */
    @Override
    public boolean isTerminated() {
        return false;
    }

    @Override
    public void compose(PclComposer composer) {
        // The size is chosen from the parsed value and the composer's orientation. The entry for
        // the context's paper code is what gets written.
        composer.write(PaperSizes2.getPaperSizeByOrientation(value, composer.getOrientation()).valueFor((int) composer.getContext().getPaperCode()));
    }

    @Override
    public String toString() {
        return escapeTag + CODE_TEMPLATE.replace("#", String.valueOf(value));
    }

    /**
     * Gets the name of command.
     *
     * @return the name of command.
     */
    @Override
    public String getName() {
        return CODE;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
