/*
 * Keeps an optional ColorTransform owner and copies itself through Object.clone; copy gives the
 * clone the owner's cloneTransform result in place of the same reference, and isDetached reports a
 * missing owner.
 */
package com.belvovio.viewer.internal.layout7;

abstract class PageProcessor
    implements Cloneable {

    private ColorTransform owner;

    final ColorTransform getOwner() {
        return owner;
    }

    final void setOwner(ColorTransform value) {
        owner = value;
    }

    PageProcessor copy() {
        PageProcessor result = (PageProcessor) memberwiseClone();
        if (owner != null) {
            result.owner = owner.cloneTransform();
        }
        return result;
    }

    final boolean isDetached() {
        if (owner == null) {
            return true;
        }
        return false;
    }

    private Object memberwiseClone() {
        // This method does shallow copy
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException e) {
            // Because the class implements Cloneable, the clone call above does not reach this
            // branch.
            throw new IllegalStateException(e);
        }
    }
}
