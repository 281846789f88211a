/*
 * Escape command that parses a horizontal cursor position, applies it to the composer's cursor
 * when in range, and renders itself through TEMPLATE using two decimals.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclescapes;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;

public class PclCursorX extends TextCommand {
    public static final String CODE = "*\u0441X";
    public static final String TEMPLATE = "*c#X";

    private float cursorX;

    @Override
    public int measureString(String text) {
        // Strips the two-character prefix and the closing letter, so "*c150X" stores 150. Text
        // that is not a number makes parseFloat throw.
        this.cursorX = Float.parseFloat(text.substring(2, text.length() - 1));
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Values at or below -1, or at or above 32768, are ignored, leaving cursor X unchanged.
        if (this.cursorX > -1 && this.cursorX < 32768) {
            composer.getCursor().setX(PCLCalculator.toPosition(this.cursorX));
        }
    }

    @Override
    public String toString() {
        String roundedCursorX = TextCommand.twoDecimalFormat.format(this.cursorX);
        return escapeTag + TEMPLATE.replace("#", roundedCursorX);
    }

    @Override
    public String getName() {
        return CODE;
    }

    public float getCursorX() {
        return cursorX;
    }

    public void setCursorX(float cursorX) {
        this.cursorX = cursorX;
    }
}
