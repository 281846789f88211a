package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.wmfimage.PlaceableHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.wmfimage.WmfImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.TextEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.DwgTypeNames;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * Binary file reader.
 */
public class ImageStreamReader
{
    /**
     * All fixed-size reads share the 4-byte scratch buffer, so one instance must not be used from
     * several threads at once.
     */
    private final OffsetStream reader;
    private final byte[] scratch = new byte[4];
    private long anchor;
    private DwgTypeNames idPool;
    private int nextId;

    public ImageStreamReader(Stream2 stream)
    {
        this.reader = new OffsetStream(stream);
    }

    /**
     * Gets the current position within the stream.
     *
     * @return The current position within the stream.
     */
    public long getPosition()
    {
        return this.reader.getPosition();
    }

    public OffsetStream getReader()
    {
        return this.reader;
    }

    public long getAnchor()
    {
        return this.anchor;
    }

    public void setAnchor(long anchor)
    {
        this.anchor = anchor;
    }

    /**
     * Reads header contents.
     *
     * @param header   Header data which should be read from the stream.
     * @param validate if set to <c>true</c> then image data header will be validated.
     */
    public final boolean readHeader(WmfImage header, boolean validate)
    {
        boolean headerPresent = false;
        boolean created = false;
        // Streams under 9 bytes return false before anything is read or created.
        if (this.reader.getLength() < 9)
        {
            return headerPresent;
        }
        else if (header == null)
        {
            // A header made here is only parsed and validated. The extra read and size setup below
            // run only for a header the caller passed in.
            header = new WmfImage();
            created = true;
        }

        long signature = this.readUInt32();
        PlaceableHeader placeableHeader = header.getPlaceableHeader();
        // The signature is compared as an unsigned value, which is why readUInt32 returns a long.
        if (signature == 2596720087L)
        {
            /* placeable header present */
            header.setPlaceable(true);
            // These fields must be read in this order, matching their layout in the stream.
            placeableHeader.setInch(this.readUInt16());
            placeableHeader.setBoundingBox(this.readRectangle());
            placeableHeader.setLogicalUnits(this.readUInt16());
            placeableHeader.setReserved(this.readInt32());
            placeableHeader.setChecksum(this.readUInt16());
        }
        else
        {
            /* no placeable header: step back over the signature */
            this.reader.seek(-4, 1);
        }

        header.setFileType(this.readInt16());
        header.setHeaderSize(this.readInt16());
        header.setVersion(this.readInt16());
        header.setSize(this.readUInt32());
        header.setNumObjects(this.readUInt16());
        header.setMaxRecord(this.readUInt32());
        header.setNumParams(this.readInt16());
        headerPresent = header.validate(validate);
        if (!created)
        {
            if (header.getFileType() == 0)
            {
                // This consumes two bytes and discards them.
                this.readInt16();
            }

            /* set the metafile size from the bounding box */
            Rectangle2 bounds = header.getPlaceableHeader().getBoundingBox();
            header.getPlaceableHeader()
                .setSize(new Size2(MathHelper.toInt(bounds.getWidth()),
                                   MathHelper.toInt(bounds.getHeight())));
        }

        return headerPresent;
    }

    /**
     * Reads the metafile record context from the image stream.
     *
     * @return metafile record context read from the stream.
     */
    public ReadContext readContext()
    {
        ReadContext context = new ReadContext();
        context.setSize(this.readUInt32());
        context.setType(this.readInt16());
        return context;
    }

    /**
     * Unsigned Int.
     *
     * @return the int
     */
    public int readUInt16()
    {
        byte[] scratch = this.scratch;
        this.reader.read(scratch, 0, 2);
        // The value is little-endian. For example, bytes 34 12 give 0x1234, always in the range
        // 0..65535.
        return (scratch[1] & 0xFF) << 8 | scratch[0] & 0xFF;
    }

    /**
     * Unsigned integer
     *
     * @return long value as a 32 bit unsigned integer
     */
    public long readUInt32()
    {
        byte[] scratch = this.scratch;
        this.reader.read(scratch, 0, scratch.length);

        // The bytes are assembled in a long, so values of 2^31 and above stay positive. For
        // example, FF FF FF FF gives 4294967295.
        return 0xffFFffFFL & ((scratch[3] & 0xFFL) << 24 |
                              (scratch[2] & 0xFFL) << 16 |
                              (scratch[1] & 0xFFL) << 8 |
                              (scratch[0] & 0xFFL));
    }

    /**
     * Signed int.
     *
     * @return the int
     */
    public short readInt16()
    {
        byte[] scratch = this.scratch;
        this.reader.read(scratch, 0, 2);
        // The high byte carries the sign, so FF FF gives -1.
        return (short) (((scratch[1] & 0xFF) << 8) | (scratch[0] & 0xff));
    }

    /**
     * Reads a sequence of {@code short}s from the current stream
     * and advances the current position of the stream
     * by two times the number of bytes read.
     *
     * @param count The number of {@code short}s to read.
     * @return An array of {@code short}s read from this stream.
     */
    public short[] readInt16Array(int count)
    {
        // The count is checked before allocating, so a count beyond the remaining bytes throws
        // IllegalArgumentException instead of allocating a large buffer.
        this.checkCount(count, 2);
        byte[] bytes = new byte[count * 2];
        this.reader.read(bytes, 0, bytes.length);
        short[] array = new short[count];
        for (int i = 0; i < count; i++)
        {
            array[i] = (short) ((((bytes[i * 2 + 1] & 0xFF) << 8) |
                                 (bytes[i * 2] & 0xffL)));
        }
        return array;
    }

    /**
     * Int32.
     *
     * @return the int
     */
    public int readInt32()
    {
        byte[] scratch = this.scratch;
        this.reader.read(scratch, 0, scratch.length);
        return (scratch[3] & 0xFF) << 24 |
               (scratch[2] & 0xFF) << 16 |
               (scratch[1] & 0xFF) << 8 |
               (scratch[0] & 0xFF);
    }

    /**
     * Int32 array.
     *
     * @param count the count
     * @return the int array
     */
    public int[] readInt32Array(int count)
    {
        this.checkCount(count, 4);
        byte[] bytes = new byte[count * 4];
        this.reader.read(bytes, 0, bytes.length);
        int[] array = new int[count];
        for (int i = 0; i < count; i++)
        {
            array[i] = (bytes[i * 4 + 3] & 0xFF) << 24 |
                       (bytes[i * 4 + 2] & 0xFF) << 16 |
                       (bytes[i * 4 + 1] & 0xFF) << 8 |
                       (bytes[i * 4] & 0xFF);
        }
        return array;
    }

    /**
     * Read fixed length string
     *
     * @param length the string length
     * @return Returns Fixed Length String
     */
    public String readFixedString(int length, /* ref */ byte[] oddByte)
    {
        // Odd lengths consume one extra pad byte, which is returned in oddByte[0]; otherwise
        // oddByte[0] is 0. For example, length 5 reads 6 bytes and decodes only the first 5 with
        // code page 1250.
        this.checkCount(length, 1);
        int paddedLength = length;
        // pad length
        if (length % 2 > 0)
        {
            paddedLength = length + 1;
        }

        byte[] stringBuffer = new byte[paddedLength];
        this.reader.read(stringBuffer, 0, paddedLength);

        oddByte[0] = (byte) 0;
        if (paddedLength > length)
        {
            oddByte[0] = stringBuffer[length];
        }

        return TextEncoder.getEncoding(1250).getString(stringBuffer, 0, length);
    }

    /**
     * Reads a null-terminated string
     *
     * @return The string
     */
    public String readNullTerminatedString(int maxLength)
    {
        // Bytes are read one at a time, up to and including the first zero. The zero is consumed
        // but left out of the string.
        int offset = 0;
        byte[] stringBuffer = new byte[maxLength];
        for (offset = 0; offset < maxLength; offset++)
        {
            this.reader.read(stringBuffer, offset, 1);
            if (stringBuffer[offset] == 0)
            {
                break;
            }
        }

        // The extra byte depends on whether maxLength is odd, not on how many bytes were consumed.
        if (stringBuffer.length % 2 != 0)
        {
            this.reader.readByte();
        }

        return TextEncodingFactory.getDefault().getString(stringBuffer, 0, offset);
    }

    /**
     * Unsigned Integer Array
     *
     * @param count the count
     * @return unsigned int value
     */
    public int[] readUInt16Array(long count)
    {
        this.checkCount(count, 2);
        // The count is a long but is cast to int for the array size.
        int[] value = new int[(int) count];
        for (int i = 0; i < count; i++)
        {
            value[i] = this.readUInt16();
        }

        return value;
    }

    /**
     * Read point
     *
     * @return Point value
     */
    public Point2 readPointYX()
    {
        Point2 point = new Point2();
        // In this layout Y comes before X in the stream.
        point.setY(this.readInt16());
        point.setX(this.readInt16());
        return point;
    }

    /**
     * Read point
     *
     * @return Point value
     */
    public Point2 readPointXY()
    {
        // Java evaluates arguments left to right, so the first value read becomes the first
        // constructor argument. Both values are signed.
        return new Point2(this.readInt16(), this.readInt16());
    }

    /**
     * Read set of point array.
     *
     * @param count the count
     * @return the point array
     */
    public Point2[] readPoints(int count)
    {
        // Each point takes two 16-bit values, 4 bytes in all.
        this.checkCount(count, 4);
        short[] shortPoints = this.readInt16Array(count * 2);
        Point2[] points = new Point2[count];
        for (int i = 0; i < count; i++)
        {
            points[i] = new Point2(shortPoints[i * 2], shortPoints[i * 2 + 1]);
        }
        return points;
    }

    /**
     * Reads Rectangle object.
     *
     * @return the rectangle.
     */
    public Rectangle2 readRectangle()
    {
        short[] coordinates = this.readInt16Array(4);
        // The stream holds left, top, right and bottom. For example, 10, 20, 110, 70 become left
        // 10, top 20, width 100 and height 50.
        return new Rectangle2(coordinates[0], coordinates[1], coordinates[2] - coordinates[0], coordinates[3] - coordinates[1]); // left, top, width, height.
    }

    /**
     * Reads rectangle xy flipped.
     *
     * @return the rectangle.
     */
    public Rectangle2 readRectangleFlipped()
    {
        short[] coordinates = this.readInt16Array(4);
        short left = coordinates[0],
            top = coordinates[1],
            right = coordinates[2],
            bottom = coordinates[3];

        // For example, 10, 20, 110, 70 give Rectangle2(70, 110, -50, -100).
        return new Rectangle2(bottom, right, top - bottom, left - right);
    }

    /**
     * Bytes.
     *
     * @param count the count
     * @return the byte[]
     */
    public byte[] readBytes(int count)
    {
        this.checkCount(count, 1);
        byte[] bytes = new byte[count];
        this.reader.read(bytes, 0, count);
        return bytes;
    }

    /**
     * Read byte.
     *
     * @return the byte
     */
    public byte readByte()
    {
        this.reader.read(this.scratch, 0, 1);
        return this.scratch[0];
    }

    /**
     * Reads the Color Record Data which contains
     * Red, Green, Blue, and reserve byte to alpha channel.
     *
     * @param alpha Alpha channel chunk
     * @return the int
     */
    public int readColor3(byte[] /* ref */ alpha)
    {
        byte[] data = this.scratch;
        // The stream bytes are red, green, blue and a fourth byte. The fourth byte goes to
        // alpha[0], while the returned colour is always opaque. For example, 0A 14 1E 50 gives
        // 0xFF0A141E, with alpha[0] set to 0x50.
        this.reader.read(this.scratch, 0, 4);

        alpha[0] = data[3];
        return 255 << 24 | // Alpha
               (data[0] & 0xFF) << 16 | // Red
               (data[1] & 0xFF) << 8 | // Green
               (data[2] & 0xFF);
    }

    /**
     * Reads the color
     *
     * @return the int
     */
    public int readColor()
    {
        byte[] data = this.scratch;
        this.reader.read(this.scratch, 0, 4);
        // This uses the same layout as readColor3, but the fourth byte is consumed and dropped.
        return 255 << 24 |
               (data[0] & 0xFF) << 16 |
               (data[1] & 0xFF) << 8 |
               (data[2] & 0xFF);
    }

    // Takes the lowest id from the pool, or a new one when the pool is empty.
    public int allocateId()
    {
        int   lowest = -1;
        // reset must run first, because idPool is only assigned there. The -1 marker means "pool
        // empty", so ids are assumed never to be -1.
        int[] ids    = this.idPool.getItems();
        for (int i = 0, n  = this.idPool.size(); i < n; i++)
        {
            int id = ids[i];
            if (id < lowest || lowest == -1)
            {
                lowest = id;
            }
        }

        if (lowest == -1)
        {
            lowest = this.nextId++;
        }
        else
        {
            this.idPool.remove(lowest);
        }

        return lowest;
    }

    public void releaseId(int id)
    {
        this.idPool.add(id);
    }

    /**
     * This empties the pool and restarts new ids from 0.
     */
    public void reset()
    {
        this.idPool = new DwgTypeNames();
        this.nextId = 0;
    }

    private void checkCount(long count, int elementSize)
    {
        long available = this.reader.getLength() - this.reader.getPosition();
        // The product is computed in long, so a large count cannot overflow into a passing value.
        // Negative counts are rejected.
        if (count < 0 || count * elementSize > available)
        {
            throw new IllegalArgumentException("Count exceeds the remaining stream length: " + count);
        }
    }
}
