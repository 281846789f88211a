/*
 * Handles a font-name escape that keeps only its bracket. measureString records '(' or ')' as the
 * enabled flag, and compose writes the composer's font-name marker text with that flag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.pdf.internal.exceptions.CommandFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class FontNameCommand extends EscapeCommand {
    public static final String CODE = "(3@";
    public static final String CODE_TEMPLATE = "(#@";

    @Override
    public int measureString(String text) {
        if (text.startsWith("(") || text.startsWith(")")) {
        } else {
            throw new CommandFormatException(text.substring(0, 0));
        }
        enabled8 = text.charAt(0) != ')';
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        composer.writeText(PclComposer.FONT_NAME_MARKER, enabled8);
    }

    @Override
    public String toString() {
        // Digits in the parsed text are not stored, so output always uses the fixed CODE, with ')'
        // restored by applyMode when the flag is off.
        return applyMode(TextCommand.escapeTag
                + CODE);
    }

    @Override
    public String getName() {
        return CODE;
    }
}
