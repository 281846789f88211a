/*
 * Holds one custom property: a name, an integer property type, and a CustomValue that starts as a
 * fresh instance, so callers can fill it in without setting one first.
 */
package com.belvovio.viewer.internal.visio;

public class CustomProp {

    private String name;

    private int propType;

    private CustomValue customValue = new CustomValue();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPropType() {
        return propType;
    }

    public void setPropType(int propType) {
        this.propType = propType;
    }

    public CustomValue getCustomValue() {
        return customValue;
    }

    public void setCustomValue(CustomValue customValue) {
        this.customValue = customValue;
    }
}
