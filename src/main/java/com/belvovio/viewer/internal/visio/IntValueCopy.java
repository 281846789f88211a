/*
 * Holds an int plus a Formula in the same way as IntValue, with Integer.MIN_VALUE as the unset
 * marker, and adds deepClone, which builds a separate instance whose formula comes from
 * Formula.deepClone.
 */
package com.belvovio.viewer.internal.visio;

public class IntValueCopy {
    private int value;
    private Formula unit;

    public IntValueCopy(int value) {
        this.value = value;
        this.unit = new Formula(-2147483648, "", "");
    }

    boolean isDefault() {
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
        if (o instanceof IntValueCopy) {
            IntValueCopy objValue = (IntValueCopy) o;
            result = this.value == objValue.getValue() && this.unit.equals(objValue.getUfe());
        }

        return result;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Starts from a fresh instance, replaces its formula with the result of this formula's
     * deepClone and copies the int; any exception from Formula.deepClone reaches the caller.
     */
    public Object deepClone() throws Exception {
        IntValueCopy obj = new IntValueCopy(Integer.MIN_VALUE);
        obj.unit = new Formula(Integer.MIN_VALUE, "", "");
        obj.unit = (Formula)this.unit.deepClone();
        obj.value = this.value;
        return obj;
    }
}
