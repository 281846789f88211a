/*
 * Accumulates bits in a growable BitArray2 and lets callers nest write sessions. reset saves the
 * current buffer and position on two stacks and starts empty. popState takes the bits written
 * since then, restores the saved state, lets a callback write, then appends the taken bits. Each
 * write path reserves room through ensureCapacity first. The buffer is its own iterator over
 * indices 0 to position.
 */
package com.belvovio.viewer.internal.cad.dxf.defaults;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.shaded.vendor.cad.engine.iteration.Enumerable;
import com.belvovio.viewer.internal.shaded.vendor.cad.engine.iteration.Enumerator;
import com.belvovio.viewer.internal.shaded.vendor.cad.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.shaded.vendor.cad.runtime.Delegate;

import java.util.Iterator;

public class BitBuffer implements Enumerable, Enumerator {
    /**
     * Pushed together by reset and popped together by popState, so entry k of one stack matches
     * entry k of the other.
     */
    private final Stack2<BitArray2> savedBuffers = new Stack2<>();
    private final Stack2<Long> savedPositions = new Stack2<>();
    private long iteratorPosition = -1L;
    /**
     * Index of the last written bit, not a count: -1 when empty, so the written length is position
     * + 1.
     */
    private long position;        // property field: Position
    private BitArray2 buffer;

    public final long getPosition() {
        return position;
    }

    public final void setPosition(long position) {
        this.position = position;
    }

    public BitBuffer() {
        this.position = -1L;
        this.buffer = new BitArray2(0L);
    }

    public final boolean isPositioned() {
        return this.position >= 0L;
    }

    public final BitArray2 copyBits() {
        if (this.getPosition() < 0L)
            return new BitArray2(0L);

        // Trims to exactly position + 1 bits, e.g. position 9 gives a 10-bit copy, leaving out the
        // spare capacity ensureCapacity allocates.
        BitArray2 bits = new BitArray2(this.getPosition() + 1L);
        for (long i = 0; i < bits.getLength(); i++)
            bits.setBit(i, this.buffer.getBit(i));

        return bits;
    }

    public final byte[] toByteArray() {
        if (this.getPosition() < 0L)
            return new byte[0];

        return this.copyBits().toByteArray();
    }

    public final void reset() {
        this.savedBuffers.push(this.buffer);
        this.savedPositions.push(this.position);
        this.buffer = new BitArray2(0L);
        this.position = -1L;
    }

    /**
     * Needs an earlier reset. The inner bits are copied out before the saved state returns and
     * appended only after onRestore, so whatever the callback writes lands ahead of them.
     */
    public final void popState(StateCallback restore) {
        BitArray2 backup = this.copyBits();
        this.buffer = this.savedBuffers.pop();
        this.position = this.savedPositions.pop();
        restore.onRestore();
        this.appendBuffer(backup);
    }

    public final void writeBit(boolean bit) {
        // Pre-increment moves from the last written index to the next free one; in an empty buffer
        // the first bit goes to index 0.
        this.ensureCapacity(++this.position);
        this.buffer.setBit(this.position, bit);
    }

    public final void writeBits(boolean[] bits) {
        // Reserves up to the final index at once: position 4 with three bits needs index 7, then
        // the loop fills 5, 6 and 7.
        this.ensureCapacity(this.position + bits.length);

        for (boolean bit : bits)
            this.buffer.setBit(++this.position, bit);
    }

    public final void appendIterable(BitArray2 bits) {
        this.ensureCapacity(this.position + bits.getLength());
        Iterator iterator = bits.iterator();
        try {
            while (iterator.hasNext()) {
                boolean bit = TypeHelper.castTo(iterator.next(), boolean.class);
                this.buffer.setBit(++this.position, bit);
            }
        } finally {
            // Disposes the iterator even when a cast inside the loop throws.
            if (TypeHelper.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public final void appendBuffer(BitArray2 bits) {
        this.ensureCapacity(this.position + bits.getLength());
        Iterator iterator = bits.iterator();
        try {
            while (iterator.hasNext()) {
                boolean bit = TypeHelper.castTo(iterator.next(), boolean.class);
                this.buffer.setBit(++this.position, bit);
            }
        } finally {
            if (TypeHelper.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public final void padToByte(boolean padding) {
        // On a byte boundary when the written length is a multiple of 8; an empty buffer (length
        // 0) also returns here.
        if ((this.position + 1) % 8 == 0) {
            return;
        }
        // E.g. position 10 means 11 bits, 11 % 8 = 3, so 5 padding bits fill indices 11 to 15.
        long remainingBits = 8 - ((this.position + 1) % 8);
        this.ensureCapacity(this.position + remainingBits);

        for (int i = 0; i < remainingBits; i++) {
            this.buffer.setBit(++this.position, padding);
        }
    }

    private void ensureCapacity(long index) {
        // Grows once index reaches the last slot, to index + 1024 bits, copying the old bits; the
        // first write into the zero-length buffer allocates 1024.
        if (index >= this.buffer.getLength() - 1) {
            BitArray2 newbuffer = new BitArray2(index + 1024);

            for (long i = 0; i < this.buffer.getLength(); i++)
                newbuffer.setBit(i, this.buffer.getBit(i));

            this.buffer = newbuffer;
        }
    }

    @Override
    public final Enumerator iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        // Advances the cursor, so call it once before each next. On reaching position it rewinds
        // to -1 so the buffer can be enumerated again; when empty it returns false at once.
        if (this.iteratorPosition == this.position) {
            this.resetIterator();
            return false;
        }

        this.iteratorPosition++;
        return true;
    }

    public final void resetIterator() {
        this.iteratorPosition = -1L;
    }

    @Override
    public final Object next() {
        return this.buffer.getBit(this.iteratorPosition);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    public abstract static class StateCallback extends Delegate {
        public abstract void onRestore();
    }
}
