/*
 * Reads little-endian metafile data through an OffsetStream wrapper: the file header, record
 * prefixes, integers, colors, strings, points and rectangles. Single-value reads share one 4-byte
 * buffer and skip bounds checks. Array, byte and fixed-string reads check the remaining length
 * first and throw ImageFormatException. The caller sets base to each record's start so hasBytes
 * can test whether the record fits. reset must run before allocateHandle or releaseHandle, which
 * reuse the lowest released handle.
 */
package com.belvovio.viewer.internal.binarywriter;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.api.imaging.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.core.api.imaging.formats.wmf.objects.RecordContext;
import com.belvovio.viewer.internal.core.api.imaging.internal.codepages.Encodings;
import com.belvovio.viewer.internal.core.api.imaging.internal.collections.ArrayRecord;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.core.api.imaging.internal.header.ImageHeader;
import com.belvovio.viewer.internal.imaging.internal.header.PageInfo;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class WmfBinaryReader {
    /**
     * Every single-value read reuses this buffer, so each read overwrites the bytes of the
     * previous one.
     */
    private final byte[] scratch = new byte[4];
    private final OffsetStream stream;
    /**
     * Holds handles given back through releaseHandle; it is null until reset is called.
     */
    private ArrayRecord objectTable;
    private int nextHandle;
    /**
     * Start of the current record, set by the caller. hasBytes measures from here, not from the
     * current position.
     */
    private long base;

    public WmfBinaryReader(Stream2 stream) {
        this.stream = new OffsetStream(stream);
    }

    public long getPosition() {
        return this.stream.getPosition();
    }

    public OffsetStream getStream() {
        return this.stream;
    }

    public long getBase() {
        return this.base;
    }

    public void setBase(long base) {
        this.base = base;
    }

    /**
     * Example: base 100, count 20 and length 118 give false, since the record would end at 120.
     */
    public final boolean hasBytes(long count) {
        return this.base + count <= this.stream.getLength();
    }

    public final boolean readHeaderRecord(ImageHeader imageHeader, boolean strict) {
        // Streams shorter than 9 bytes cannot hold the header and are reported invalid without
        // reading.
        if (this.stream.getLength() < 9) {
            return false;
        }
        // When no header is passed in, a scratch one is filled so that only the validation result
        // matters. The trailing steps below are then skipped.
        boolean createdHeader = imageHeader == null;
        if (createdHeader) {
            imageHeader = new ImageHeader();
        }
        long key = readUnsignedInt();
        PageInfo pageInfo = imageHeader.getPageInfo();
        // Placeable metafile header precedes the standard header
        if (key == 2596720087L) {
            imageHeader.setVerified(true);
            pageInfo.setOriginX(readUnsignedShort());
            pageInfo.setBounds(readRectangle());
            pageInfo.setScaleNumerator(readUnsignedShort());
            pageInfo.setScaleDenominator(readInt());
            pageInfo.setChecksum(readUnsignedShort());
        } else {
            // No placeable prefix: rewind the four key bytes so they are read as the standard
            // header's first fields.
            this.stream.seek(-4L, 1);
        }
        imageHeader.setVersion(readShort());
        imageHeader.setBitCount(readShort());
        imageHeader.setTypeCode(readShort());
        imageHeader.setLength(readUnsignedInt());
        imageHeader.setOffset(readUnsignedShort());
        imageHeader.setPosition(readUnsignedInt());
        imageHeader.setStatus(readShort());
        // strict is passed through, and the result is returned only after the optional steps below
        // have run.
        boolean valid = imageHeader.validate(strict);
        if (!createdHeader) {
            if (imageHeader.getVersion() == 0) {
                readShort();
            }
            Rectangle2 bounds = imageHeader.getPageInfo().getBounds();
            // Absolute values keep the page size positive when the bounds run backwards; a width
            // of -200 gives 200.
            imageHeader.getPageInfo().setPageSize(new Size2(MathHelper.Abs(bounds.getWidth()), MathHelper.Abs(bounds.getHeight())));
        }
        return valid;
    }

    /**
     * Puts bytes 0, 1 and 2 into bits 16-23, 8-15 and 0-7 under a fixed 0xFF alpha, and returns
     * the fourth byte through reservedOut[0]. Bytes 10 20 30 40 give 0xFF0A141E, with 40 returned.
     */
    public int readColor(byte[] reservedOut) {
        byte[] buffer = this.scratch;
        this.stream.read(this.scratch, 0, 4);
        reservedOut[0] = buffer[3];
        return (-16777216) | ((buffer[0] & 255) << 16) | ((buffer[1] & 255) << 8) | (buffer[2] & 255);
    }

    /**
     * Packs the color the same way as readColor. The fourth byte is read and dropped, so the
     * stream still advances by four.
     */
    public int readRgbColor() {
        byte[] buffer = this.scratch;
        this.stream.read(this.scratch, 0, 4);
        return (-16777216) | ((buffer[0] & 255) << 16) | ((buffer[1] & 255) << 8) | (buffer[2] & 255);
    }

    public RecordContext readRecord() {
        RecordContext recordContext = new RecordContext();
        recordContext.setSize(readUnsignedInt());
        recordContext.setFunction(readShort());
        return recordContext;
    }

    public short[] readShorts(int count) {
        // Checked before allocation, so a bad count throws instead of building a huge array; 2L
        // keeps the multiply in long.
        ensureAvailable(count * 2L);
        byte[] buffer = new byte[count * 2];
        this.stream.read(buffer, 0, buffer.length);
        short[] values = new short[count];
        for (int i = 0; i < count; i++) {
            // Low byte first: bytes 0x34 0x12 give 0x1234.
            values[i] = (short) ((buffer[(i * 2) + 1] & 255) << 8 | (buffer[i * 2] & 255));
        }
        return values;
    }

    public int readInt() {
        byte[] buffer = this.scratch;
        this.stream.read(buffer, 0, buffer.length);
        return ((buffer[3] & 255) << 24) | ((buffer[2] & 255) << 16) | ((buffer[1] & 255) << 8) | (buffer[0] & 255);
    }

    public int[] readInts(int count) {
        ensureAvailable(count * 4L);
        byte[] buffer = new byte[count * 4];
        this.stream.read(buffer, 0, buffer.length);
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = ((buffer[(i * 4) + 3] & 255) << 24) | ((buffer[(i * 4) + 2] & 255) << 16) | ((buffer[(i * 4) + 1] & 255) << 8) | (buffer[i * 4] & 255);
        }
        return values;
    }

    public String readFixedString(int length, byte[] padByte) {
        int paddedLength = length;
        // An odd length is followed by one pad byte, keeping the stream on a 2-byte boundary;
        // length 5 reads 6 bytes.
        if (length % 2 > 0) {
            paddedLength = length + 1;
        }
        ensureAvailable(length);
        byte[] buffer = new byte[paddedLength];
        this.stream.read(buffer, 0, paddedLength);
        // Reports the pad byte, or 0 when the length was even and nothing was padded.
        padByte[0] = paddedLength > length ? buffer[length] : (byte) 0;
        // Only the first length bytes are decoded, using code page 1250 from Encodings.
        return Encodings.getEncoding(1250).getString(buffer, 0, length);
    }

    public String readNullTerminatedString(int length) {
        byte[] buffer = new byte[length];
        int i = 0;
        // Reads one byte at a time and stops after consuming the zero terminator; without a
        // terminator, exactly length bytes are read.
        while (i < length) {
            this.stream.read(buffer, i, 1);
            if (buffer[i] == 0) {
                break;
            }
            i++;
        }
        // Parity follows the requested length, not the bytes consumed. Length 5 always reads one
        // extra byte, even if the terminator came first.
        if (buffer.length % 2 != 0) {
            this.stream.readByte();
        }
        return Encoding2.getAscii().getString(buffer, 0, i);
    }

    public int[] readIntArray(long count) {
        // Two bytes per value, each zero-extended, so 0xFFFF becomes 65535 rather than -1.
        ensureAvailable(count * 2L);
        int[] values = new int[(int) count];
        for (int i = 0; i < count; i++) {
            values[i] = readUnsignedShort();
        }
        return values;
    }

    public Point2 readPointYX() {
        Point2 point = new Point2();
        point.setY(readShort());
        point.setX(readShort());
        return point;
    }

    public Point2 readPointXY() {
        return new Point2(readShort(), readShort());
    }

    public Point2[] readPointArray(int count) {
        // Coordinates arrive as interleaved x, y shorts, so count points need count * 2 values.
        short[] coordinates = readShorts(count * 2);
        Point2[] points = new Point2[count];
        for (int i = 0; i < count; i++) {
            points[i] = new Point2(coordinates[i * 2], coordinates[(i * 2) + 1]);
        }
        return points;
    }

    public Rectangle2 readRectangle() {
        short[] coordinates = readShorts(4);
        // Stored as left, top, right, bottom: 10, 20, 110, 70 give x 10, y 20, width 100, height
        // 50.
        return new Rectangle2(coordinates[0], coordinates[1], coordinates[2] - coordinates[0], coordinates[3] - coordinates[1]);
    }

    public Rectangle2 readRectangleSwapped() {
        short[] coordinates = readShorts(4);
        short s = coordinates[0];
        short s2 = coordinates[1];
        short s3 = coordinates[2];
        short s4 = coordinates[3];
        // Stored in reverse order (bottom, right, top, left): 70, 110, 20, 10 give the same
        // rectangle, x 10, y 20, width 100, height 50.
        return new Rectangle2(s4, s3, s2 - s4, s - s3);
    }

    public byte[] readBytes(int count) {
        ensureAvailable(count);
        byte[] buffer = new byte[count];
        this.stream.read(buffer, 0, count);
        return buffer;
    }

    public byte readByte() {
        this.stream.read(this.scratch, 0, 1);
        return this.scratch[0];
    }

    /**
     * Picks the smallest value in the released table and passes it to remove. With none released,
     * it hands out nextHandle and advances it. Example: after reset, two calls give 0 and 1;
     * releasing 0 makes the next call return 0 again.
     */
    public int allocateHandle() {
        int handle = -1;
        int[] freeHandles = this.objectTable.getItems();
        int count = this.objectTable.getCount();
        // Reuse the lowest released handle, if any
        for (int i = 0; i < count; i++) {
            int candidate = freeHandles[i];
            if (candidate < handle || handle == -1) {
                handle = candidate;
            }
        }
        if (handle != -1) {
            this.objectTable.remove(handle);
        } else {
            handle = this.nextHandle;
            this.nextHandle++;
        }
        return handle;
    }

    public void releaseHandle(int handle) {
        this.objectTable.add(handle);
    }

    /**
     * Must run before the first allocateHandle or releaseHandle call, since the table starts out
     * null; handles then count up from 0.
     */
    public void reset() {
        this.objectTable = new ArrayRecord();
        this.nextHandle = 0;
    }

    public int readUnsignedShort() {
        byte[] buffer = this.scratch;
        this.stream.read(buffer, 0, 2);
        return ((buffer[1] & 255) << 8) | (buffer[0] & 255);
    }

    public long readUnsignedInt() {
        byte[] buffer = this.scratch;
        this.stream.read(buffer, 0, buffer.length);
        // The mask keeps the result within 0 to 4294967295, so values with the top bit set stay
        // positive.
        return 4294967295L & ((buffer[3] & 255L) << 24 | (buffer[2] & 255L) << 16 | (buffer[1] & 255L) << 8 | buffer[0] & 255L);
    }

    public short readShort() {
        byte[] buffer = this.scratch;
        this.stream.read(buffer, 0, 2);
        return (short) (((buffer[1] & 255) << 8) | (buffer[0] & 255));
    }

    private void ensureAvailable(long byteCount) {
        // Measured from the current position. A negative count is rejected too, so a negative
        // element count never reaches an array allocation.
        if (byteCount < 0 || byteCount > this.stream.getLength() - this.stream.getPosition()) {
            throw new ImageFormatException("Record data exceeds the stream length.");
        }
    }
}
