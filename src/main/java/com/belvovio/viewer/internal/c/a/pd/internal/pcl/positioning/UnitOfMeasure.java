/*
 * Reads an integer unit-of-measure value between the two-character prefix and the final letter,
 * stores it as a float in the page settings, and prints it back in the "&u#D" pattern.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.positioning;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class UnitOfMeasure extends TextCommand {
    public final static String CODE = "&uD";
    public final static String CODE_PATTERN = "&u#D";

    private int value;

    @Override
    public int parse(String pclText) {
        value = Integer.parseInt(pclText.substring(2, pclText.length() - 1));
        return 0;
    }

    @Override
    public void compose(PclComposer pcl) {
        // No range check is made, so 0 or a negative value is stored as given.
        pcl.getPageSettings().setUnitOfMeasure((float) value);
    }

    public String toString() {
        return escapeTag + CODE_PATTERN.replace("#", String.valueOf(value));
    }

    @Override
    public String getCode() {
        return CODE;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
