/*
 * Turns underlining off in the composer. The escape takes no parameter, so measureString ignores
 * its text and returns 0, and toString always renders the fixed CODE.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class UnderlineOffCommand extends EscapeCommand {
    public static final String CODE = "&d@";
    public static final String CODE_TEMPLATE = "&d@";

    @Override
    public int measureString(String text) {
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        composer.setUnderline(false);

    }

    @Override
    public String toString() {
        return TextCommand.escapeTag + CODE;
    }

    @Override
    public String getName() {
        return CODE;
    }
}
