package com.belvovio.viewer.internal.layout7;

/**
 * Implements optional StyleProperties value.
 */
final class OptionalValue implements Cloneable
{
    private StyleProperties2 value;
    
    /**
     * Performs a deep copy of the current object.
     *
     * @return The deep copy of the current object.
     */
    final OptionalValue deepCopy() {
        // The shallow clone starts out sharing value. It is replaced by a copy when set, and an
        // empty value stays empty.
        final OptionalValue optionalValue = (OptionalValue)this.memberwiseClone();
        if (this.value != null) {
            optionalValue.value = this.value.copy();
        }
        return optionalValue;
    }
    
    /**
     * Gets a value that indicates whether this value has been set.
     *
     * @return A value that indicates whether this value has been set.
     */
    public final boolean isEmpty() {
        return this.value == null;
    }
    
    /**
     * Gets the contained StyleProperties.
     *
     * @return The contained StyleProperties.
     */
    public final StyleProperties2 getValue() {
        return this.value;
    }
    
    /**
     * Sets the contained StyleProperties. A null value is ignored.
     *
     * @param value The StyleProperties to assign.
     */
    public final void setValue(final StyleProperties2 value) {
        // Null is ignored, so once set the value cannot be cleared here and isEmpty stays false.
        if (value == null) {
            return;
        }
        this.value = value;
    }
    
    /**
     * Creates a shallow copy of the current object.
     *
     * @return The shallow copy of the current object.
     */
    private Object memberwiseClone() {
        try {
            return this.clone();
        }
        catch (final CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not expected.
            throw new IllegalStateException(e);
        }
    }
}
