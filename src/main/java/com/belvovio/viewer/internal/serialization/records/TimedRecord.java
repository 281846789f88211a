/*
 * Record whose fields live in the shared header of the BlockContext rather than in the object, so
 * its setters and transfer change state that other users of that context see. transfer reads
 * version, flags, three time values and an optional double, then sets the context's visibility
 * from the hidden flag; write2 writes the same fields in the same order.
 */
package com.belvovio.viewer.internal.serialization.records;

import com.belvovio.viewer.internal.arithmetic.ArithmeticDecoder;
import com.belvovio.viewer.internal.arithmetic.RangeEncoder;
import com.belvovio.viewer.internal.u3d.io.BlockContext;

public class TimedRecord extends Element2 {
    public TimedRecord(BlockContext f) {
        super(f);
        // Fixed tag used as the extra offset of the buffer collect produces.
        this.setOffset(4469589L);
    }

    public final void setTimeE(long value) {
        this.file.header.timeE = value;
    }

    public final long getTimeC() {
        return this.file.header.timeC;
    }

    public final void setTimeC(long value) {
        this.file.header.timeC = value;
    }

    public final void setTimeD(long value) {
        this.file.header.timeD = value;
    }

    // Flag bit 8 marks that the extra double value is present.
    public final boolean hasExtra() {
        return ((long) (this.file.header.flags & 8L & 0xFFFFFFFFL)) != 0L;
    }

    public final void setExtra(boolean value) {
        if (value) {
            this.file.header.flags |= 8L;
            // Masking after each change keeps the flags within 32 bits.
            this.file.header.flags = (long) (this.file.header.flags) & 0xFFFFFFFFL;
        } else {
            this.file.header.flags &= ~8L;
            this.file.header.flags = (long) (this.file.header.flags) & 0xFFFFFFFFL;
        }
    }

    // Flag bit 4 marks the content as hidden.
    public final boolean isHidden() {
        return ((long) (this.file.header.flags & 4L & 0xFFFFFFFFL)) != 0L;
    }

    public final void setHidden(boolean value) {
        if (value) {
            this.file.header.flags |= 4L;
            this.file.header.flags = (long) (this.file.header.flags) & 0xFFFFFFFFL;
        } else {
            this.file.header.flags &= ~4L;
            this.file.header.flags = (long) (this.file.header.flags) & 0xFFFFFFFFL;
        }
    }

    @Override
    protected void transfer(ArithmeticDecoder decoder) {
        long[] version = {this.file.header.version};
        decoder.readInt(version);
        this.file.header.version = version[0];
        long[] flags = {this.file.header.flags};
        decoder.readInt(flags);
        // Flags are read before hasExtra is consulted, since they decide whether a double follows;
        // timeD is the one field read as a long.
        this.file.header.flags = flags[0];
        long[] timeC = {this.file.header.timeC};
        decoder.readInt(timeC);
        this.file.header.timeC = timeC[0];
        long[] timeD = {this.file.header.timeD};
        decoder.readLong(timeD);
        this.file.header.timeD = timeD[0];
        long[] timeE = {this.file.header.timeE};
        decoder.readInt(timeE);
        this.file.header.timeE = timeE[0];
        if (this.hasExtra()) {
            double[] extra = {this.file.header.extra};
            decoder.readDouble(extra);
            this.file.header.extra = extra[0];
        }

        // Flags of 12 set both bits, so the double is read and visible becomes false.
        this.file.visible = !this.isHidden();
    }

    @Override
    protected void write2(RangeEncoder encoder) {
        encoder.encodeInt(this.file.header.version);
        encoder.encodeInt(this.file.header.flags);
        encoder.encodeInt(this.file.header.timeC);
        encoder.encodeLong(this.file.header.timeD);
        encoder.encodeInt(this.file.header.timeE);
        // Uses the same flag test as transfer, so the double is written exactly when a reader will
        // expect it.
        if (this.hasExtra()) {
            encoder.encodeDouble(this.file.header.extra);
        }

    }
}
