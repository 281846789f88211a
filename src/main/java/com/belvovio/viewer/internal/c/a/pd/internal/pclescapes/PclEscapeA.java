/*
 * Escape command that reads one digit and turns the composer's flag on for odd positive values and
 * off for all other values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclescapes;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;

public class PclEscapeA extends TextCommand {
    public static final String CODE = "%A";
    public static final String TEMPLATE = "%#A";

    private int alignment =-1;

    @Override
    public int measureString(String text) {
        // Only the character at index 1 is read, so "%1A" gives 1 and "%12A" also gives 1; a
        // non-digit there makes parseInt throw.
        alignment = Integer.parseInt(String.valueOf(text.charAt(1)));
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // For example, 1 and 3 set the flag, while 0, 2 and the initial -1 clear it.
        if (alignment > 0 && alignment % 2 == 1) {
            composer.setFlag(true);
        } else {
            composer.setFlag(false);
        }
    }

    @Override
    public String toString() {
        return escapeTag + TEMPLATE.replace("#", String.valueOf(alignment));
    }

    @Override
    public String getName() {
        return CODE;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }
}
