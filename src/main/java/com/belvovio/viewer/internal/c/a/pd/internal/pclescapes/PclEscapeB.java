/*
 * Escape command that parses a bin number and passes it to the composer when it is below 4.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclescapes;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;

public class PclEscapeB extends TextCommand {
    public static final String CODE = "%B";
    public static final String TEMPLATE = "%#B";

    private int bin = 0;

    @Override
    public int measureString(String text) {
        // Takes everything between the first and last characters, so "%2B" gives 2 and "%12B"
        // gives 12.
        bin = Integer.parseInt(text.substring(1, text.length() - 1));
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // The only bound is the upper one: 4 and above are skipped, while 0 to 3 and negative
        // numbers are passed on.
        if (bin < 4) {
            composer.setBin(bin);
        }
    }

    @Override
    public String toString() {
        return escapeTag + TEMPLATE.replace("#", String.valueOf(bin));
    }

    @Override
    public String getName() {
        return CODE;
    }

    public int getBin() {
        return bin;
    }

    public void setBin(int bin) {
        this.bin = bin;
    }
}
