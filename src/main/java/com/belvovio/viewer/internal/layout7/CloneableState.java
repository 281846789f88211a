/*
 * Abstract base for state objects that can be duplicated: copy() starts from a shallow
 * Object.clone, then gives the clone its own state list and item map.
 */
package com.belvovio.viewer.internal.layout7;

abstract class CloneableState extends PropertyHolder implements Cloneable
{
    private ValueList2 state;

    CloneableState() {
        this.state = new ValueList2();
    }

    final CloneableState copy() {
        final CloneableState cloneableState = (CloneableState)this.memberwiseClone();
        // Without this the clone and the original would share one ValueList2 object, because
        // Object.clone copies the field reference only.
        cloneableState.state = this.state.copy();
        cloneableState.setItems(this.getMapCopy());
        return cloneableState;
    }

    abstract int getStyleIndex();

    final ValueList2 getStateData() {
        return this.state;
    }

    private Object memberwiseClone() {
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
