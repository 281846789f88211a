package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;

/**
 * This class represents an abstract delegate taking a single value.
 */
public abstract class NodeVisitor extends Delegate {
    /**
     * This method is called with the value passed to the delegate.
     *
     * @param value The value.
     */
    public abstract void Visit(NullField value);

}
