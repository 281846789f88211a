/*
 * Writes TIFF field values to a wrapped OffsetStream. Each typed value or array is turned into
 * bytes by an overridable encode hook built on BitConverter, then handed to the stream in a single
 * write. Single-value methods wrap the value in an array and reuse the array path. writeSInt32,
 * writeUInt32, writeInt64 and the rational writers reuse one-element fields instead of allocating.
 * The header routine writes the byte order, version 42 and the first offset, and subclasses
 * override it together with the offset, length and size methods to change field widths.
 */
package com.belvovio.viewer.internal.c.a.i.h.v.byteorder;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.tiff.image.IntRational;
import com.belvovio.viewer.internal.tiff.image.LongRational;
import com.belvovio.viewer.internal.vendor.imaging.core.internal.conversion.arrays.BitConverter;
import com.belvovio.viewer.internal.vendor.imaging.core.internal.conversion.scalars.ValueBitConverter;
import com.belvovio.viewer.internal.vendor.imaging.core.internal.runtime.CpuFeatures;
import com.belvovio.viewer.internal.vendor.imaging.core.internal.streams.TiffStreamBase;
import com.belvovio.viewer.internal.vendor.imaging.core.internal.sync.SyncStream;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

import java.util.Arrays;

public class TiffStreamWriter2 extends TiffStreamBase implements SyncStream {
    /**
     * Every write, every position change and the lock object go through this wrapped stream.
     */
    private final OffsetStream stream;
    /**
     * One-element scratch array shared by writeUInt32, writeInt64 and writeSRationalArray; each
     * call overwrites its only slot, so calls on one instance must not overlap.
     */
    private final long[] longBuffer = new long[1];
    /**
     * Scratch slot shared in the same way by writeSInt32 and writeURationalArray.
     */
    private final int[] intBuffer = new int[1];

    public TiffStreamWriter2(OffsetStream stream) {
        this.stream = stream;
    }

    @Override
    public Object getSyncRoot() {
        // Returns the wrapped stream's lock object, so code syncing on this writer and code
        // syncing on the stream use one monitor.
        return stream.getSyncRoot();
    }

    public long getPosition() {
        return stream.getPosition();
    }

    public void setPosition(long value) {
        // Seeks only when the position differs, which avoids a redundant setPosition on the
        // wrapped stream.
        if (stream.getPosition() != value) {
            stream.setPosition(value);
        }
    }

    public final void writeTo(MemoryStream2 stream) {
        // The parameter hides the field, so the given memory stream is copied into the wrapped
        // stream's base stream rather than through the OffsetStream itself.
        stream.writeTo(this.stream.getBaseStream());
    }

    public void write(byte[] b, int offset, int length) {
        stream.write(b, offset, length);
    }

    public void write(byte[] data) {
        stream.write(data);
    }

    public void writeDouble(double value) {
        writeDoubleArray(new double[] { value });
    }

    public void writeDoubleArray(double[] values) {
        // The buffer length is the element count times an entry from CpuFeatures.getTypeSizes();
        // an empty array gives an empty buffer and an empty write.
        byte[] buffer = new byte[values.length * CpuFeatures.getTypeSizes()[12]];
        processWriteDataDouble(values, buffer);
        stream.write(buffer);
    }

    public void writeFloat(float value) {
        writeFloatArray(new float[] { value });
    }

    public void writeFloatArray(float[] values) {
        byte[] buffer = new byte[values.length * 4];
        processWriteDataFloat(values, buffer);
        stream.write(buffer);
    }

    public void writeSRational(LongRational value) {
        writeSRationalArray(new LongRational[] { value });
    }

    public void writeURational(IntRational value) {
        writeURationalArray(new IntRational[] { value });
    }

    public void writeSRationalArray(LongRational[] values) {
        // Two 4-byte buffers are reused for every entry, so each entry goes out as numerator then
        // denominator, 8 bytes in all.
        byte[] nominatorBuffer = new byte[4];
        byte[] denominatorBuffer = new byte[4];

        for (LongRational rational : values) {
            if (rational != null) {
                longBuffer[0] = rational.getNominator();
                encodeUInt32Array(longBuffer, nominatorBuffer);
                longBuffer[0] = rational.getDenominator();
                encodeUInt32Array(longBuffer, denominatorBuffer);
            } else {
                // A null entry is written as 8 zero bytes, and the fill also clears whatever the
                // previous entry left in the reused buffers.
                Arrays.fill(nominatorBuffer, (byte) 0);
                Arrays.fill(denominatorBuffer, (byte) 0);
            }

            stream.write(nominatorBuffer);
            stream.write(denominatorBuffer);
        }
    }

    public void writeURationalArray(IntRational[] values) {
        byte[] nominatorBuffer = new byte[4];
        byte[] denominatorBuffer = new byte[4];

        // The intBuffer field serves as the one-element input to encodeInt32Array and is
        // overwritten for each numerator and each denominator.
        int[] intBuffer = this.intBuffer;
        for (IntRational rational : values) {
            if (rational != null) {
                intBuffer[0] = rational.getNominator();
                encodeInt32Array(intBuffer, nominatorBuffer);
                intBuffer[0] = rational.getDenominator();
                encodeInt32Array(intBuffer, denominatorBuffer);
            } else {
                Arrays.fill(nominatorBuffer, (byte) 0);
                Arrays.fill(denominatorBuffer, (byte) 0);
            }

            stream.write(nominatorBuffer);
            stream.write(denominatorBuffer);
        }
    }

    public void writeSByte(byte value) {
        // The byte is written as is, with no encode hook, exactly as writeUByte does.
        stream.writeByte(value);
    }

    public void writeSByteArray(byte[] values) {
        stream.write(values);
    }

    public void writeSInt32Array(int[] values) {
        byte[] buffer = new byte[values.length * CpuFeatures.getTypeSizes()[9]];
        encodeInt32Array(values, buffer);
        stream.write(buffer);
    }

    public void writeSShort(short value) {
        writeSShortArray(new short[] { value });
    }

    public void writeSShortArray(short[] values) {
        byte[] buffer = new byte[values.length * CpuFeatures.getTypeSizes()[8]];
        processWriteDataShort(values, buffer);
        stream.write(buffer);
    }

    public void writeSInt32(int value) {
        // Reusing the shared slot avoids an allocation, and writeSInt32Array sizes its buffer from
        // this single element.
        int[] intBuffer = this.intBuffer;
        intBuffer[0] = value;
        writeSInt32Array(intBuffer);
    }

    public void writeUByte(byte value) {
        stream.writeByte(value);
    }

    public void writeUInt32(long value) {
        long[] longBuffer = this.longBuffer;
        longBuffer[0] = value;
        writeUInt32Array(longBuffer);
    }

    public void writeUInt32Array(long[] values) {
        byte[] buffer = new byte[values.length * CpuFeatures.getTypeSizes()[4]];
        encodeUInt32Array(values, buffer);
        stream.write(buffer);
    }

    public void writeUShort(int value) {
        writeUShortArray(new int[] { value });
    }

    public void writeUShortArray(int[] values) {
        byte[] buffer = new byte[values.length * CpuFeatures.getTypeSizes()[3]];
        processWriteDataUShort(values, buffer);
        stream.write(buffer);
    }

    public final void writeInt64(long value) {
        long[] longBuffer = this.longBuffer;
        longBuffer[0] = value;
        writeInt64Array(longBuffer);
    }

    public final void writeInt64Array(long[] values) {
        // Sized at a fixed 8 bytes per element rather than from the type-size table.
        byte[] buffer = new byte[values.length * 8];
        encodeInt64Array(values, buffer);
        stream.write(buffer);
    }

    public final void writeUInt64(long value) {
        writeUInt64Array(new long[] { value });
    }

    public final void writeUInt64Array(long[] values) {
        byte[] buffer = new byte[values.length * 8];
        // Uses the same int64 routine as writeInt64Array, so here the signed and unsigned 64-bit
        // writers produce identical bytes for the same long.
        processWriteDataULong(values, buffer);
        stream.write(buffer);
    }

    /**
     * Fills a gap left by seeking past the end: it seeks back to the end and writes zeros up to
     * the old position. For example, length 100 and position 110 write 10 zero bytes and leave the
     * position at 110. Nothing is written when the position is at or before the end.
     */
    public final void padToStreamEnd() {
        OffsetStream stream = this.stream;
        long position = stream.getPosition();
        long length = stream.getLength();
        if (position > length) {
            stream.setPosition(length);
            // The gap is cast to int, so it has to fit within int range.
            stream.write(new byte[(int) (position - length)]);
        }
    }

    public void writeOffset(long value) {
        // Only the low 32 bits are kept, so 0x100000010 is written as 0x10. The BigTIFF writer
        // subclass overrides this to write the whole long.
        writeUInt32(value & 0xFFFFFFFFL);
    }

    public void writeLength(long value) {
        writeUInt32(value & 0xFFFFFFFFL);
    }

    public void writeUInt16(long value) {
        // Only the low 16 bits are kept, so 70000 becomes 4464.
        writeUShort((int) (value & 0xFFFF));
    }

    protected void writeHeader() {
        // The mask keeps the byte-order mark from getByteOrder() as an unsigned 16-bit value.
        writeUShort(getByteOrder() & 0xFFFF);

        writeSShort((short) (42 & 0xFFFF));

        // The position is read after the byte order and version fields have been written, and
        // getInitialOffset() is masked to 0..255 because it is a byte. If the position is 4 and
        // the initial offset is 4, the stored offset is 8.
        writeOffset(getPosition() + (getInitialOffset() & 0xFF)); // the actual offset
    }

    public final void writeFileHeader() {
        // Public entry point; dynamic dispatch makes any subclass writeHeader override run here.
        writeHeader();
    }

    /// <summary>
    /// This method encodes <paramref name="values"/> into bytes and stores them in <paramref name="buffer"/>
    /// </summary>
    protected void encodeInt32Array(int[] values, byte[] buffer) {
        BitConverter.int32ArrayToBytes(values, buffer);
    }

    /// <summary>
    /// This method encodes <paramref name="values"/> into bytes and stores them in <paramref name="buffer"/>
    /// </summary>
    protected void encodeRationalArray(LongRational[] values, byte[] buffer) {
        // Each numerator and denominator goes at the next 4-byte step, so the buffer needs 8 bytes
        // per entry. Unlike writeSRationalArray, a null entry throws a NullPointerException at
        // getNominator().
        int startIndex = 0;
        for (int i = 0; i < values.length; i++) {
            ValueBitConverter.toBytes(values[i].getNominator(), buffer, startIndex); startIndex += 4;
            ValueBitConverter.toBytes(values[i].getDenominator(), buffer, startIndex); startIndex += 4;
        }
    }

    /// <summary>
    /// This method encodes <paramref name="values"/> into bytes and stores them in <paramref name="buffer"/>
    /// </summary>
    protected void encodeUInt32Array(long[] values, byte[] buffer) {
        BitConverter.uint32ArrayToBytes(values, buffer);
    }

    protected void processWriteDataShort(short[] values, byte[] buffer) {
        BitConverter.int16ArrayToBytes(values, buffer);
    }

    protected void processWriteDataUShort(int[] values, byte[] buffer) {
        BitConverter.uint16ArrayToBytes(values, buffer);
    }

    protected void processWriteDataFloat(float[] values, byte[] buffer) {
        BitConverter.floatArrayToBytes(values, buffer);
    }

    protected void processWriteDataDouble(double[] values, byte[] buffer) {
        BitConverter.doubleArrayToBytes(values, buffer);
    }

    protected void encodeInt64Array(long[] values, byte[] buffer) {
        BitConverter.int64ArrayToBytes(values, buffer);
    }

    protected void processWriteDataULong(long[] values, byte[] buffer) {
        BitConverter.int64ArrayToBytes(values, buffer);
    }
}
