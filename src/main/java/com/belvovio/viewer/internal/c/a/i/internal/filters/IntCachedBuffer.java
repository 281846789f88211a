/*
 * Supplies CachedBuffer with an in-memory store of one int (4 bytes) per pixel taken from the
 * memory manager, along with the int-to-byte conversions used to spill to the stream and reload
 * from it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters;

import com.belvovio.viewer.internal.components.graphics.imaging.internal.buffer.BufferBase;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.IntBufferView;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.conversion.binary.ByteConverter;
import com.belvovio.viewer.internal.memory2.MemoryManager;

public class IntCachedBuffer extends CachedBuffer {
    private IntBufferView data;

    public IntCachedBuffer(int width, int height, MemoryManager memoryManager) {
        super(width, height, memoryManager, 4);
    }

    @Override
    protected BufferBase getBuffer() {
        return this.data;
    }

    public final IntBufferView getData() {
        return this.data;
    }

    public final void setData(IntBufferView value) {
        this.data = value;
    }

    @Override
    void toBytes(Object data, int offset, byte[] buffer, int length) {
        ByteConverter.intsToBytes((int[]) data, offset, buffer, 0, length);
    }

    @Override
    void fromBytes(byte[] buffer, Object data, int offset, int length) {
        ByteConverter.bytesToInts(buffer, 0, (int[]) data, offset, length);
    }

    /**
     * Sizes the buffer as width × height ints in long arithmetic; an OutOfMemoryError or
     * OverflowException from here is caught by CachedBuffer, which then uses the stream.
     */
    @Override
    protected void loadData() {
        this.setData(this.getMemoryManager().createIntBuffer((long) this.getWidth() * this.getHeight(), true));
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
