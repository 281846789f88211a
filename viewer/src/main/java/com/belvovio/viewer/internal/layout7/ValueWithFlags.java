/*
 * Holds a double with two flags, locked and defaulted, under these rules: create marks the value
 * defaulted, setValue clears both flags, setLocked(true) clears defaulted, and isSet reports
 * whether either flag is on.
 */
package com.belvovio.viewer.internal.layout7;

final class ValueWithFlags implements Cloneable {
    private double value;
    private boolean isLocked;
    private boolean isDefaulted;

    private ValueWithFlags() {
    }

    static ValueWithFlags create(double value) {
        ValueWithFlags result = new ValueWithFlags();
        result.value = value;
        // The new value starts defaulted and unlocked, so isSet is true.
        result.markDefaulted(true);
        return result;
    }

    final ValueWithFlags copy() {
        // All fields are primitives, so the shallow clone shares nothing.
        return (ValueWithFlags) memberwiseClone();
    }

    final double getValue() {
        return this.value;
    }

    /**
     * An explicitly set value has neither flag, so isSet returns false until a flag is set again.
     */
    final void setValue(double value) {
        this.value = value;
        this.isLocked = false;
        this.isDefaulted = false;
    }

    final boolean isLocked() {
        return this.isLocked;
    }

    final void setLocked(boolean value) {
        this.isLocked = value;
        // Locked and defaulted are never both true after this call.
        if (this.isLocked) {
            this.isDefaulted = false;
        }
    }

    final boolean isDefaulted() {
        return this.isDefaulted;
    }

    private void markDefaulted(boolean value) {
        this.isDefaulted = true;
        this.isLocked = false;
    }

    final boolean isSet() {
        if (this.isDefaulted || this.isLocked) {
            return true;
        }
        return false;
    }

    private Object memberwiseClone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
