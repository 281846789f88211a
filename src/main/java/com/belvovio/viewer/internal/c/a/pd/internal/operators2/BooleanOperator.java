/*
 * Parses and writes the "*v#N" escape command, whose integer code sets the composer's source
 * transparency; measureString fills code, compose applies it, and toString rebuilds the text from
 * it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class BooleanOperator extends TextCommand {
    public static final String TOKEN = "*vN";
    public static final String PATTERN = "*v#N";

    private int code;

    public BooleanOperator() {

    }

    @Override
    public int measureString(String value) {
        // "*vN" is three characters with no digits and reads as code 0; longer text is parsed
        // between the prefix and the final letter, so "*v1N" gives 1.
        if (value.length() == 3) {
            this.code = 0;
        } else {
            code = Integer.parseInt(value.substring(2, value.length() - 1));
        }
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Code 0 makes the source transparent and 1 makes it opaque; any other code leaves the
        // composer unchanged.
        if (code == 0 || code == 1) {
            if (code == 0) {
                composer.setSourceTransparent(true);
            } else {
                composer.setSourceTransparent(false);
            }
        }
    }

    @Override
    public String toString() {
        if (enabled) {
            return escapeTag + PATTERN.replace("#", String.valueOf(code));
        }
        return "";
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
