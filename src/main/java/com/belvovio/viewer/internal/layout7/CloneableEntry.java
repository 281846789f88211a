/*
 * Holds a named, typed value tagged with an integer index, and hands out shallow copies through
 * Object.clone for both cloneInstance and next.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;

class CloneableEntry extends NamedTypedValue implements Nestable, Cloneable
{
    private int index;
    
    /**
     * Defaults to an empty name and FixedDecimal.DEFAULT.
     */
    CloneableEntry(final int n) {
        this(n, "", FixedDecimal.DEFAULT);
    }
    
    CloneableEntry(final int index, final String s, final FixedDecimal fixedDecimal) {
        super(s, fixedDecimal);
        this.index = index;
    }
    
    final CloneableEntry cloneInstance() {
        return (CloneableEntry)this.memberwiseClone();
    }
    
    final int getIndex() {
        return this.index;
    }
    
    @Override
    @Deprecated
    public boolean isEmpty8() {
        return false;
    }
    
    /**
     * Each call yields a fresh copy of this same entry, not a different element.
     */
    @Override
    public Nestable next() {
        return (CloneableEntry)this.memberwiseClone();
    }
    
    /**
     * The checked CloneNotSupportedException is rewrapped as IllegalStateException so callers need
     * not declare it.
     */
    private Object memberwiseClone() {
        try {
            return this.clone();
        }
        catch (final CloneNotSupportedException ex) {
            throw new IllegalStateException((Throwable)ex);
        }
    }
}
