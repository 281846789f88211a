/*
 * Parses little-endian binary metafile data from an OutputSink's stream. readMetaFile fills a
 * PageSetupRecord from an optional placeable header and the main header, readMetaHeader reads each
 * record's size and kind, and the remaining readers decode primitives, strings, points, rectangles
 * and colors at the current position. The array and string readers, except readUnicodeString, call
 * checkCount before allocating, so a corrupt count fails before a huge array is created. A
 * separate handle table, which reset must create first, hands out the lowest released handle
 * number before any new one.
 */
package com.belvovio.viewer.internal.drawing.records3;

import com.belvovio.viewer.internal.common.base.drawing.BinaryReader;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.common.base.drawing.core.collections.DataElement;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PageSetupRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ScaledRegion;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TimedRecord;
import com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class WmfReader {
    private final BinaryReader stream;
    private DataElement handleTable;
    private int nextHandle;
    /**
     * Reused by every primitive read, so each call overwrites the previous bytes; values are
     * converted before the read returns.
     */
    private byte[] scratch = new byte[4];
    /**
     * Only stored and returned by this class; no read here updates it.
     */
    private long lastRecordOffset;

    public WmfReader(OutputSink sink) {
        this.stream = new BinaryReader(sink.toInputStream());
    }

    public long getPosition() {
        return this.stream.getPosition();
    }

    public BinaryReader getStream() {
        return this.stream;
    }

    public long getLastRecordOffset() {
        return this.lastRecordOffset;
    }

    public void setLastRecordOffset(long value) {
        this.lastRecordOffset = value;
    }

    /**
     * Returns false without reading when the stream holds fewer than 9 bytes; otherwise it returns
     * the result of validate. With a null argument a new record is filled and then discarded, so
     * only the validity result reaches the caller.
     */
    public boolean readMetaFile(PageSetupRecord pageSetupRecordIn, boolean shouldValidate) {
        PageSetupRecord mfh;
        boolean isValid;
        if (stream.getLength() < (long) 9) {
            return false;
        }
        if (pageSetupRecordIn != null) {
            mfh = pageSetupRecordIn;
        } else {
            mfh = new PageSetupRecord();
        }
        long key = this.readUnsignedInt();
        ScaledRegion placeableHeaderIn = (mfh.getDimensions());
        // the optional placeable header starts with this key; otherwise step back to the start
        if (key == 2596720087L) {
            mfh.setValid(true);
            placeableHeaderIn.setHandle(this.readUnsignedShort());
            placeableHeaderIn.setBounds(this.readRect());
            placeableHeaderIn.setUnitsPerInch(this.readUnsignedShort());
            placeableHeaderIn.setReserved(this.readInt());
            placeableHeaderIn.setChecksum(this.readUnsignedShort());
        } else {
            this.stream.seek(-4L, 1);
        }
        mfh.setVersion(this.readShort());
        mfh.setBitDepth(this.readShort());
        mfh.setFlags(this.readShort());
        mfh.setOffset(this.readUnsignedInt());
        mfh.setCount(this.readUnsignedShort());
        mfh.setReserved(this.readUnsignedInt());
        mfh.setMode(this.readShort());

        isValid = mfh.validate(shouldValidate);

        // Only when the caller supplied the record: a version of 0 consumes one extra short, and
        // the size is set to the absolute width and height of the region, so a region width of
        // -100 gives a size width of 100.
        if (pageSetupRecordIn != null) {

            if (mfh.getVersion() == 0) {
                this.readShort();
            }
            Rectangle2 rect = mfh.getDimensions().getRegion();
            mfh.getDimensions().setSize(new Size2(MathOps.abs(rect.getWidth()), MathOps.abs(rect.getHeight())));
        }
        return isValid;
    }

    public TimedRecord readMetaHeader() {
        TimedRecord mh = new TimedRecord();

        mh.setTimestamp(this.readUnsignedInt());
        mh.setKind(this.readShort());
        return mh;
    }

    /**
     * Low byte first: bytes 0x34 0x12 give 0x1234, which is 4660; the result is never negative.
     */
    public int readUnsignedShort() {
        byte[] buffer = this.scratch;
        this.stream.read(buffer, 0, 2);

        return ((buffer[1] & 0xff) << 8) | (buffer[0] & 0xFF);
    }

    public long readUnsignedInt() {
        byte[] buffer = this.scratch;
        this.stream.read(buffer, 0, buffer.length);

        // The final mask widens the value to long without sign extension, so bytes FF FF FF FF
        // give 4294967295 instead of -1.
        return (((buffer[3] & 0xFF) << 24) | ((buffer[2] & 0xFF) << 16) | ((buffer[1] & 0xFF) << 8) | (buffer[0] & 0xFF)) & 0xFFFFFFFFL;
    }

    public short readShort() {
        byte[] buffer = this.scratch;
        this.stream.read(buffer, 0, 2);

        return (short) (((buffer[1] & 0xff) << 8) | (buffer[0] & 0xFF));
    }

    public short[] readShorts(int count) {
        this.checkCount(count, 2);
        byte[] buffer = new byte[count * 2];
        this.stream.read(buffer, 0, buffer.length);
        short[] values = new short[count];

        for (int i = 0; i < count; i++) {
            values[i] = (short) (((buffer[i * 2 + 1] & 0xff) << 8) | buffer[i * 2] & 0xff);
        }
        return values;
    }

    public int readInt() {
        byte[] buffer = this.scratch;
        this.stream.read(buffer, 0, buffer.length);

        return ((buffer[3] & 0xFF) << 24) | ((buffer[2] & 0xFF) << 16) | ((buffer[1] & 0xFF) << 8) | (buffer[0] & 0xFF);
    }

    public int[] readInts(int count) {
        this.checkCount(count, 4);
        byte[] buffer = new byte[count * 4];
        this.stream.read(buffer, 0, buffer.length);
        int[] values = new int[count];

        for (int i = 0; i < count; i++) {
            values[i] = ((buffer[i * 4 + 3] & 0xff) << 24) | ((buffer[i * 4 + 2] & 0xff) << 16) | ((buffer[i * 4 + 1] & 0xff) << 8) | (buffer[i * 4] & 0xff);
        }
        return values;
    }

    /**
     * Odd lengths are padded to even. charCount 5 reads 6 bytes, stores the sixth in pad[0] and
     * decodes only the first 5; an even count stores 0 in pad[0]. pad needs at least one element.
     */
    public String readAnsiString(int charCount, byte[] pad) {
        int pos = charCount;
        if (charCount % 2 > 0) {
            pos++;
        }
        this.checkCount(pos, 1);
        byte[] data = new byte[pos];
        this.stream.read(data, 0, pos);
        pad[0] = (pos > charCount) ? data[charCount] : 0;
        return ValueFactory.fromInt(1250).decode(data, 0, charCount);
    }

    /**
     * Reads one byte at a time until a zero byte or maxLength bytes, and the zero is not decoded.
     * The extra byte skipped afterwards depends on maxLength being odd, not on how many bytes were
     * actually read.
     */
    public String readUnicodeString(int maxLength) {

        byte[] buf = new byte[maxLength];

        int i;
        for (i = 0; i < maxLength; i++) {
            this.stream.read(buf, i, 1);
            if (buf[i] == (byte) 0)
                break;
        }
        if ((buf.length % 2) != 0)
            this.stream.readByte();
        return Charsets.getDefault().decode(buf, 0, i);
    }

    public int[] readUnsignedShorts(long count) {
        this.checkCount(count, 2);
        int[] val = new int[(int) count];

        for (int i = 0; i < count; i++) {
            val[i] = this.readUnsignedShort();
        }
        return val;
    }

    public Point2 readPoint() {
        Point2 pt = new Point2();
        pt.setY(this.readShort());
        pt.setX(this.readShort());
        return pt;
    }

    public Point2 readPointUnsigned() {
        return new Point2(this.readUnsignedShort(), this.readUnsignedShort());
    }

    /**
     * Reads twice count shorts and pairs them in order, passing the first of each pair as the
     * first Point2 argument.
     */
    public Point2[] readPoints(int count) {
        short[] val = this.readShorts(count * 2);
        Point2[] pts = new Point2[count];

        for (int i = 0; i < count; i++) {
            pts[i] = new Point2((int) val[i * 2], (int) val[i * 2 + 1]);
        }
        return pts;
    }

    /**
     * The four stored values are edges, and the last two arguments are differences: 10, 20, 110,
     * 70 gives 10, 20, 100, 50.
     */
    public Rectangle2 readRect() {
        short[] val = this.readShorts(4);
        return new Rectangle2(val[0], val[1], val[2] - val[0], val[3] - val[1]);
    }

    /**
     * Takes the same four edges stored in reverse: 70, 110, 20, 10 gives 10, 20, 100, 50, the same
     * result readRect gives for 10, 20, 110, 70.
     */
    public Rectangle2 readRectReversed() {
        short[] val = this.readShorts(4);
        short a = val[0];
        short b = val[1];
        short c = val[2];
        short d = val[3];

        return new Rectangle2(d, c, b - d, a - c);
    }

    public byte[] readBytes(int count) {
        this.checkCount(count, 1);
        byte[] buf = new byte[count];
        this.stream.read(buf, 0, count);
        return buf;
    }

    public byte readByte() {
        this.stream.read(this.scratch, 0, 1);
        return this.scratch[0];
    }

    /**
     * Packs the first three bytes from high to low under a top byte of 0xFF and hands back the
     * fourth through flag[0]: bytes 12 34 56 07 in hex give 0xFF123456 with flag[0] set to 7.
     */
    public int readColor(byte[] flag) {
        byte[] color = this.scratch;
        this.stream.read(this.scratch, 0, 4);
        flag[0] = color[3];
        return (0xff << 24) | ((color[0] & 0xff) << 16) | ((color[1] & 0xff) << 8) | (color[2] & 0xff);
    }

    /**
     * Same packing as readColor, but the fourth byte is read and dropped.
     */
    public int readRgbColor() {
        byte[] color = this.scratch;
        this.stream.read(this.scratch, 0, 4);
        return (0xff << 24) | ((color[0] & 0xff) << 16) | ((color[1] & 0xff) << 8) | (color[2] & 0xff);
    }

    /**
     * reset must have run first, since handleTable starts null. Scans the first getCount entries
     * for the smallest released handle: with 5, 2 and 7 released it returns 2 and passes it to
     * remove. With none released it returns nextHandle and then increments it.
     */
    public int allocateHandle() {
        int freeSlot = -1;

        // reuse the smallest released handle, otherwise take the next new one
        int[] handles = this.handleTable.getItems();
        int count = this.handleTable.getCount();

        for (int i = 0; i < count; i++) {
            int handle = handles[i];
            if (handle < freeSlot || freeSlot == -1) {
                freeSlot = handle;
            }
        }
        if (freeSlot != -1) {
            this.handleTable.remove(freeSlot);
        } else {
            freeSlot = this.nextHandle++;
        }
        return freeSlot;
    }

    public void releaseHandle(int handle) {
        this.handleTable.add(handle);
    }

    /**
     * Must run before the first allocateHandle or releaseHandle; it also restarts new handle
     * numbers at 0.
     */
    public void reset() {
        this.handleTable = new DataElement();
        this.nextHandle = 0;
    }

    /**
     * count * elementSize is computed in long, so int counts cannot overflow. With 100 bytes left,
     * 30 ints need 120 bytes and are rejected before any allocation or read.
     */
    private void checkCount(long count, int elementSize) {
        long remaining = this.stream.getLength() - this.stream.getPosition();
        if (count < 0 || count * elementSize > remaining) {
            throw new IllegalArgumentException("count");
        }
    }
}
