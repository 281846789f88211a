/*
 * Abstract Delegate subtype whose implementations receive a PropertyEntry through visit.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;

public abstract class PropertyVisitor extends Delegate {
    public abstract void visit(PropertyEntry entry);
}
