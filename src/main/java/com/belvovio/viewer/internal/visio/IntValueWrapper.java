package com.belvovio.viewer.internal.visio;

/**
 * Represents an Int Value with optional type and Ufe attributes.
 */
public class IntValueWrapper {
    private int value;
    private Formula text;

    public IntValueWrapper(int initialValue) {
        this.value = initialValue;
        // The formula starts with an unset number and empty texts, so a new instance is default
        // only if initialValue is Integer.MIN_VALUE.
        this.text = new Formula(Integer.MIN_VALUE, "", "");
    }

    /**
     * Check values of fields for default values.
     */
    boolean isDefault() {
        return this.value == Integer.MIN_VALUE && this.text.isDefault();
    }

    /**
     * Gets the value of the element.
     */
    public int getValue() {
        return value;
    }

    /**
     * Sets the value of the element.
     */
    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Gets the value of the Ufe attribute.
     */
    public Formula getUfe() {
        return text;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj instanceof IntValueWrapper) {
            IntValueWrapper item = (IntValueWrapper) obj;

            // Equal when the numbers match and the formulas compare equal.
            result = value == item.getValue() && text.equals(item.getUfe());
        }

        return result;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
