/*
 * Handle over a byte[]; HandleFactory builds it, and elementSize reports one byte per element.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectcache;

class ByteArrayHandle extends ArrayHandle {

    public ByteArrayHandle(byte[] data, int key, int offset) {
        super(data, key, offset);
    }

    @Override
    public int elementSize() {
        return 1;
    }
}
