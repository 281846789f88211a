/*
 * Yields the consecutive integers start, start+1, ..., start+count-1 and acts as its own iterator;
 * hasNext does the advancing and next returns the value reached.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.enumerators;

import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.IGenericArray;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.IGenericIterator;

public class RangeEnumerator implements IGenericArray<Integer>, IGenericIterator { 
    private final int start; 
    private final int count; 
    private int current; 

    public RangeEnumerator(int start, int count) { 
        this.start = start; 
        this.count = count; 
        reset(); 
    } 

    public final Integer getCurrent() { 
        return current; 
    } 

    @Override
    public final boolean hasNext() { 
        // Example: start 5 and count 3 begin at 4 and yield 5, 6, 7; with current at 7 = 5+3-1
        // this returns false. A count of 0 or less returns false on the first call.
        if (current >= start + count - 1) {
            return false; 
        }
        current++;
        return true; 
    }

    @Override
    public final void reset() {
        // One below start, so the first hasNext lands exactly on start.
        current = start - 1; 
    } 

    @Override
    public final IGenericIterator<Integer> iterator() {
        return this; 
    } 

    @Override
    public final void dispose() {  } 

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return getCurrent();
    }
}
