/*
 * Keeps a depth number together with a ShapeAttributes value. copy() first clones both fields
 * shallowly, then puts a deep copy of the attributes into the clone, so a change to one snapshot's
 * state does not reach the other.
 */
package com.belvovio.viewer.internal.layout7;

final class LayoutSnapshot implements Cloneable
{
    private int depth;
    private ShapeAttributes state;
    
    LayoutSnapshot(final int depth, final ShapeAttributes state) {
        this.depth = depth;
        this.state = state;
    }
    
    final LayoutSnapshot copy() {
        final LayoutSnapshot layoutSnapshot = (LayoutSnapshot)this.memberwiseClone();
        if (this.state != null) {
            layoutSnapshot.state = this.state.deepCopy();
        }
        return layoutSnapshot;
    }
    
    final int getDepth() {
        return this.depth;
    }
    
    final ShapeAttributes getState() {
        return this.state;
    }
    
    private Object memberwiseClone() {
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException ex) {
            // This cannot happen while the class implements Cloneable. The checked exception is
            // rethrown unchecked so that copy() needs no throws clause.
            throw new IllegalStateException(ex);
        }
    }
}
