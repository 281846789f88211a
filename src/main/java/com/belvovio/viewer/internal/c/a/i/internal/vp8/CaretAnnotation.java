/*
 * Keeps a fixed number of ConnectionFilter entries packed into three managed buffers (bytes, ints
 * and MotionVector items), with each entry taking one fixed-stride slice of each buffer.
 * writeFilter scatters a filter's fields into its slices. getFilter and getFilterAt return a
 * CaretFilterView that reads and writes those same slices directly, so edits through a view change
 * the stored entry. The BufferBase item methods route to that same pair, and copyItems moves
 * ranges between this packed storage and plain ConnectionFilter arrays. Disposal releases all
 * three buffers before the base class.
 */
package com.belvovio.viewer.internal.c.a.i.internal.vp8;

import com.belvovio.viewer.internal.arrays.ArrayBase;
import com.belvovio.viewer.internal.c.a.i.internal.bitio.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.IntBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.PixelBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.array.BufferBase;
import com.belvovio.viewer.internal.c.a.i.internal.array.ByteArray;
import com.belvovio.viewer.internal.c.a.i.internal.array.FlatArray;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.drawing3.DisposableObject2;

/**
 * Stores filters in flat buffers: per entry 25 bytes, 4 ints and 17 vectors.
 */
public class CaretAnnotation extends DisposableObject2 implements BufferBase {
    /**
     * The 25 bytes of an entry hold the payload at 0–15, the tag at 16–19, then one byte each for
     * enabled, kind, flags, level and status at 20–24; every byte offset below must fall inside
     * this stride.
     */
    private static final int ENTRY_STRIDE_BYTES = 25;
    /**
     * Int slots per entry: mode at 0, offset at 1, count at 2 and index at 3.
     */
    private static final int INT_STRIDE = 4;
    /**
     * Vector slots per entry: the single vector at 0, followed by the VECTOR_COUNT (16) array
     * elements at 1–16.
     */
    private static final int VECTOR_STRIDE = 17;

    private static final int ENABLED_OFFSET = 20;
    /**
     * Offsets are relative to the buffer they are used with, so MODE_OFFSET, PAYLOAD_OFFSET and
     * VECTOR_OFFSET can all be 0 without clashing.
     */
    private static final int MODE_OFFSET = 0;
    private static final int KIND_OFFSET = 21;
    private static final int OFFSET_OFFSET = 1;
    private static final int FLAGS_OFFSET = 22;
    private static final int LEVEL_OFFSET = 23;
    private static final int PAYLOAD_OFFSET = 0;
    /**
     * The tag starts right after the payload, so PAYLOAD_LENGTH + TAG_LENGTH must stay at or below
     * ENABLED_OFFSET (20) to keep the tag clear of the flag bytes.
     */
    private static final int TAG_OFFSET = ConnectionFilter.PAYLOAD_LENGTH;
    private static final int VECTOR_OFFSET = 0;
    private static final int VECTOR_ARRAY_OFFSET = 1;
    private static final int COUNT_OFFSET = 2;
    private static final int INDEX_OFFSET = 3;
    private static final int STATUS_OFFSET = 24;

    /**
     * Entry capacity, fixed at construction; no method here checks an index against it.
     */
    private final int count;
    private final ByteBufferView byteBuffer;
    private final IntBufferView intBuffer;
    private final PixelBuffer<MotionVector> vectorBuffer;

    public CaretAnnotation(int capacity, MemoryManager memoryManager) {
        super();
        this.count = capacity;
        // Byte and int sizes are multiplied in long before allocation; for example, capacity 10
        // allocates 250 bytes, 40 ints and 170 vector slots.
        this.byteBuffer = memoryManager.createByteBuffer(this.count * (long) ENTRY_STRIDE_BYTES, true);
        this.intBuffer = memoryManager.createIntBuffer(this.count * (long) INT_STRIDE, true);
        this.vectorBuffer = memoryManager.createCollection(MotionVector.class, this.count * VECTOR_STRIDE, true);
    }

    @Override
    public final int getCount() {
        return this.count;
    }

    @Override
    public final long getLongCount() {
        return this.count;
    }

    /**
     * Returns a live view rather than a snapshot: setters on the returned filter write straight
     * into this object's buffers at the entry's offsets.
     */
    public final ConnectionFilter getFilter(int index) {
        return new CaretFilterView(this, index);
    }

    /**
     * Scalar, payload and tag fields are written by value, so later changes to value's own fields
     * or arrays do not reach the stored entry.
     */
    public final void setFilter(int index, ConnectionFilter value) {
        this.writeFilter(index, value);
    }

    /**
     * The long overloads narrow the index to int and otherwise behave like the int ones.
     */
    public final ConnectionFilter getFilter(long index) {
        return new CaretFilterView(this, (int) index);
    }

    public final void setFilter(long index, ConnectionFilter value) {
        this.writeFilter((int) index, value);
    }

    /**
     * Copies itemCount filters between two stores, choosing a path by which side reports
     * isFixedSize (a plain array). Any side that is not fixed-size is cast to CaretAnnotation.
     */
    public static void copyItems(BufferBase<ConnectionFilter> sourceBuffer, int sourceIndex,
                                 BufferBase<ConnectionFilter> targetBuffer, int targetIndex,
                                 int itemCount) {
        if (sourceBuffer.isFixedSize() && targetBuffer.isFixedSize()) {
            // Both sides are arrays, so a plain range copy of the element references is enough.
            Array2.copyArrayRange(sourceBuffer.getArray(), sourceIndex, targetBuffer.getArray(), targetIndex, itemCount);
        } else if (sourceBuffer.isFixedSize()) {
            // Array into packed storage: each element is scattered with setFilter, one entry at a
            // time.
            CaretAnnotation destination = (CaretAnnotation) targetBuffer;
            ConnectionFilter[] sourceArray = (ConnectionFilter[]) sourceBuffer.getArray();
            while (itemCount-- > 0) {
                destination.setFilter(targetIndex++, sourceArray[sourceIndex++]);
            }
        } else if (targetBuffer.isFixedSize()) {
            CaretAnnotation source = (CaretAnnotation) sourceBuffer;
            ConnectionFilter[] destinationArray = (ConnectionFilter[]) targetBuffer.getArray();
            while (itemCount-- > 0) {
                // Packed storage into an array: the copy constructor reads through the view's
                // getters, so the array receives independent ConnectionFilter objects rather than
                // views still bound to the source buffers.
                destinationArray[targetIndex++] = new ConnectionFilter(source.getFilter(sourceIndex++));
            }
        } else {
            CaretAnnotation source = (CaretAnnotation) sourceBuffer;
            CaretAnnotation destination = (CaretAnnotation) targetBuffer;
            // Both sides are packed, so the three buffers are copied in bulk with index and length
            // scaled by each stride. For example, sourceIndex 2 and itemCount 3 copy bytes 50–124,
            // ints 8–19 and vector slots 34–84.
            ByteBufferView.copyBytes(source.byteBuffer, sourceIndex * (long) ENTRY_STRIDE_BYTES,
                    destination.byteBuffer, targetIndex * (long) ENTRY_STRIDE_BYTES, itemCount * (long) ENTRY_STRIDE_BYTES);
            IntBufferView.copyInts(source.intBuffer, sourceIndex * (long) INT_STRIDE,
                    destination.intBuffer, targetIndex * (long) INT_STRIDE, itemCount * (long) INT_STRIDE);
            BufferUtils.copyBufferRange(source.vectorBuffer, sourceIndex * (long) VECTOR_STRIDE,
                    destination.vectorBuffer, targetIndex * (long) VECTOR_STRIDE, itemCount * (long) VECTOR_STRIDE);
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Each of the three buffers allocated in the constructor is disposed before the base class
        // releases its own resources.
        this.byteBuffer.dispose();
        this.intBuffer.dispose();
        this.vectorBuffer.dispose();
        super.releaseManagedResources();
    }

    private void writeFilter(int index, ConnectionFilter value) {
        // These are the slot bases for this entry. For example, index 3 gives byte base 75, int
        // base 12 and vector base 51, so its tag occupies bytes 91–94 and its status sits in byte
        // 99.
        int byteBase = index * ENTRY_STRIDE_BYTES;
        int intBase = index * INT_STRIDE;
        int vectorBase = index * VECTOR_STRIDE;

        // Booleans are stored as 1 or 0; the view's isEnabled treats any nonzero byte as true.
        this.byteBuffer.setByte(byteBase + ENABLED_OFFSET, (byte) (value.isEnabled() ? 1 : 0));
        this.intBuffer.setInt(intBase + MODE_OFFSET, value.getMode());
        this.byteBuffer.setByte(byteBase + KIND_OFFSET, value.getKind());
        this.intBuffer.setInt(intBase + OFFSET_OFFSET, value.getOffset());
        this.byteBuffer.setByte(byteBase + FLAGS_OFFSET, value.getFlags());
        this.byteBuffer.setByte(byteBase + LEVEL_OFFSET, value.getLevel());
        // Payload and tag are copied at fixed lengths, so value's arrays must hold at least
        // PAYLOAD_LENGTH and TAG_LENGTH bytes.
        ByteBufferView.copyBytes(new ByteArray(value.getPayload()), 0, this.byteBuffer, byteBase + PAYLOAD_OFFSET,
                ConnectionFilter.PAYLOAD_LENGTH);
        ByteBufferView.copyBytes(new ByteArray(value.getTag()), 0, this.byteBuffer, byteBase + TAG_OFFSET,
                ConnectionFilter.TAG_LENGTH);
        // The single vector goes into slot 0 of the entry's vector slice, and the VECTOR_COUNT
        // array elements fill slots 1 onward.
        this.vectorBuffer.setItem(vectorBase + VECTOR_OFFSET, value.getVector());
        BufferUtils.copyBufferRange(FlatArray.<MotionVector>wrap(value.getVectors()), 0,
                this.vectorBuffer, vectorBase + VECTOR_ARRAY_OFFSET, ConnectionFilter.VECTOR_COUNT);
        this.intBuffer.setInt(intBase + COUNT_OFFSET, value.getCount());
        this.intBuffer.setInt(intBase + INDEX_OFFSET, value.getIndex());
        this.byteBuffer.setByte(byteBase + STATUS_OFFSET, value.getStatus());
    }

    /**
     * Same behaviour as getFilter; the BufferBase getItem and setItem methods route through this
     * pair.
     */
    public ConnectionFilter getFilterAt(int index) {
        return new CaretFilterView(this, index);
    }

    public void setFilterAt(int index, ConnectionFilter value) {
        this.writeFilter(index, value);
    }

    public ConnectionFilter getFilterAt(long index) {
        return new CaretFilterView(this, (int) index);
    }

    public void setFilterAt(long index, ConnectionFilter value) {
        this.writeFilter((int) index, value);
    }

    /**
     * Reports false so copyItems treats this store as packed buffers and never calls getArray or
     * getAllocator on it, both of which throw.
     */
    @Override
    public boolean isFixedSize() {
        return false;
    }

    @Override
    public Object getArray() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ArrayBase getAllocator() {
        throw new UnsupportedOperationException();
    }

    /**
     * Object-typed entry point from BufferBase; the cast throws ClassCastException unless value is
     * a ConnectionFilter.
     */
    @Override
    public void setItem(long index, Object value) {
        this.setFilterAt(index, (ConnectionFilter) value);
    }

    @Override
    public void setItem(int index, Object value) {
        this.setFilterAt(index, (ConnectionFilter) value);
    }

    /**
     * Builds a fresh view on each call, so two calls for one index return distinct objects over
     * the same storage.
     */
    @Override
    public Object getItem(long index) {
        return this.getFilterAt(index);
    }

    @Override
    public Object getItem(int index) {
        return this.getFilterAt(index);
    }

    /**
     * Filter whose values are read from and written to the owner's buffers.
     */
    private static class CaretFilterView extends ConnectionFilter {
        private final CaretAnnotation owner;
        /**
         * These are the precomputed starts of this entry's slices in the byte, int and vector
         * buffers. Every overridden accessor reads and writes the owner's buffers at these bases
         * instead of the inherited fields.
         */
        private final int entryBase;
        private final int intBase;
        private final int vectorBase;

        public CaretFilterView(CaretAnnotation owner, int index) {
            this.owner = owner;
            this.entryBase = index * ENTRY_STRIDE_BYTES;
            this.intBase = index * INT_STRIDE;
            this.vectorBase = index * VECTOR_STRIDE;
        }

        @Override
        public boolean isEnabled() {
            // The byte is masked to unsigned and compared with zero, so any nonzero stored value
            // reads as enabled.
            return (this.owner.byteBuffer.getByte(this.entryBase + ENABLED_OFFSET) & 0xFF) > 0;
        }

        @Override
        public void setEnabled(boolean value) {
            this.owner.byteBuffer.setByte(this.entryBase + ENABLED_OFFSET, (byte) (value ? 1 : 0));
        }

        @Override
        public int getMode() {
            return this.owner.intBuffer.getInt(this.intBase + MODE_OFFSET);
        }

        @Override
        public void setMode(int value) {
            this.owner.intBuffer.setInt(this.intBase + MODE_OFFSET, value);
        }

        @Override
        public byte getKind() {
            return this.owner.byteBuffer.getByte(this.entryBase + KIND_OFFSET);
        }

        @Override
        public void setKind(byte value) {
            this.owner.byteBuffer.setByte(this.entryBase + KIND_OFFSET, value);
        }

        @Override
        public int getOffset() {
            return this.owner.intBuffer.getInt(this.intBase + OFFSET_OFFSET);
        }

        @Override
        public void setOffset(int value) {
            this.owner.intBuffer.setInt(this.intBase + OFFSET_OFFSET, value);
        }

        @Override
        public byte getFlags() {
            return this.owner.byteBuffer.getByte(this.entryBase + FLAGS_OFFSET);
        }

        @Override
        public void setFlags(byte value) {
            this.owner.byteBuffer.setByte(this.entryBase + FLAGS_OFFSET, value);
        }

        @Override
        public byte getLevel() {
            return this.owner.byteBuffer.getByte(this.entryBase + LEVEL_OFFSET);
        }

        @Override
        public void setLevel(byte value) {
            this.owner.byteBuffer.setByte(this.entryBase + LEVEL_OFFSET, value);
        }

        @Override
        public byte[] getPayload() {
            // Returns a fresh copy of the stored payload, so writing into the returned array does
            // not change the entry; setPayloadByte is the way to change a stored byte.
            byte[] payload = new byte[ConnectionFilter.PAYLOAD_LENGTH];
            ByteBufferView.copyBytes(this.owner.byteBuffer, this.entryBase + PAYLOAD_OFFSET,
                    new ByteArray(payload), 0, ConnectionFilter.PAYLOAD_LENGTH);
            return payload;
        }

        @Override
        public byte[] getTag() {
            // Also a copy, so only copyTag and setTagValue change the stored tag.
            byte[] tag = new byte[ConnectionFilter.TAG_LENGTH];
            ByteBufferView.copyBytes(this.owner.byteBuffer, this.entryBase + TAG_OFFSET, new ByteArray(tag), 0,
                    ConnectionFilter.TAG_LENGTH);
            return tag;
        }

        @Override
        public MotionVector getVector() {
            return (MotionVector) this.owner.vectorBuffer.getItem(this.vectorBase + VECTOR_OFFSET);
        }

        @Override
        public void setVector(MotionVector value) {
            this.owner.vectorBuffer.setItem(this.vectorBase + VECTOR_OFFSET, value);
        }

        @Override
        public MotionVector[] getVectors() {
            // Builds a new array of VECTOR_COUNT and fills it from slots 1–16 of the entry.
            // Replacing elements of the returned array does not change which items the buffer
            // holds.
            MotionVector[] vectors = (MotionVector[]) Array2.unboxArray(
                    Array2.createArray(TypeHelper.typeOf(MotionVector.class), ConnectionFilter.VECTOR_COUNT));
            BufferUtils.copyBufferRange(this.owner.vectorBuffer, this.vectorBase + VECTOR_ARRAY_OFFSET,
                    FlatArray.<MotionVector>wrap(vectors), 0, ConnectionFilter.VECTOR_COUNT);
            return vectors;
        }

        @Override
        public int getCount() {
            return this.owner.intBuffer.getInt(this.intBase + COUNT_OFFSET);
        }

        @Override
        public void setCount(int value) {
            this.owner.intBuffer.setInt(this.intBase + COUNT_OFFSET, value);
        }

        @Override
        public int getIndex() {
            return this.owner.intBuffer.getInt(this.intBase + INDEX_OFFSET);
        }

        @Override
        public void setIndex(int value) {
            this.owner.intBuffer.setInt(this.intBase + INDEX_OFFSET, value);
        }

        @Override
        public byte getStatus() {
            return this.owner.byteBuffer.getByte(this.entryBase + STATUS_OFFSET);
        }

        @Override
        public void setStatus(byte value) {
            this.owner.byteBuffer.setByte(this.entryBase + STATUS_OFFSET, value);
        }

        @Override
        public void setPayloadByte(int index, byte value) {
            // index is relative to the payload start and must stay within 0..PAYLOAD_LENGTH-1,
            // because larger values address the tag bytes that follow.
            this.owner.byteBuffer.setByte(this.entryBase + PAYLOAD_OFFSET + index, value);
        }

        @Override
        public void copyTag(ConnectionFilter source) {
            // When source is itself a view, its getTag returns a copy; either way, exactly
            // TAG_LENGTH bytes are written into this entry's tag.
            ByteBufferView.copyBytes(new ByteArray(source.getTag()), 0, this.owner.byteBuffer,
                    this.entryBase + TAG_OFFSET, ConnectionFilter.TAG_LENGTH);
        }

        @Override
        public void setTagValue(int value) {
            // value is encoded into a scratch array with the same ByteConverter2 call the base
            // class uses, then copied in, so the stored bytes match what a plain ConnectionFilter
            // would hold.
            byte[] tag = new byte[ConnectionFilter.TAG_LENGTH];
            ByteConverter2.writeInt32BigEndian(tag, value, 0);
            ByteBufferView.copyBytes(new ByteArray(tag), 0, this.owner.byteBuffer, this.entryBase + TAG_OFFSET,
                    ConnectionFilter.TAG_LENGTH);
        }

        @Override
        public void copyVector(int index, MotionVector motionVector) {
            // index is relative to the vector array, so element 0 lands one slot after the single
            // vector.
            this.owner.vectorBuffer.setItem(this.vectorBase + VECTOR_ARRAY_OFFSET + index, motionVector);
        }
    }
}
