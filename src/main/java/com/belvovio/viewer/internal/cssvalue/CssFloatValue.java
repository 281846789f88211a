/*
 * Holds a CSS number with type code 42 and returns it from getFloatValue.
 */
package com.belvovio.viewer.internal.cssvalue;

public class CssFloatValue extends AbstractCssValue {
    private float value;
    private String unit;

    public CssFloatValue(CssTerm owner, float value, String unit) {
        super((short) 42, owner);
        this.value = value;
        this.unit = unit;
    }

    @Override
    public float getFloatValue() {
        return value;
    }
}
