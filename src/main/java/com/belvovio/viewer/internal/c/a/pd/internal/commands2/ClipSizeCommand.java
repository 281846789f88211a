/*
 * Reads a numeric parameter from a clip-size escape and passes it unchanged to the composer's
 * graphics state, with no range check; toString rebuilds the escape from the same value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class ClipSizeCommand extends EscapeCommand {
    public static final String CODE = "*cE";
    public static final String CODE_TEMPLATE = "*c#E";
    private int value = 0;

    @Override
    public int measureString(String text) {
        // "*c3E" yields 3. An empty parameter such as "*cE" makes Integer.parseInt throw
        // NumberFormatException, where the clip-mode command maps it to 0.
        value = Integer.parseInt(text.substring(2, text.length() - 1));
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        composer.getGraphicsState().setClipSize(value);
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
