package com.belvovio.viewer.internal.c.a.pd.internal.pageattributes;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * The top margin command (&lE). Top margin line number (from the top of page).
 */
public class TopMarginCommand extends TextCommand {

    public static final String CODE = "&lE";
    public static final String CODE_TEMPLATE = "&l#E";

    private int value;

    @Override
    public int measureString(String string) {
        // A bare "&lE" carries no number and is read as line 0 instead of being parsed.
        if (string.length() == 3) {
            value = 0;
        } else {
            String symbolValue = string.substring(2, string.length() - 1);
            if (symbolValue.indexOf('.') > -1) {
                // A decimal value is cut toward zero by the cast. For example, "&l2.7E" gives 2
                // and "&l-2.7E" gives -2.
                value = (int) Float.parseFloat(symbolValue);
            } else {
                value = Integer.parseInt(symbolValue);
            }
        }
        return 0; // command of 0 length (termination)
    }

    @Override
    public void compose(PclComposer composer) {
        // This is applied with no range check, unlike the right margin, so 0 and negative lines
        // reach the context too.
        composer.getContext().setTopMargin(value);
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
