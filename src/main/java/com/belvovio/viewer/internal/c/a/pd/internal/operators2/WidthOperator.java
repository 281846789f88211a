/*
 * Parses and writes the "*c#G" escape command, whose code becomes the pattern id in the composer's
 * pattern state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class WidthOperator extends TextCommand {
    public static final String TOKEN = "*cG";
    public static final String PATTERN = "*c#G";

    private int code;

    public WidthOperator() {

    }

    @Override
    public int measureString(String value) {
        // The digits between the prefix and the final letter are parsed, so "*c12G" gives 12; a
        // command with no digits makes Integer.parseInt throw NumberFormatException.
        this.code = Integer.parseInt(value.substring(2, value.length() - 1));
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Only ids 1 to 0x7FFF are set, so 0 is ignored here while CompositeOperator's g parameter
        // accepts it.
        if (code > 0 && code < 0x8000) {
            composer.getPatternState().setPatternId(code);
        }
    }

    @Override
    public String toString() {
        return escapeTag + PATTERN.replace("#", String.valueOf(code));
    }

    @Override
    public String getName() {
        return TOKEN;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int value) {
        code = value;
    }
}
