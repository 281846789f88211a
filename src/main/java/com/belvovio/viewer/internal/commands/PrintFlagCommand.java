/*
 * Handles "(sP" and ")sP". parse reads the sign and an optional integer, and applying passes a
 * print mode to the font selection for the signed side: false when the value is 1, true otherwise.
 */
package com.belvovio.viewer.internal.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class PrintFlagCommand extends SignedCommand {
    private int value = 0;

    @Override
    public String code() {
        return "(sP";
    }

    @Override
    public int parse(String commandCode) {
        parseSign(commandCode);
        // A code of three characters or fewer, such as "(sP", has no number and yields 0.
        if (commandCode.length() > 3)
            value = IntFormatter.parse(Strings.substring(commandCode, 2, commandCode.length() - 1 - 2));
        else
            value = 0;
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // Any value other than 1, including 0 from a code without a number, gives true.
        boolean mode = true;
        if (value == 1)
            mode = false;
        contentHost.getFontSelection().setPrintMode(mode, positive);
    }

    @Override
    public String toString() {
        return applySign(Strings.concatAll(new String[]{AbstractToken.emptyText,
                Strings.replace("(s#P", "#", IntFormatter.format(value))}));
    }
}
