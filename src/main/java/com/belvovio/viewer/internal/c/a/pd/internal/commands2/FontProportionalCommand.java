/*
 * Sets whether the current font is proportional from a "(s#P" or ")s#P" escape, passing the
 * bracket form through as the enabled flag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class FontProportionalCommand extends EscapeCommand {
    public static final String CODE = "(sP";
    public static final String CODE_TEMPLATE = "(s#P";
    private int value = 0;

    @Override
    public int measureString(String text) {
        // parseMode runs first, rejecting text that does not start with "(s" or ")s" and setting
        // the flag. For example, "(s1P" gives value 1 with the flag on.
        parseMode(text);
        value = Integer.parseInt(text.substring(2, text.length() - 1));
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Only value 1 turns proportional off; 0 and every other number, negatives included, leave
        // it on.
        boolean proportional = true;
        if (value == 1) proportional = false;
        composer.getFontState().setProportional(proportional, enabled8);
    }

    @Override
    public String toString() {
        return applyMode(TextCommand.escapeTag
                + CODE_TEMPLATE.replace("#", String.valueOf(value)));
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
