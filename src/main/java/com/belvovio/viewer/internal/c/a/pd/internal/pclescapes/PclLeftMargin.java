/*
 * Escape command that parses a left-margin value and applies it to the cursor when in range,
 * converting it with toSpacing. It renders itself back using four decimals.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclescapes;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;

public class PclLeftMargin extends TextCommand {
    public static final String CODE = "*cL";
    public static final String TEMPLATE = "*c#L";

    private float leftMargin;

    @Override
    public int measureString(String text) {
        // Strips the two-character prefix and the closing L, so "*c10L" stores 10. Text that is
        // not a number makes parseFloat throw.
        leftMargin = Float.parseFloat(text.substring(2, text.length() - 1));
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Only values above -1 and below 32768 are applied; the margin goes through toSpacing, not
        // toPosition.
        if (leftMargin > -1 && leftMargin < 32768) {
            composer.getCursor().setLeftMargin(PCLCalculator.toSpacing(leftMargin));
        }
    }

    @Override
    public String toString() {
        String roundedLeftMargin = TextCommand.fourDecimalFormat.format(leftMargin);
        return escapeTag + TEMPLATE.replace("#",roundedLeftMargin);
    }

    @Override
    public String getName() {
        return CODE;
    }

    public float getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(float leftMargin) {
        this.leftMargin = leftMargin;
    }
}
