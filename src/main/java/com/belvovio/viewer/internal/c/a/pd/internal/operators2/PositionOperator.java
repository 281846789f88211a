/*
 * Parses and writes the "*p#R" escape command, which anchors the pattern reference point to the
 * current page position.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class PositionOperator extends TextCommand {
    public static final String TOKEN = "*pR";
    public static final String PATTERN = "*p#R";

    private int code;

    public PositionOperator() {

    }

    @Override
    public int measureString(String value) {
        code = Integer.parseInt(value.substring(2, value.length() - 1));
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Codes 0 and 1 both copy the current page x and y into the pattern state as its reference
        // point; any other code does nothing.
        if (code >= 0 && code <= 1) {
            composer.getPatternState().setReferencePoint(composer.getPageState().getPosition().x, composer.getPageState().getPosition().y);
            // Code 0 also copies the page rotation into the pattern state, but only when it is
            // non-zero, so a rotation of 0 leaves the pattern state's rotation as it was.
            if (code == 0 && composer.getPageState().getRotation() != 0) {
                composer.getPatternState().setRotation(composer.getPageState().getRotation());
            }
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
