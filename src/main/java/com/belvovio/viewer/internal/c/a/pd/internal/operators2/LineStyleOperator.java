/*
 * Parses and writes the "*v#T" escape command, whose code selects one of the PatternType values in
 * the composer's pattern state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.core.engine.pd.internal.pclpage.PatternType;

public class LineStyleOperator extends TextCommand{

    public static final String TOKEN = "*vT";
    public static final String PATTERN = "*v#T";

    private int code;

    public LineStyleOperator() {

    }

    @Override
    public int measureString(String value) {
        String str = value.substring(2, value.length() - 1);
        // An empty digit field, as in "*vT", reads as 0, so the bare command selects the first
        // PatternType value.
        if (str.length() > 0) {
            code = Integer.parseInt(str);
        } else {
            code = 0;
        }
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // The code indexes PatternType.getValues(), so only 0 to 4 select a pattern and any other
        // code leaves the selection unchanged.
        if (code  >= 0 &&
                code  < 5) {
            composer.getPatternState().selectPattern(PatternType.getValues()[code]);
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
