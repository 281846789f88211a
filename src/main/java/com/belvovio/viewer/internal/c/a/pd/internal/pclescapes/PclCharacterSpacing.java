/*
 * Escape command that parses a character-spacing value from text such as "*c2.5K" and applies it
 * to the composer's cursor when it is in range. It writes itself back out through TEMPLATE using
 * four decimals.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclescapes;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;

public class PclCharacterSpacing extends TextCommand {
    public static final String CODE = "*cK";
    public static final String TEMPLATE = "*c#K";

    private float spacing;

    @Override
    public int measureString(String text) {
        // Drops the two-character prefix and the closing letter, so "*c2.5K" stores 2.5. Text that
        // is not a number makes parseFloat throw.
        spacing = Float.parseFloat(text.substring(2, text.length() - 1));
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Only values above -1 and below 32768 reach the cursor; others leave its spacing
        // unchanged.
        if (spacing > -1 && spacing < 32768) {
            composer.getCursor().setSpacing(PCLCalculator.toSpacing(spacing));
        }
    }

    @Override
    public String toString() {
        String roundedSpacing = TextCommand.fourDecimalFormat.format(this.spacing);
        return escapeTag + TEMPLATE.replace("#", roundedSpacing);
    }

    @Override
    public String getName() {
        return CODE;
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }
}
