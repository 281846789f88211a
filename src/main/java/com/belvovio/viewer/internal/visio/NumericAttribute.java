/*
 * Holds an int cell value together with a Formula, and can test for the unset state, compare
 * instances by content and produce a deep copy. Integer.MIN_VALUE marks the value as unset.
 */
package com.belvovio.viewer.internal.visio;

public class NumericAttribute implements com.belvovio.viewer.internal.visio.common.system.DeepCloneable, Cloneable  {

    private int value;
    private Formula details;

    public NumericAttribute(int value) {
        this.value = value;
        // Each constructor call creates its own Formula.
        details = new Formula(Integer.MIN_VALUE, "", "");
    }

    boolean isDefault() {
        // Example: new NumericAttribute(5).isDefault() returns false without consulting the
        // Formula.
        return value == Integer.MIN_VALUE && details.isDefault();
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public Formula getUfe() {
        return details;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;

        if (o instanceof NumericAttribute) {
            NumericAttribute tmp = (NumericAttribute) o;
            equal = (value == tmp.getValue() && details.equals(tmp.getUfe()));
        }

        return equal;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Object deepClone() throws Exception {

        final Object copy = this.memberwiseClone();

        DeepClonerImplementer.deepCloneFields(copy);

        return copy;
    }

    protected Object memberwiseClone() {
        try {
            // Implementing Cloneable lets Object.clone succeed, so the catch only satisfies the
            // checked signature.
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
