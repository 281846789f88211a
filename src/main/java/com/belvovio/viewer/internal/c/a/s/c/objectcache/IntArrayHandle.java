/*
 * Handle over an int[]; elementSize reports four bytes per element.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectcache;

class IntArrayHandle extends ArrayHandle {

    public IntArrayHandle(int[] data, int key, int offset) {
        super(data, key, offset);
    }

    @Override
    public int elementSize() {
        return 4;
    }
}
