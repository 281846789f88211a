package com.belvovio.viewer.internal.c.a.pd.internal.pageattributes;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * The right margin command (&aM). Right margin column number.
 */
public class RightMarginCommand extends TextCommand {

    public static final String CODE = "&aM";
    public static final String CODE_TEMPLATE = "&a#M";

    /**
     * -10 stands for "not set". compose ignores any negative value, so the context's right margin
     * stays unchanged until a real column is parsed or set.
     */
    private int value = -10;

    @Override
    public int measureString(String string) {
        // Only whole integers are accepted here. For example, "&a80M" gives 80.
        value = Integer.parseInt(string.substring(2, string.length() - 1));
        return 0; // command of 0 length (termination)
    }

    @Override
    public void compose(PclComposer composer) {
        // Column 0 and above are applied, and every negative value is ignored.
        if (value > -1) {
            composer.getContext().setRightMargin(value);
        }
    }

    @Override
    public String toString() {
        return escapeTag + CODE_TEMPLATE.replace("#", String.valueOf(value));
    }

    /**
     * Gets the name of command.
     *
     * @return the name of command.
     */
    @Override
    public String getName() {
        return CODE;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
