package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bits.BitArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ByteCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.PaintSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections2.ArrayStack;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tasks.ActionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tasks.ActionRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;

import java.util.Iterator;

/**
 * Bit input/output stream
 */
public class BitStream implements ByteCollection, PaintSource {
    /**
     * Growth step in bits, added past the requested index whenever capacity runs out.
     */
    public static final int BLOCK_SIZE = 40960;
    /**
     * clear pushes one entry onto each of the two stacks and undo pops one from each, so both
     * stacks always have the same depth.
     */
    private final ArrayStack<BitArray> history = new ArrayStack<BitArray>();
    private final ArrayStack<Long> positions = new ArrayStack<Long>();
    /**
     * Index of the last written bit, so the count of written bits is position + 1. A value of -1
     * means nothing has been written.
     */
    private long position;

    public final long getPosition() {
        return position;
    }

    public final void setPosition(long value) {
        position = value;
    }

    private BitArray bits;

    public BitStream() {
        // default state is empty flag set and position is out of bounds
        position = -1;
        bits = new BitArray(0L);
    }

    public final boolean isSetAt(long position) {
        return bits.get(position);
    }

    public final boolean hasBits() {
        return position >= 0;
    }

    public final BitArray getBits() {
        if (getPosition() < 0) {
            return new BitArray(0L);
        }

        // Copies exactly the written bits and leaves out the spare capacity.
        BitArray bits = new BitArray(getPosition() + 1);
        for (long i = 0; i < bits.length(); i++) {
            bits.set(i, this.bits.get(i));
        }
        return bits;
    }

    public final byte[] toByteArray() {
        if (getPosition() < 0) {
            return new byte[0];
        }

        // Converts the whole backing array, including the unused capacity after position.
        return bits.toByteArray();
    }

    /**
     * Clears this bits set and completely resets position
     */
    public final void clear() {
        // Saves the current bits and position so that undo can restore them.
        history.push(bits);
        positions.push(position);
        bits = new BitArray(0L);
        position = -1;
    }

    /**
     * Undoes given operation.
     *
     * @param operation The operation.
     */
    public final void undo(BitOperation operation) {
        // Keeps the bits written since the last clear, restores the state from before that clear,
        // runs the operation, and then appends the kept bits. For example: write 101, clear, write
        // 11, then undo with an operation that writes 0; the result is 101011.
        BitArray bits = getBits();

        this.bits = history.pop();
        this.position = positions.pop();

        operation.execute();

        appendBits(bits);
    }

    /**
     * Writes a single bit to the current stream and advances position
     * by single bit.
     * Does not modify existing data in bit set.
     *
     * @param bit True to add 1, false to add 0.
     */
    public final void writeBit(boolean bit) {
        // The position is advanced first because it marks the last written bit, not the next free
        // one.
        position++;
        ensureCapacity(position);
        bits.set(position, bit);
    }

    /**
     * Writes the series of bits to the current stream wrapping the given array
     * and advances position by bits to be written.
     * Does not modify existing data in bit set.
     *
     * @param bits Bits
     */
    public final void writeBits(boolean[] bits) {
        // Reserves room for the whole array once instead of growing per bit.
        ensureCapacity(position + bits.length);
        for (boolean bit : bits) {
            position++;
            this.bits.set(position, bit);
        }
    }

    /**
     * Writes the series of bits to the current stream wrapping the given array
     * and advances position by bits to be written.
     * Does not modify existing data in bit set.
     *
     * @param bits Bits
     */
    public final void writeBitArray(BitArray bits) {
        ensureCapacity(position + bits.length());
        Iterator iterator = bits.iterator();
        try {
            while (iterator.hasNext()) {
                boolean bit = TypeHelper.cast(iterator.next(), boolean.class).booleanValue();
                position++;
                this.bits.set(position, bit);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Append bit array without shifting.
     * This will fill bits after position with new values but will not
     * erase any data written by previous writeBit calls.
     *
     * @param bits The bits.
     */
    public final void appendBits(BitArray bits) {
        ensureCapacity(position + bits.length());
        Iterator iterator = bits.iterator();
        try {
            while (iterator.hasNext()) {
                boolean bit = TypeHelper.cast(iterator.next(), boolean.class).booleanValue();
                position++;
                this.bits.set(position, bit);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public final void alignToByte() {
        long skipped = (8 - (position + 1) % 8) % 8;
        if (skipped > 0) {
            ensureCapacity(position + skipped);
            for (int i = 0; i < skipped; i++) {
                position++;
                bits.set(position, false);
            }
        }
    }

    private void ensureCapacity(long len) {
        // Grows when len comes within one bit of the end. On the first write to a new stream, len
        // is 0 and the length is 0, so 0 >= -1 holds and the array grows to 40960 bits.
        if (len >= bits.length() - 1) {
            BitArray newBits = new BitArray(len + BLOCK_SIZE);
            // Copies the old bits one at a time, because the new array is a separate BitArray.
            for (long index = 0; index < bits.length(); index++) {
                newBits.set(index, bits.get(index));
            }
            bits = newBits;
        }
    }

    /**
     * The read cursor lives on the stream itself and iterator returns this, so only one iteration
     * can run at a time.
     */
    private long readIndex = -1;

    @Override
    public final PaintSource iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        // Walks the full capacity, not just the written bits. At the end it resets so the next
        // loop starts over. An empty stream returns false at once.
        if (readIndex == bits.length() - 1) {
            reset();
            return false;
        }

        // hasNext advances the cursor and next only reads, so calling next twice returns the same
        // bit.
        readIndex++;
        return true;
    }

    @Override
    public final void reset() {
        readIndex = -1;
    }

    @Override
    public final Object next() {
        return bits.get(readIndex);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Represents operation on input/output bit stream
     */
    public static abstract class BitOperation extends DelegateBase {
        /**
         * Executes bit stream operation
         */
        public abstract void execute();

        public final IAsyncResult createTask(AsyncCallback callback, Object state) {
            // Runs execute through ActionRunner. schedule hands the returned result to
            // ActionRunner.endInvoke.
            return ActionRunner.run(new ActionBase(this, callback, state) {
                @Override
                public void invoke() {
                    BitOperation.this.execute();
                }
            });
        }

        public final void schedule(IAsyncResult result) {
            ActionRunner.endInvoke(this, result);
        }
    }
}
