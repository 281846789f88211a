/*
 * Parses and writes the "*c#W" escape command, whose value decides whether a pattern is defined
 * from the command's bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class ScaleOperator extends TextCommand {
    public static final String TOKEN = "*cW";
    public static final String PATTERN = "*c#W";

    private int code;

    public ScaleOperator() {

    }

    @Override
    public int measureString(String value) {
        // Unlike most commands here, the parsed value is also returned, so "*c8W" returns 8;
        // CompositeOperator returns its w value the same way.
        code = Integer.parseInt(value.substring(2, value.length() - 1));
        return code;
    }

    @Override
    public void compose(PclComposer composer) {
        // Only 1 to 0x7FFF defines a pattern from getBytes(); 0, negatives and larger values are
        // ignored.
        if (code > 0 && code < 0x8000) {
            composer.getPatternState().definePattern(getBytes());
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(escapeTag);
        builder.append(PATTERN.replace("#", String.valueOf(code)));
        return builder.toString();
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
