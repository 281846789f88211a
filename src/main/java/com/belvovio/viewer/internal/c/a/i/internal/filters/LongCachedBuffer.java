/*
 * Supplies CachedBuffer with an in-memory store of one long (8 bytes) per pixel taken from the
 * memory manager, along with the long-to-byte conversions used to spill to the stream and reload
 * from it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters;

import com.belvovio.viewer.internal.components.graphics.imaging.internal.buffer.BufferBase;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.LongBufferView;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.conversion.binary.ByteConverter;
import com.belvovio.viewer.internal.memory2.MemoryManager;

public class LongCachedBuffer extends CachedBuffer {
    private LongBufferView data;

    public LongCachedBuffer(int width, int height, MemoryManager memoryManager) {
        super(width, height, memoryManager, 8);
    }

    @Override
    protected BufferBase getBuffer() {
        return this.data;
    }

    public final LongBufferView getData() {
        return this.data;
    }

    public final void setData(LongBufferView value) {
        this.data = value;
    }

    @Override
    void toBytes(Object data, int offset, byte[] buffer, int length) {
        ByteConverter.longsToBytes((long[]) data, offset, buffer, 0, length);
    }

    @Override
    void fromBytes(byte[] buffer, Object data, int offset, int length) {
        ByteConverter.bytesToLongs(buffer, 0, (long[]) data, offset, length);
    }

    /**
     * Sizes the buffer as width × height longs in long arithmetic; an OutOfMemoryError or
     * OverflowException from here is caught by CachedBuffer, which then uses the stream.
     */
    @Override
    protected void loadData() {
        this.setData(this.getMemoryManager().createLongBuffer((long) this.getWidth() * this.getHeight(), true));
    }

    /**
     * Nulling the field after disposal is what makes getBuffer report that the data is not in
     * memory.
     */
    @Override
    protected void releaseBuffer() {
        if (this.data != null) {
            this.data.dispose();
            this.data = null;
        }
    }
}
