/*
 * Stores a double together with a Measure formula whose first argument is the unit code given at
 * construction. The constructor rescales the raw value for some codes, and equals compares rounded
 * values and formulas. deepClone rebuilds a copy without running that rescaling again.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.util.DeepCloneable;
import com.belvovio.viewer.internal.visio.common.util.NumberRounder;
import com.belvovio.viewer.internal.pdf.objects3.UnitConverter;

/**
 * Represents measured value
 */
public class MeasureValue implements DeepCloneable {

    private double value;
    private Measure formula;

    private boolean themeFlag;

    /**
     * Initializes MeasureValue
     */
    public MeasureValue(double value, int measure) {
        this.value = value;
        this.formula = new Measure(measure, "", "");

        // Normalize the value according to the unit code
        switch (measure) {
            // Worked examples: code 66 turns 24 into 2, code 70 turns 50.8 into 2 and code 71
            // turns 0.0254 into 1. Codes not listed, including Integer.MIN_VALUE, leave the value
            // as given, which keeps the -Double.MAX_VALUE sentinel intact.
            case 49:
            case 50:
                this.value = UnitConverter.convert(this.value);

                break;
            case 66:
            case 67:
                this.value /= 12;

                break;
            case 69:
                this.value /= 2.54;

                break;
            case 70:
                this.value /= 25.4;

                break;
            case 71:
                this.value = ((this.value / 25.4) * 1000);

                break;
            case 72:
                this.value = ((this.value / 25.4) * 1000 * 1000);

                break;
        }
    }

    /**
     * Initializes MeasureValue
     */
    public MeasureValue() {
    }

    /**
     * True only for the sentinel value, a default formula and an unset theme flag.
     */
    boolean isDefault() {
        return this.value == -1.7976931348623157E308 && this.getFormula().isDefault() && !this.themeFlag;
    }

    /**
     * Gets stored value
     */
    public double getValue() {
        return this.value;
    }

    /**
     * Sets value
     */
    public void setValue(double value) {
        this.value = value;
    }

    /**
     * Indicates that value is theme value
     */
    public boolean isThemeValue() {
        // The null check covers objects made with the no-argument constructor, whose formula stays
        // null until it is set.
        return this.themeFlag || (this.formula != null && "THEMEVAL()".equals(this.formula.getText()));
    }

    /**
     * Set themeValue flag
     */
    public void setThemeFlag(boolean value) {
        this.themeFlag = value;
    }

    /**
     * Gets formula text definition
     */
    public Measure getFormula() {
        return this.formula;
    }

    /**
     * Sets formula text definition
     */
    public void setFormula(Measure formula) {
        this.formula = formula;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof MeasureValue) {
            MeasureValue measureValue = (MeasureValue) obj;
            // Each value is rounded by NumberRounder to 5 places before comparing, and the
            // formulas must also match; themeFlag is not compared.
            result = NumberRounder.round(this.value, 5) == NumberRounder.round(measureValue.getValue(), 5) && this.getFormula().equals(measureValue.getFormula());
        }
        return result;
    }


    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Object deepClone() throws Exception {
        // Built with the no-argument constructor so the already rescaled value is copied as it is
        // and not divided again.
        MeasureValue clone = new MeasureValue();
        clone.setValue(this.value);
        clone.formula = new Measure();
        clone.setFormula((Measure) this.formula.deepClone());
        clone.setThemeFlag(this.themeFlag);
        return clone;
    }

}
