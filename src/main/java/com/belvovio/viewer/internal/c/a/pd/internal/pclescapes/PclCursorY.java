/*
 * Escape command that parses a vertical cursor position, applies it to the composer's cursor when
 * in range, and renders itself through TEMPLATE using two decimals.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclescapes;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;

public class PclCursorY extends TextCommand {
    public static final String CODE = "*\u0441Y";
    public static final String TEMPLATE = "*c#Y";

    private float cursorY;

    @Override
    public int measureString(String text) {
        // Strips the two-character prefix and the closing letter, so "*c300Y" stores 300. Text
        // that is not a number makes parseFloat throw.
        this.cursorY = Float.parseFloat(text.substring(2, text.length() - 1));
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Values at or below -1, or at or above 32768, are ignored, leaving cursor Y unchanged.
        if (this.cursorY > -1 && this.cursorY < 32768) {
            composer.getCursor().setY(PCLCalculator.toPosition(this.cursorY));
        }
    }

    @Override
    public String toString() {
        String roundedCursorY = TextCommand.twoDecimalFormat.format(this.cursorY);
        return escapeTag + TEMPLATE.replace("#", roundedCursorY);
    }

    @Override
    public String getName() {
        return CODE;
    }

    public float getCursorY() {
        return cursorY;
    }

    public void setCursorY(float cursorY) {
        this.cursorY = cursorY;
    }
}
