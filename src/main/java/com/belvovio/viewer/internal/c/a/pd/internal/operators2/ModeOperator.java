/*
 * Parses and writes the "*c#Q" escape command, whose code picks one action on the composer's
 * pattern state: deleting patterns or marking the current one temporary or permanent. It performs
 * the same actions as the q parameter of CompositeOperator.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class ModeOperator extends TextCommand {
    public static final String TOKEN = "*cQ";
    public static final String PATTERN = "*c#Q";

    private int code;

    public ModeOperator() {

    }

    @Override
    public int measureString(String code) {
        // The parameter is named code and shadows the field, so the field is assigned through
        // this.
        this.code = Integer.parseInt(code.substring(2, code.length() - 1));
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // 0 deletes all patterns, 1 the temporary ones and 2 the current one; 4 marks the current
        // pattern temporary and 5 permanent; 3 and any other code do nothing.
        switch (code) {
            case 0:
                composer.getPatternState().deleteAllPatterns();
                break;
            case 1:
                composer.getPatternState().deleteTemporaryPatterns();
                break;
            case 2:
                composer.getPatternState().deleteCurrentPattern();
                break;
            case 4:
                composer.getPatternState().setCurrentPatternTemporary(true);
                break;
            case 5:
                composer.getPatternState().setCurrentPatternTemporary(false);
                break;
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
