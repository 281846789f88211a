/*
 * Turns underlining on in the composer from a "&d#D" escape; the parsed number only decides
 * whether anything happens.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class UnderlineCommand extends EscapeCommand {
    public static final String CODE = "&dD";
    public static final String CODE_TEMPLATE = "&d#D";

    private int value;

    @Override
    public int measureString(String text) {
        try {
            // A parameter that is not a number, including an empty one, becomes 0 instead of
            // throwing, and 0 still switches underlining on.
            value = Integer.parseInt(text.substring(2, text.length() - 1));
        } catch (NumberFormatException e) {
            value = 0;
        }
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Any value from 0 upward enables underline; negatives leave the composer unchanged, and
        // this command never turns underlining off.
        if (value > -1) composer.setUnderline(true);
    }

    @Override
    public String toString() {
        return TextCommand.escapeTag
                + CODE_TEMPLATE.replace("#", String.valueOf(value));
    }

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
