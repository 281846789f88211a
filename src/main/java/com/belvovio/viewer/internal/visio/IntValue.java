/*
 * Holds an int cell value together with a Formula, with Integer.MIN_VALUE as the unset marker;
 * equality compares both the number and the formula.
 */
package com.belvovio.viewer.internal.visio;

public class IntValue {
    private int value;

    private Formula unit;

    public IntValue(int value) {
        this.value = value;
        unit = new Formula(Integer.MIN_VALUE, "", "");
    }

    boolean isDefault() {
        // Reports unset only while the value is still the Integer.MIN_VALUE given by the default
        // constructor call and the formula reports its own default state.
        return this.value == -2147483648 && this.unit.isDefault();
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public Formula getUfe() {
        return this.unit;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof IntValue) {
            IntValue objValue = (IntValue) o;
            result = this.value == objValue.getValue() && this.unit.equals(objValue.getUfe());
        }

        return result;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
