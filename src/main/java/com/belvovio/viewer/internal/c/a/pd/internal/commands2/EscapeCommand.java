/*
 * Base for escape commands that share an enabled flag, taken from whether the command text opens
 * with '(' or ')'. Subclasses set the flag while parsing and call applyMode so toString renders
 * the same bracket back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.pdf.internal.exceptions.CommandFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public abstract class EscapeCommand extends TextCommand {
    boolean enabled8 = true;

    public boolean isEnabled() {
        return enabled8;
    }

    public void setEnabled(boolean value8) {
        this.enabled8 = value8;
    }

    @Override
    public abstract int measureString(String text);

    /**
     * Accepts only text starting "(s" or ")s" and throws CommandFormatException with the first
     * character otherwise; ")s" clears the flag and "(s" sets it.
     */
    protected void parseMode(String text) {
        if (text.startsWith("(s") || text.startsWith(")s")) {
        } else {
            throw new CommandFormatException(text.substring(0, 1));
        }
        if (text.charAt(0) == ')') {
            enabled8 = false;
        } else {
            enabled8 = true;
        }
    }

    protected String applyMode(String text) {
        // When disabled, every '(' in the rendered string becomes ')', so "(s3T" renders as
        // ")s3T".
        if (!enabled8) return text.replace('(', ')');
        return text;
    }

    @Override
    public abstract void compose(PclComposer composer);

    @Override
    public abstract String toString();
}
