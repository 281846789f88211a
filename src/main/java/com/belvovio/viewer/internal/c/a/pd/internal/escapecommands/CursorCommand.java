/*
 * Parses an action number from a cursor command and moves the composer's cursor to its origin for
 * 0 or to its end for 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.escapecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class CursorCommand extends TextCommand {
    /**
     * The command's code
     */
    public static final String CODE = "*pP";
    public static final String TEMPLATE = "*p#P";
    /**
     * Starts at -1, so compose does nothing until measureString stores an action; any value other
     * than 0 or 1 is also ignored.
     */
    private int action = -1;

    @Override
    public int measureString(String text) {
        // Drops the two leading characters and the trailing letter before parsing, so "*p1P"
        // leaves "1".
        text = text.substring(2, text.length() - 1);
        action = Integer.parseInt(text);

        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        if (action == 0) {
            composer.moveCursorToOrigin();
        } else if (action == 1) {
            composer.moveCursorToEnd();
        }
    }

    /**
     * Returns string representation.
     */
    @Override
    public String toString() {
        return escapeTag + TEMPLATE.replace("#", String.valueOf(action));
    }

    /**
     * Gets the command name.
     */
    @Override
    public String getName() {
        return CODE;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
