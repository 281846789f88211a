/*
 * Holds drawing state: an attribute section list, an integer mode and two counters that are
 * created on first access. copyState makes a copy that shares none of these with the source.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class DrawingState extends PropertyHolder implements Cloneable {
    private SectionList attributes;
    private int mode;
    private NamedCounter2 primaryState;
    private NamedCounter2 secondaryState;

    DrawingState(int itemCount) {
        attributes = new SectionList(itemCount);
    }

    DrawingState(SectionList attributes) {
        this.attributes = attributes;
    }

    /**
     * The copy from memberwiseClone is shallow. The attribute list, each non-null counter and the
     * inherited item map are then replaced with copies, so changing the clone leaves this instance
     * untouched. A counter that was never created stays null in the clone.
     */
    final DrawingState copyState() {
        DrawingState clone = (DrawingState) memberwiseClone();
        clone.attributes = attributes.copy();
        if (primaryState != null) {
            clone.primaryState = primaryState.copy();
        }
        if (secondaryState != null) {
            clone.secondaryState = secondaryState.copy();
        }
        clone.setItems(getMapCopy());
        return clone;
    }

    /**
     * Created on first call, so this getter never returns null.
     */
    final NamedCounter2 getPrimaryState() {
        if (primaryState == null) {
            primaryState = new NamedCounter2();
        }
        return primaryState;
    }

    /**
     * Returns false only when a primary counter exists and its label is null or empty. It returns
     * true in every other case, including when no counter was ever created.
     */
    final boolean hasNoFill() {
        if (primaryState != null) {
            if (StringUtils.isNullOrEmpty(primaryState.getLabel())) {
                return false;
            }
        }
        return true;
    }

    final NamedCounter2 getSecondaryState() {
        if (secondaryState == null) {
            secondaryState = new NamedCounter2();
        }
        return secondaryState;
    }

    final SectionList getAttributes() {
        return attributes;
    }

    final int getMode() {
        return mode;
    }

    final void setMode(int value) {
        mode = value;
    }

    /**
     * Object.clone succeeds here because the class implements Cloneable. The checked exception is
     * rethrown unchecked.
     */
    private Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
