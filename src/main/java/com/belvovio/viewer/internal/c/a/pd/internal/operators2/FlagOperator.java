/*
 * Parses and writes the "*v#O" escape command, whose code switches pattern transparency in the
 * composer's pattern state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class FlagOperator extends TextCommand {
    public static final String TOKEN = "*vO";
    public static final String PATTERN = "*v#O";

    private int code;

    public FlagOperator() {

    }

    @Override
    public int measureString(String value) {
        // The digits between the prefix and the final letter must form an integer, so "*v0O" gives
        // 0; with none, as in "*vO", Integer.parseInt throws NumberFormatException.
        code = Integer.parseInt(value.substring(2, value.length() - 1));
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Only code 0 makes the pattern transparent; every other value, negatives included, makes
        // it opaque.
        if (code == 0) {
            composer.getPatternState().setPatternTransparent(true);
        } else {
            composer.getPatternState().setPatternTransparent(false);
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
