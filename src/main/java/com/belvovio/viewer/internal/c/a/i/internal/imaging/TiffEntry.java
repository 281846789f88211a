/*
 * Builds a tagged value for a codec parameter directory. Each constructor picks a type code and an
 * element count, allocates a buffer through PointerMarshal, and writes the values into it in a
 * fixed layout. The type codes are the TiffValueType constants: 1 byte, 2 ASCII, 3 short, 4 long,
 * 5 rational, 6 long range, 7 undefined and 8 rational range. count is the number of elements, not
 * bytes. The single byte, short and long constructors also keep the number in value for the
 * deprecated getValue.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imaging;

import com.belvovio.viewer.internal.thirdparty.vendor.image.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.pointer.PointerMarshal;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.thirdparty.vendor.image.internal.encodings.TextEncoder;

public final class TiffEntry implements Disposable {
    private CodecParameterType directory;
    private int count;
    private int type;
    /**
     * Only the single byte, short and long constructors and the deprecated int constructor set
     * this; every other constructor leaves it 0.
     */
    private int value;
    private Handle data;

    private TiffEntry() {
    }

    public TiffEntry(CodecParameterType directory, byte value) {
        this.directory = directory;
        this.count = 1;
        this.type = 1;
        this.data = PointerMarshal.allocate(1);
        // Masking keeps the byte unsigned here, so (byte) -1 is stored as 255, while the buffer
        // receives the raw byte.
        this.value = value & 255;
        PointerMarshal.writeByte(this.data, value);
    }

    public TiffEntry(CodecParameterType directory, byte[] value) {
        this.directory = directory;
        this.count = value.length;
        this.type = 1;
        this.data = PointerMarshal.allocate(this.count);
        PointerMarshal.copyToPointer(value, 0, this.data, this.count);
    }

    public TiffEntry(CodecParameterType directory, short value) {
        this.directory = directory;
        this.count = 1;
        this.type = 3;
        this.data = PointerMarshal.allocate(2);
        // Unlike the byte case, the short is sign-extended, so (short) -1 stays -1.
        this.value = value;
        PointerMarshal.writeInt16(this.data, value);
    }

    public TiffEntry(CodecParameterType directory, short[] values) {
        this.directory = directory;
        this.count = values.length;
        this.type = 3;
        this.data = PointerMarshal.allocate(2 * this.count);
        PointerMarshal.copyToPointer(values, 0, this.data, this.count);
    }

    public TiffEntry(CodecParameterType directory, long values) {
        this.directory = directory;
        this.count = 1;
        this.type = 4;
        this.data = PointerMarshal.allocate(4);
        // A LONG entry holds 32 bits. The cast keeps only the low 32 bits, so 4294967295L is
        // stored as -1 and 4294967296L as 0.
        this.value = (int) values;
        PointerMarshal.writeInt32(this.data, (int) values);
    }

    public TiffEntry(CodecParameterType directory, long[] values) {
        this.directory = directory;
        this.count = values.length;
        this.type = 4;
        this.data = PointerMarshal.allocate(4 * this.count);
        // Each long is narrowed to its low 32 bits before the block copy, because the buffer holds
        // 4 bytes per element.
        int[] input = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            input[i] = (int) values[i];
        }
        PointerMarshal.copyToPointer(input, 0, this.data, this.count);
    }

    public TiffEntry(CodecParameterType directory, String value) {
        this.directory = directory;
        TextEncoder converter = new TextEncoder();
        // count is the encoder's byte count rather than value.length(), so it matches the number
        // of bytes actually copied.
        byte[] data = new byte[converter.getByteCount(value)];
        converter.getBytes(value, 0, value.length(), data, 0);
        this.count = data.length;
        this.type = 2;
        this.data = PointerMarshal.allocate(this.count);
        PointerMarshal.copyToPointer(data, 0, this.data, this.count);
    }

    public TiffEntry(CodecParameterType directory, byte value, boolean unicode) {
        this.directory = directory;
        this.count = 1;
        // The flag only switches the type code between 7 and 1; the byte is written the same way
        // in both cases.
        if (unicode) {
            this.type = 7;
        } else {
            this.type = 1;
        }
        this.data = PointerMarshal.allocate(1);
        PointerMarshal.writeByte(this.data, value);
    }

    public TiffEntry(CodecParameterType directory, byte[] value, boolean unicode) {
        this.directory = directory;
        this.count = value.length;
        if (unicode) {
            this.type = 7;
        } else {
            this.type = 1;
        }
        this.data = PointerMarshal.allocate(this.count);
        PointerMarshal.copyToPointer(value, 0, this.data, this.count);
    }

    public TiffEntry(CodecParameterType directory, int values_x, int values_y) {
        this.directory = directory;
        // One rational is a pair of 32-bit values, so count is 1 while 8 bytes are written.
        this.count = 1;
        this.type = 5;
        this.data = PointerMarshal.allocate(8);
        int[] values = {values_x, values_y};
        PointerMarshal.copyToPointer(values, 0, this.data, values.length);
    }

    public TiffEntry(CodecParameterType directory, int[] values_x, int[] values_y) {
        // Mismatched lengths throw before any field is set or any memory is allocated.
        if (values_x.length == values_y.length) {
            this.directory = directory;
            this.count = values_x.length;
            this.type = 5;
            // Example: three pairs give 4 * 3 * 2 = 24 bytes, with pair 2 starting at offset 16
            // and its second value at offset 20.
            this.data = PointerMarshal.allocate(4 * this.count * 2);
            // each entry is stored as two consecutive 32-bit values
            for (int i = 0; i < this.count; i++) {
                PointerMarshal.writeInt32(this.data, i * 8, values_x[i]);
                PointerMarshal.writeInt32(this.data, i * 8 + 4, values_y[i]);
            }
        } else {
            throw new ArgumentException("Invalid parameter used.");
        }
    }

    public TiffEntry(CodecParameterType directory, long values_x, long values_y) {
        this.directory = directory;
        this.count = 1;
        // Same 8-byte pair layout as the rational constructor, but with type 6 and both longs
        // narrowed to 32 bits.
        this.type = 6;
        this.data = PointerMarshal.allocate(8);
        int[] values = {(int) values_x, (int) values_y};
        PointerMarshal.copyToPointer(values, 0, this.data, values.length);
    }

    public TiffEntry(CodecParameterType directory, long[] values_x, long[] values_y) {
        if (values_x.length == values_y.length) {
            this.directory = directory;
            this.count = values_x.length;
            this.type = 6;
            this.data = PointerMarshal.allocate(4 * this.count * 2);
            Handle data = this.data;
            // each entry is stored as two consecutive 32-bit values
            for (int i = 0; i < this.count; i++) {
                PointerMarshal.writeInt32(data, i * 8, (int) values_x[i]);
                PointerMarshal.writeInt32(data, i * 8 + 4, (int) values_y[i]);
            }
        } else {
            throw new ArgumentException("Invalid parameter used.");
        }
    }

    public TiffEntry(CodecParameterType directory, int count, int type, int data) {
        this.directory = directory;
        // Takes count and type as given and wraps the int with Handle.fromInt instead of
        // allocating a buffer; nothing ties count or type to a buffer size.
        this.data = Handle.fromInt(data);
        this.count = count;
        this.type = type;
    }

    public TiffEntry(CodecParameterType directory, int values_num, int values_denom, int values_left_num, int values_left_denom) {
        this.directory = directory;
        this.count = 1;
        this.type = 8;
        // A single rational range takes four 32-bit values, 16 bytes, in the order num, denom,
        // left num, left denom.
        this.data = PointerMarshal.allocate(16);
        PointerMarshal.copyToPointer(new int[] {values_num, values_denom, values_left_num, values_left_denom}, 0, this.data, 4);
    }

    public TiffEntry(CodecParameterType directory, int[] values_num, int[] values_denom, int[] values_left_num, int[] values_left_denom) {
        // All four arrays must have equal length. The three comparisons cover this transitively;
        // otherwise ArgumentException is thrown before anything is set.
        if (values_num.length == values_denom.length && values_left_num.length == values_left_denom.length && values_num.length == values_left_num.length) {
            this.directory = directory;
            this.count = values_num.length;
            this.type = 8;
            // Example: count 3 allocates 48 bytes, entry 2 starts at offset 32, and its left
            // denominator is at offset 44.
            this.data = PointerMarshal.allocate(4 * this.count * 4);
            Handle data = this.data;
            // each entry is stored as four consecutive 32-bit values
            for (int i = 0; i < this.count; i++) {
                PointerMarshal.writeInt32(data, i * 16, values_num[i]);
                PointerMarshal.writeInt32(data, i * 16 + 4, values_denom[i]);
                PointerMarshal.writeInt32(data, i * 16 + 8, values_left_num[i]);
                PointerMarshal.writeInt32(data, i * 16 + 12, values_left_denom[i]);
            }
        } else {
            throw new ArgumentException("Invalid parameter used.");
        }
    }


    @Deprecated
    public TiffEntry(CodecParameterType directory, int parameter) {
        // Allocates no buffer, so getData returns null for entries built this way and only
        // getValue carries the number.
        this.directory = directory;
        this.count = 1;
        this.type = 1;
        this.value = parameter;
    }


    public CodecParameterType getDirectory() {
        return directory;
    }


    public void setDirectory(CodecParameterType value) {
        this.directory = value;
    }


    @Deprecated
    public int getValue() {
        return this.value;
    }

    public int getCount() {
        return this.count;
    }

    public int getType() {
        return this.type;
    }


    /**
     * Returns the same code as getType.
     */
    public int getDataType() {
        return this.type;
    }

    /**
     * Package-private, so only this package reads the buffer. For the allocating constructors its
     * byte length follows from count and type; for example, count 3 of type 5 means 24 bytes.
     */
    Handle getData() {
        return this.data;
    }


    private void release(boolean disposing) {
    }

    @Override
    public void dispose() {
        release(true);
    }

}
