/*
 * Wraps an int cell value and its Formula, reports the unset state and compares two instances by
 * both parts.
 */
package com.belvovio.viewer.internal.visio;

public class NumericValue {

    private int value;
    private Formula details;

    public NumericValue(int value) {
        this.value = value;
        details = new Formula(Integer.MIN_VALUE, "", "");
    }

    boolean isDefault() {
        return value == Integer.MIN_VALUE && details.isDefault();
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * The returned Formula is this instance's own, so changing it affects isDefault and equals.
     */
    public Formula getUfe() {
        return details;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;

        // A NumericValue equals only another NumericValue whose value and Formula both match.
        if (o instanceof NumericValue) {
            NumericValue tmp = (NumericValue) o;
            equal = (value == tmp.getValue() && details.equals(tmp.getUfe()));
        }

        return equal;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
