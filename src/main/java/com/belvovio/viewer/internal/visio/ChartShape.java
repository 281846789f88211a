/*
 * Pairs an integer value with a formula that every instance creates for itself, so getUfe never
 * returns null. Two shapes are equal only when both parts match, and a shape counts as default
 * when the value is 2 and the formula is default.
 */
package com.belvovio.viewer.internal.visio;

public class ChartShape
{
    private int value;

    public int getValue()
    {
        return this.value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }

    private Formula formula;

    public Formula getUfe()
    {
        return this.formula;
    }

    public ChartShape(int ChartShape)
    {
        this.value = ChartShape;
        this.formula = new Formula(Integer.MIN_VALUE, "", "");
    }

    boolean isDefault()
    {
        return this.value == 2 && this.formula.isDefault();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof ChartShape)) return false;
        ChartShape chartShape2 = (ChartShape) obj;
        boolean flag = this.value == chartShape2.getValue();

        return flag && this.formula.equals(chartShape2.getUfe());
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }
}
