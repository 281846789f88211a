/*
 * Stores path elements in a buffer obtained from the memory manager, two ints per element, and
 * exposes them through the PixelArray get/set interface. A read unpacks an element into a view
 * object bound to its slot, so a later setValue on that view updates the buffer directly. A write
 * packs kind and flags into one int and stores the value in the next. copy moves runs of elements
 * from buffer to buffer, and disposing the array disposes its buffer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vp8l;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagearrays.ArrayBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.PixelArray;

public class MemoryPathElementArray extends DisposableObject2 implements PixelArray {
    private final long length;
    private final RasterImage2 buffer;

    // Each element occupies two ints: packed kind/flags, then the value
    public MemoryPathElementArray(long length, MemoryManager memoryManager) {
        this.length = length;
        // The buffer holds 2 * length ints, and element i sits at ints 2i (header) and 2i + 1
        // (value); for example, element 5 occupies ints 10 and 11.
        buffer = memoryManager.createBuffer(length * 2);
    }

    @Override
    public final int getLength() {
        return (int) length;
    }

    @Override
    public final long getLongLength() {
        return length;
    }

    public final PathElement getElement(int index) {
        int l = buffer.readInt(index * 2);
        int value = buffer.readInt(index * 2 + 1);
        // The header keeps kind in bits 16-23 and flags in bits 0-15, and casting the low half
        // back to short restores a negative flags value, so header 0x0003FFFF yields kind 3 and
        // flags -1.
        return new MemoryPathElement((byte) ((l >> 16) & 0xFF), (short) (l & 0xFFFF), value, buffer, index);
    }

    public final void setElement(int index, PathElement element) {
        // Masking flags to 16 bits stops a negative short from sign-extending into the kind byte,
        // so kind 3 with flags -1 packs to 0x0003FFFF.
        buffer.writeInt(index * 2, ((int) (element.getKind()) & 0xFF) << 16 | ((int) (element.getFlags()) & 0xFFFF));
        buffer.writeInt(index * 2 + 1, element.getValue());
    }

    public final PathElement getElement(long i) {
        int l = buffer.readInt(i * 2);
        int value = buffer.readInt(i * 2 + 1);
        return new MemoryPathElement((byte) ((l >> 16) & 0xFF), (short) (l & 0xFFFF), value, buffer, i);
    }

    public final void setElement(long i, PathElement element) {
        buffer.writeInt(i * 2, ((int) (element.getKind()) & 0xFF) << 16 | ((int) (element.getFlags()) & 0xFFFF));
        buffer.writeInt(i * 2 + 1, element.getValue());
    }

    @Override
    public boolean isDirect() {
        // Reporting non-direct makes PathSegment.copy skip its raw-array path; getArray hands back
        // this wrapper rather than a Java array.
        return false;
    }

    @Override
    public Object getArray() {
        return this;
    }

    @Override
    public ArrayBase getBase() {
        return null;
    }

    public static void copy(MemoryPathElementArray array1, long i, MemoryPathElementArray array2, long j, long n) {
        // Offsets and count are doubled because each element spans two ints, so n elements move as
        // 2n ints.
        RasterImage2.copyRange(array1.buffer, i * 2, array2.buffer, j * 2, n * 2);
    }

    @Override
    protected void releaseManagedResources() {
        // The buffer is released before the base class runs its own cleanup; elements handed out
        // earlier still hold a reference to it.
        buffer.dispose();
        super.releaseManagedResources();
    }

    @Override
    public void set(long i, Object eo) {
        setElement(i, (PathElement) eo);
    }

    @Override
    public void set(int i, Object eo) {
        setElement(i, (PathElement) eo);
    }

    @Override
    public Object get(long i) {
        return getElement(i);
    }

    @Override
    public Object get(int i) {
        return getElement(i);
    }

    // Element that writes value changes back to the backing buffer
    private static class MemoryPathElement extends PathElement {
        private final PixelSink sink;
        private final long index;

        public MemoryPathElement(byte kind, short flags, int value, PixelSink sink, long index) {
            super(kind, flags, value);
            this.sink = sink;
            this.index = index;
        }

        @Override
        public int getValue() {
            return super.getValue();
        }

        @Override
        public void setValue(int value) {
            // Updates both the cached value and the value slot (2 * index + 1) of the shared
            // buffer, so later getElement calls see the change; kind and flags are not written
            // back here.
            super.setValue(value);
            sink.writeInt(index * 2 + 1, value);
        }
    }
}
