/*
 * Gives subclasses a shallow copy through Object.clone; copy casts the result, and cloneInternal
 * rethrows the checked exception as IllegalStateException.
 */
package com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization;

public class CopyableObject implements Cloneable {
    public CopyableObject copy() {
        return (CopyableObject) cloneInternal();
    }

    protected Object cloneInternal() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
