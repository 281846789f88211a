/*
 * Handle over a short[]; elementSize reports two bytes per element.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectcache;

class ShortArrayHandle extends ArrayHandle {

    public ShortArrayHandle(short[] data, int key, int offset) {
        super(data, key, offset);
    }

    @Override
    public int elementSize() {
        return 2;
    }
}
