/*
 * Selects a font from a paint object kept in the graphics state. The object is keyed by the
 * numeric parameter of a "(#X" or ")#X" escape, and the bracket is passed along as the enabled
 * flag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.pdf.internal.exceptions.CommandFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PaintObject;

public class FontIdCommand extends EscapeCommand {
    public static final String CODE = "(X";
    public static final String CODE_TEMPLATE = "(#X";
    private int value = -1;

    @Override
    public int measureString(String text) {
        // Checks only the first character, since this escape has no 's' after the bracket and so
        // cannot use parseMode.
        if (text.startsWith("(") || text.startsWith(")")) {
        } else {
            throw new CommandFormatException(text.substring(0, 0));
        }
        // ")" clears the flag and "(" sets it, so a reused instance follows the form last parsed.
        enabled8 = text.charAt(0) != ')';
        // Skips just the bracket and the final letter: "(10X" yields 10.
        value = Integer.parseInt(text.substring(1, text.length() - 1));
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Values of -1 and below, or 32768 and above, are ignored, which also covers the initial
        // -1 when nothing was parsed.
        if (value <= -1 || value >= 32768) return;
        PaintObject obj = composer.getGraphicsState().getPaintObjectAt(value).toPaintObject();
        composer.getFontState().setFont(obj, enabled8);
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
