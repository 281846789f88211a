/*
 * Holds an integer value together with a formula Measure and a themed flag, and reports whether
 * the pair is unset or theme-driven.
 */
package com.belvovio.viewer.internal.visio;

public class FormulaValue
{
    private int value;
    private Measure formula;
    private boolean themed = false;
    
    public FormulaValue(int value)
    {
        this.value = value;
        // Integer.MIN_VALUE and empty strings mark the formula as unset.
        this.formula = new Measure(Integer.MIN_VALUE, "", "");
    }

    boolean isDefault()
    {
        // Unset only when the value is Integer.MIN_VALUE, the formula reports default and the
        // themed flag is off.
        return this.value == Integer.MIN_VALUE && this.formula.isDefault() && !themed;
    }

    public boolean isThemeValue()
    {
        // Either the explicit flag or a formula text of exactly THEMEVAL() counts as a theme
        // value.
        return themed || "THEMEVAL()".equals(formula.getText());
    }

    public void setThemed(boolean themed)
    {
        this.themed = themed;
    }

    public int getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }

    public Measure getUfe()
    {
        return formula;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj instanceof FormulaValue)
        {
            FormulaValue other = (FormulaValue)obj;            
            // Compares the value and the formula only; the themed flag plays no part in equality.
            result = this.value == other.getValue() && this.formula.equals(other.getUfe());
        }
        return result;
    }    
                    
    @Override
    public int hashCode()
    {
        return super.hashCode();
    }
}
