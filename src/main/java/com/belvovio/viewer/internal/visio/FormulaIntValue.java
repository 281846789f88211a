package com.belvovio.viewer.internal.visio;

/**
 * Represents array contains both value and text representations of formula calculations for every formula parameters for integer type.
 */
public class FormulaIntValue {

    private int value;
    private Measure formula;

    /**
     * The formula is created here and has no setter, so getFormula never returns null and equals
     * can dereference it.
     */
    public FormulaIntValue(int value) {
        this.value = value;
        this.formula = new Measure(Integer.MIN_VALUE, "", "");
    }

    boolean isDefault() {
        // Default only while the value is still Integer.MIN_VALUE and the formula reports default.
        return this.value == Integer.MIN_VALUE && this.formula.isDefault();
    }

    /**
     * Gets value
     */
    public int getValue() {
        return this.value;
    }

    /**
     * Sets value
     */
    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Gets formula describing calculations applied on given field
     */
    public Measure getFormula() {
        return this.formula;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj instanceof FormulaIntValue) {
            FormulaIntValue formulaIntValue = (FormulaIntValue) obj;
            // Exact int comparison, plus equality of the formulas.
            result = this.value == formulaIntValue.getValue() && this.formula.equals(formulaIntValue.getFormula());
        }

        return result;
    }

    @Override
    public int hashCode() {
        return this.value;
    }
}
