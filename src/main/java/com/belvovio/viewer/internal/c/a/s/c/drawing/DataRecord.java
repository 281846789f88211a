/*
 * Leaf element holding an IntArrayRecord meta, a raw byte array and a ByteBuffer2 pool; meta has
 * only a setter here, and no link is kept between data and pool.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public final class DataRecord extends Leaf {
    private IntArrayRecord meta;
    private byte[] data;
    private ByteBuffer2 pool;

    public final void setMeta(IntArrayRecord value) {
        this.meta = value;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }

    public final ByteBuffer2 getPool() {
        return this.pool;
    }

    public final void setPool(ByteBuffer2 value) {
        this.pool = value;
    }
}
