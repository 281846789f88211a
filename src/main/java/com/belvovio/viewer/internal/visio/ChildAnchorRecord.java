/*
 * Holds an integer value together with a formula that is created in the constructor and never
 * replaced, so getUfe never returns null. A record counts as default only when the value is
 * Integer.MIN_VALUE and the formula is also default.
 */
package com.belvovio.viewer.internal.visio;

public class ChildAnchorRecord
{
    private int value;
    private Formula formula;

    public int getValue()
    {
        return this.value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }

    public Formula getUfe()
    {
        return this.formula;
    }

    public ChildAnchorRecord(int childAnchor)
    {
        this.value = childAnchor;
        this.formula = new Formula(Integer.MIN_VALUE, "", "");
    }

    boolean isDefault()
    {
        return this.value == Integer.MIN_VALUE && this.formula.isDefault();
    }

    @Override
    public boolean equals(Object obj)
    {
        // A null argument or any other type returns false, because instanceof is false in both
        // cases.
        if (!(obj instanceof ChildAnchorRecord)) return false;
        ChildAnchorRecord cell2 = (ChildAnchorRecord) obj;
        boolean flag = this.value == cell2.getValue();

        return flag && this.formula.equals(cell2.getUfe());
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }
}
