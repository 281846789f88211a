/*
 * Pairs a selection mode integer with a Formula. The value can be replaced through setValue, while
 * the formula object is created once and handed out by getUfe for callers to edit in place.
 */
package com.belvovio.viewer.internal.visio;

/** 
 <p class="aioken_classdescription">Contiene un valor de modo de selección junto con su fórmula.</p>*/
public class SelectMode
{
    private int value;
    private Formula formula;

    public SelectMode(int value)
    {
        this.value = value;
        this.formula = new Formula(SelectModeValue.UNDEFINED, "", "");
    }

    boolean isUndefined()
    {
        // A mode counts as undefined only if the value equals SelectModeValue.UNDEFINED and the
        // formula still reports its default state.
        return this.value == SelectModeValue.UNDEFINED && this.formula.isDefault();
    }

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

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj instanceof SelectMode)
        {
            SelectMode selectMode = (SelectMode) obj;

            // Equality needs both the integer value and the formula to match.
            result = this.value == selectMode.getValue() && this.formula.equals(selectMode.getUfe());
        }

        return result;
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }
}
