/*
 * Holds an int value with a Formula label that the constructor always creates fresh from
 * Integer.MIN_VALUE and two empty strings.
 */
package com.belvovio.viewer.internal.visio;

public class LabeledInt {
    private int value;
    private Formula label;

    public LabeledInt(int value) {
        this.value = value;
        // Only the value comes from the caller. getUfe hands out this same label object, so
        // callers edit it in place.
        this.label = new Formula(Integer.MIN_VALUE, "", "");
    }

    boolean isDefault() {
        // Default only while the value is Integer.MIN_VALUE and the label reports itself default.
        return this.value == Integer.MIN_VALUE && this.label.isDefault();
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public Formula getUfe() {
        return this.label;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof LabeledInt) {
            LabeledInt ltmp = (LabeledInt) obj;
            // Null or any other type gives false. Otherwise both the int and the label (via
            // Formula.equals) must match.
            result = (this.value == ltmp.getValue() && this.label.equals(ltmp.getUfe()));
        }
        return result;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
