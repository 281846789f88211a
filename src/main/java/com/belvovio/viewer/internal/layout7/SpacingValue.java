/*
 * Holds a spacing mode and an amount in which mode 2 and a zero amount go together: setting mode 2
 * clears the amount, setting amount 0 switches to mode 2, and a nonzero amount moves mode 2 to
 * mode 0. Each setter calls beforeModify before changing state. Equality and the hash use both
 * fields, and next returns a field-by-field clone.
 */
package com.belvovio.viewer.internal.layout7;

/**
 * Spacing value.
 */
final class SpacingValue extends ModifiableObject implements Nestable, Cloneable {
    private int amount;
    private int mode;

    /**
     * The mode is set before the amount, so SpacingValue(2, 5) ends as mode 0 with amount 5, and
     * SpacingValue(1, 0) ends as mode 2.
     */
    SpacingValue(int mode, int amount) {
        setMode(mode);
        setAmount(amount);
    }

    /**
     * Gets the spacing behavior.
     *
     * @return The spacing behavior.
     */
    final int getMode() {
        return mode;
    }

    final void setMode(final int value) {
        beforeModify();
        this.mode = value;
        // Mode 2 carries no amount.
        if (value == 2)
            amount = 0;
    }

    /**
     * Gets the spacing amount.
     *
     * @return The spacing amount.
     */
    final int getAmount() {
        // Reports 0 in mode 2 whatever the stored field holds.
        return mode == 2 ? 0 : amount;
    }

    final void setAmount(final int value) {
        beforeModify();
        if (value == 0)
            this.mode = 2;
        else if (this.mode == 2)
            this.mode = 0;

        this.amount = value;
    }

    @Override
    public final boolean isEmpty8() {
        return false;
    }

    @Override
    public final Nestable next() {
        return (SpacingValue) memberwiseClone();
    }

    private boolean sameAs(SpacingValue other) {
        return this.amount == other.amount && this.mode == other.mode;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (getClass() != obj.getClass())
            return false;

        return sameAs((SpacingValue) obj);
    }

    @Override
    public final int hashCode() {
        return amount * 397 ^ mode;
    }

    private Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException cnse) {
            throw new IllegalStateException(cnse);
        }
    }
}
