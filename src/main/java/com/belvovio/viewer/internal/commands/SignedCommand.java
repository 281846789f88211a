/*
 * Base for commands that come in a '(' and a ')' form. positive records which bracket was seen,
 * parseSign derives it from an "(s" or ")s" prefix, and applySign turns '(' into ')' in generated
 * text when the flag is false.
 */
package com.belvovio.viewer.internal.commands;

import com.belvovio.viewer.internal.labels.Label;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

abstract class SignedCommand extends AbstractToken {
    /**
     * Defaults to true, so a subclass that never parses a sign behaves as the '(' form.
     */
    boolean positive = true;

    public boolean isPositive() {
        return positive;
    }

    // a leading ')' marks the command as not positive
    void parseSign(String commandCode) {
        // Any other prefix is rejected by throwing Label with the code's first character.
        if (Strings.startsWith(commandCode, "(s") || Strings.startsWith(commandCode, ")s"))
            positive = commandCode.charAt(0) != ')';
        else
            throw new Label(Strings.substring(commandCode, 0, 1));
    }

    /**
     * It only swaps '(' for ')', so templates passed in must be written in the '(' form.
     */
    String applySign(String commandCode) {
        if (!positive)
            return Strings.replaceChar(commandCode, '(', ')');
        else
            return commandCode;
    }
}
