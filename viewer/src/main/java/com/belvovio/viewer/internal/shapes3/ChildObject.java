/*
 * Stores a parent given at construction; copy returns that same parent cast to Copyable rather
 * than a new object.
 */
package com.belvovio.viewer.internal.shapes3;

public abstract class ChildObject<TParent> implements Copyable {
    final TParent parentValue;

    ChildObject(TParent parent) {
        this.parentValue = parent;
    }

    @Override
    public Copyable copy() {
        return (Copyable) parentValue;
    }
}
