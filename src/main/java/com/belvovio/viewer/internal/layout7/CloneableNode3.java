/*
 * Keeps a text identifier and an optional formatting pair, and makes copies that share the
 * identifier but hold their own copy of the formatting.
 */
package com.belvovio.viewer.internal.layout7;

final class CloneableNode3 implements Cloneable {
    private NumericText identifier;
    private SizePair formatting;

    CloneableNode3(String identifier) {
        this.identifier = new NumericText(identifier);
    }

    /**
     * Starts from a shallow field-by-field clone, so the copy shares the identifier reference.
     * Formatting is replaced with the result of its own copy when present and stays null
     * otherwise.
     */
    public final CloneableNode3 copy() {
        CloneableNode3 obj = (CloneableNode3) this.memberwiseClone();
        if (this.formatting != null) {
            obj.formatting = this.formatting.copy();
        }

        return obj;
    }

    final NumericText getIdentifier() {
        return this.identifier;
    }

    final SizePair getFormatting() {
        return this.formatting;
    }

    final void setFormatting(SizePair formatting) {
        this.formatting = formatting;
    }

    /**
     * Object.clone can succeed here because the class implements Cloneable, so the checked
     * exception is only rethrown as an unchecked one.
     */
    private Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
