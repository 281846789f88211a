/*
 * Holds a copy count parsed from a "&p#X" escape. It extends TextCommand directly, so it has none
 * of the bracket-mode flag handling of the escape commands.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class CopiesCommand extends TextCommand {
    public static final String CODE = "&pX";
    public static final String CODE_TEMPLATE = "&p#X";
    private int copies;

    @Override
    public int measureString(String text) {
        // Unlike most sibling commands, the parsed count is also the return value: "&p3X" stores
        // and returns 3.
        copies = Integer.parseInt(text.substring(2, text.length() - 1));
        return copies;
    }

    @Override
    public void compose(PclComposer composer) {
        // Forwards the inherited getBytes() rather than anything built from the parsed count.
        composer.writeBytes(getBytes());
    }

    @Override
    public String toString() {
        return TextCommand.escapeTag + CODE_TEMPLATE.replace("#", String.valueOf(copies));
    }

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
