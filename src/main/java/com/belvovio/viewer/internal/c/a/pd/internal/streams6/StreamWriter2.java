/*
 * Writes primitive values, byte arrays and TIFF rationals to an OffsetStream, which is the
 * writer's only state. Single-value methods wrap the value in a one-element array and call the
 * matching array method. Each array method sizes a byte buffer from the element count, fills it
 * through a protected encode hook, and writes it in one stream call. The hooks default to
 * ArrayConverter.PRIMARY, and subclasses such as LittleEndianWriter override them to change the
 * byte layout.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.streams6;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.faxcodes.FaxConstants;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sync.SyncRootProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.ArrayConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.Rational;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.SRational;

import java.util.Arrays;

public class StreamWriter2 implements SyncRootProvider {
    /**
     * Every write, position change and lock request goes to this stream; the writer buffers
     * nothing itself.
     */
    private final OffsetStream stream;

    public StreamWriter2(OffsetStream stream) {
        this.stream = stream;
    }

    @Override
    public Object getSyncRoot() {
        // Returns the stream's own lock object, so code that synchronizes on the writer and code
        // that synchronizes on the stream hold the same monitor.
        return stream.getSyncRoot();
    }

    public long getPosition() {
        return stream.getPosition();
    }

    public void setPosition(long value) {
        stream.setPosition(value);
    }

    //#region write
    public void writeRange(byte[] buffer, int startIndex, int count) {
        stream.write(buffer, startIndex, count);
    }

    public void writeBytes(byte[] buffer) {
        stream.write(buffer);
    }

    public void writeDouble(double value) {
        writeDoubles(new double[]{value});
    }

    public void writeDoubles(double[] buffer) {
        // Buffer length is the element count times an entry of FaxConstants.getBitCountTable();
        // encodeDoubles must fill exactly that many bytes per value, so the table entry and the
        // hook have to agree.
        byte[] converted = new byte[buffer.length * FaxConstants.getBitCountTable()[12]];
        encodeDoubles(buffer, converted);
        stream.write(converted);
    }

    public void writeFloat(float value) {
        writeFloats(new float[]{value});
    }

    public void writeFloats(float[] buffer) {
        // Four bytes per float: three values give a 12-byte buffer.
        byte[] converted = new byte[buffer.length * 4];
        encodeFloats(buffer, converted);
        stream.write(converted);
    }

    public void writePoint(Rational value) {
        writePoints(new Rational[]{value});
    }

    public void writeIntPoint(SRational value) {
        writeIntPoints(new SRational[]{value});
    }

    public void writePoints(Rational[] values) {
        // Each point becomes 8 bytes, the numerator's 4 bytes followed by the denominator's; the
        // two buffers and the one-element array are reused across all entries.
        byte[] numerator = new byte[4];
        byte[] denominator = new byte[4];
        long[] array = new long[1];

        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                array[0] = values[i].getNumerator();
                // The one-element array lets the array-based encode hook, which a subclass may
                // override, convert a single value.
                encodeLongs(array, numerator);

                array[0] = values[i].getDenominator();
                encodeLongs(array, denominator);
            } else {
                // A null entry writes 8 zero bytes so later points keep their offsets; the fill is
                // also needed because the buffers still hold the previous point's bytes.
                Arrays.fill(numerator, (byte) 0);
                Arrays.fill(denominator, (byte) 0);
            }

            stream.write(numerator);
            stream.write(denominator);
        }
    }

    /**
     * Uses the same 8-byte layout as writePoints, but the signed parts go through encodeInts
     * instead of encodeLongs.
     */
    public void writeIntPoints(SRational[] values) {
        byte[] numerator = new byte[4];
        byte[] denominator = new byte[4];
        int[] array = new int[1];

        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                array[0] = values[i].getNumerator();
                encodeInts(array, numerator);

                array[0] = values[i].getDenominator();
                encodeInts(array, denominator);
            } else {
                Arrays.fill(numerator, (byte) 0);
                Arrays.fill(denominator, (byte) 0);
            }

            stream.write(numerator);
            stream.write(denominator);
        }
    }

    public void writeByte(byte value) {
        stream.write(new byte[]{value});
    }

    public void writeRawBytes(byte[] values) {
        stream.write(values);
    }

    public void writeInts(int[] values) {
        // As in writeDoubles, the per-value width is a FaxConstants.getBitCountTable() entry and
        // must match what encodeInts writes for each element.
        byte[] converted = new byte[values.length * FaxConstants.getBitCountTable()[9]];
        encodeInts(values, converted);
        stream.write(converted);
    }

    public void writeShort(short value) {
        writeShorts(new short[]{value});
    }

    public void writeShorts(short[] values) {
        byte[] converted = new byte[values.length * FaxConstants.getBitCountTable()[8]];
        encodeShorts(values, converted);
        stream.write(converted);
    }

    public void writeInt(int value) {
        writeInts(new int[]{value});
    }

    public void writeByteValue(byte value) {
        stream.write(new byte[]{value});
    }

    public void writeLong(long value) {
        writeLongs(new long[]{value});
    }

    public void writeLongs(long[] values) {
        byte[] converted = new byte[values.length * FaxConstants.getBitCountTable()[4]];
        encodeLongs(values, converted);
        stream.write(converted);
    }

    /**
     * Takes an int but sends it through encodeInts16 rather than encodeInts; in LittleEndianWriter
     * that means 2 bytes per value.
     */
    public void writeInt16(int value) {
        writeInts16(new int[]{value});
    }

    public void writeInts16(int[] values) {
        byte[] converted = new byte[values.length * FaxConstants.getBitCountTable()[3]];
        encodeInts16(values, converted);
        stream.write(converted);
    }

    //#region encode
    protected void encodeInts(int[] values, byte[] converted) {
        // The default hooks hand the whole array to ArrayConverter.PRIMARY; overriding one changes
        // the bytes that every matching write method emits.
        ArrayConverter.PRIMARY.encodeInts(values, converted);
    }

    protected void encodePoints(Rational[] point, byte[] converted) {
        for (int i = 0, idx = 0; i < point.length; i++, idx += 8) {
            BitConverter2.WRITER.write(point[i].getNumerator(), converted, idx);
            BitConverter2.WRITER.write(point[i].getDenominator(), converted, idx);
        }
    }

    protected void encodeLongs(long[] values, byte[] converted) {
        ArrayConverter.PRIMARY.encodeLongs(values, converted);
    }

    protected void encodeShorts(short[] values, byte[] converted) {
        ArrayConverter.PRIMARY.encodeShorts(values, converted);
    }

    protected void encodeInts16(int[] values, byte[] converted) {
        ArrayConverter.PRIMARY.encodeInts16(values, converted);
    }

    protected void encodeFloats(float[] values, byte[] converted) {
        ArrayConverter.PRIMARY.encodeFloats(values, converted);
    }

    protected void encodeDoubles(double[] values, byte[] converted) {
        ArrayConverter.PRIMARY.encodeDoubles(values, converted);
    }
    //#endregion
}
