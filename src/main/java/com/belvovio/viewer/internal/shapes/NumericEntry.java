/*
 * Stores one named value as a formula string "val <n>", with n being the value times 100000, and
 * also keeps a separate cached double.
 */
package com.belvovio.viewer.internal.shapes;

public class NumericEntry extends Bounds {
    double cachedValue;

    NumericEntry(String name, String formula) {
        super(name, formula);
    }

    // The formula has the form "val <n>", where n is the value scaled by 100000.
    public double getValue() {
        if (formula != null) {
            if (formula.startsWith("val")) {
                // substring(4) skips "val" plus one separator character, so "val 150000" gives
                // "150000", which parses to 1.5; a non-numeric remainder yields 0.0.
                String s = formula.substring(4).trim();
                if (CharHexUtils.isNumeric(s))
                    return com.belvovio.viewer.internal.shapes.common.utils.NumberParser.parse(s) / 100000.0;
            }
        }
        return 0.0d;
    }

    public void setValue(double value) {
        // The int cast truncates, so 1.234567 becomes "val 123456". Values above about 21474.8
        // clamp to Integer.MAX_VALUE, and the formula changes only if it already starts with
        // "val".
        int ivalue = (int) (value * 100000.0);
        if (formula != null) {
            if (formula.startsWith("val"))
                formula = "val " + ivalue;
        }
    }

    double getCachedValue() {
        return cachedValue;
    }

    void setCachedValue(double d) {
        cachedValue = d;
    }

}
