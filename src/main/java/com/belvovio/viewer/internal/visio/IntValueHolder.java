package com.belvovio.viewer.internal.visio;

/**
 * Represents element with Int Value and optional attributes.
 */
public class IntValueHolder {
    private int value;
    private Formula text;

    public IntValueHolder(int initialValue) {
        this.value = initialValue;
        // The formula starts with an unset number and empty texts.
        this.text = new Formula(Integer.MIN_VALUE, "", "");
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
     * Gets a value that defines the exact value or formula of an element.
     */
    public Formula getUfe() {
        return text;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj instanceof IntValueHolder) {
            IntValueHolder item = (IntValueHolder) obj;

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
