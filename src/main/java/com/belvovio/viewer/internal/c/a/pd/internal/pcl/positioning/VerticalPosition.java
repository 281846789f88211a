/*
 * Sets the page's vertical offset from a decipoint value. parse reads the float between the prefix
 * and the final letter, compose converts it with decipointsToUnits and stores it in the page
 * settings, and toString prints it with two decimals.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.positioning;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;

public class VerticalPosition extends TextCommand {
    public final static String CODE = "&lU";
    public final static String CODE_PATTERN = "&l#U";

    private float value;

    @Override
    public int parse(String pclText) {
        // A missing value, as in "&lU", gives Float.parseFloat an empty string, which throws
        // NumberFormatException.
        value = Float.parseFloat(pclText.substring(2, pclText.length() - 1));
        return 0;
    }

    @Override
    public void compose(PclComposer pcl) {
        pcl.getPageSettings().setVerticalOffset(PCLCalculator.decipointsToUnits(value));
    }

    public String toString() {
        String valueString = twoDecimalFormat.format(value);
        return escapeTag + CODE_PATTERN.replace("#", valueString);
    }

    @Override
    public String getCode() {
        return CODE;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
