/*
 * Mutable label and count pair whose copy method returns a shallow field-by-field clone, so the
 * copy shares the label string but its fields then change independently.
 */
package com.belvovio.viewer.internal.layout7;

final class NamedCounter2 implements Cloneable {
    private String label;
    private int count;

    final NamedCounter2 copy() {
        return (NamedCounter2) memberwiseClone();
    }

    final String getLabel() {
        return label;
    }

    final void setLabel(String value) {
        label = value;
    }

    final int getCount() {
        return count;
    }

    final void setCount(int value) {
        count = value;
    }

    /**
     * The class implements Cloneable, so clone should not throw; the checked exception is wrapped
     * in IllegalStateException so copy need not declare it.
     */
    private Object memberwiseClone() {
        
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
