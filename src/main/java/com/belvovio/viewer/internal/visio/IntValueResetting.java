package com.belvovio.viewer.internal.visio;

/**
 * Represents element with Int Value and optional attributes.
 */
public class IntValueResetting {
    private int value;
    private Formula text;

    /**
     * The formula starts with an unset number and empty texts, so a new instance is default only
     * if initialValue is Integer.MIN_VALUE.
     */
    public IntValueResetting(int initialValue) {
        this.value = initialValue;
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
        // Setting the number discards any formula and puts back an empty one, so value and formula
        // never disagree after this call.
        this.value = value;
        this.text = new Formula(Integer.MIN_VALUE, "", "");
    }

    /**
     * Gets a value that defines the exact value or formula of an element.
     */
    public Formula getUfe() {
        return text;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj instanceof IntValueResetting) {
            IntValueResetting item = (IntValueResetting) obj;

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
