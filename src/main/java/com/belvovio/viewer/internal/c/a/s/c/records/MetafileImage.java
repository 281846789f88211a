/*
 * Holds a metafile image as a binary record. Factories read raw image bytes into record data plus
 * bounds, size and scale fields, and the record can be written back either as a record body or as
 * standalone metafile bytes. The factories choose the subclass from the bytes, drop a leading
 * 22-byte header when one is present and set compression method 0. readBody, writeBody and
 * getDataSize must agree on field order and size, and toBytes rebuilds the 22-byte header from the
 * stored fields.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils;
import com.belvovio.viewer.internal.c.a.s.c.css2.ImageUtils;
import com.belvovio.viewer.internal.imaging2.PageSource;
import com.belvovio.viewer.internal.c.a.s.c.model.MetafileAttributes;
import com.belvovio.viewer.internal.c.a.s.c.render.CompressionStreams;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.IntRect;

public abstract class MetafileImage
        extends BinaryRecord {

    /**
     * These bounds come from the layout, the canvas header or a record body, and
     * createPlaceableHeader truncates each one to 16 bits.
     */
    int left;

    int top;

    int right;

    int bottom;

    /**
     * The readFrom entry points pass the bounds size multiplied by 12700, and a zero here makes
     * createPlaceableHeader fall back to a scale of 96.
     */
    int width;

    int height;

    /**
     * Selects how getData() becomes metafile bytes: 0 decodes through CompressionStreams and 254
     * uses the data as is. Any other value makes writeData throw and getBytes return null.
     */
    int compressionMethod;

    protected byte trailer;

    MetafileImage(int recordType, short options) {
        super(recordType, (byte) 0);
        this.getHeader().setRecordType(recordType);
        this.getHeader().setOptions(options);
    }

    /**
     * Takes the size from the page layout bounds, multiplying each dimension by 12700 before
     * passing it to readFromDocumentSized.
     */
    static public MetafileImage readFromDocument(PageSource pageSource,
                                                 AsyncStream stream) {

        IntRect bounds = pageSource.getLayout().getBounds().copy();
        int emuPerPoint = 12700;
        return MetafileImage.readFromDocumentSized(pageSource, bounds.getWidth() * 12700,
                bounds.getHeight() * 12700, stream);

    }

    static public MetafileImage readFromCanvas(MetafileAttributes attributes, AsyncStream stream) {
        IntRect bounds = attributes.getHeader().copy();
        int emuPerPoint = 12700;
        return MetafileImage.readFromCanvasSized(attributes, bounds.getWidth() * 12700,
                bounds.getHeight() * 12700, stream);

    }

    static public MetafileImage readFromCanvasSized(MetafileAttributes attributes, int width, int height,
                                                    AsyncStream stream) {
        // Reads the whole stream into one array, so its length must fit in an int.
        byte data[] = new byte[(int) stream.getLength()];
        stream.read(data, 0, data.length);

        MetafileImage image = null;
        int offset = 0;
        if (ImageUtils.isEmf(data)) {
            image = new ReservedRecordD();
        } else {
            HeaderRecord wmfRecord = new HeaderRecord();
            int rawHeaderSize = 22;

            // When the first two little-endian words equal the two halves of the 32-bit key that
            // createPlaceableHeader writes, the 22-byte header is skipped.
            int signature = ByteUtils.readUInt16Le(data, 0);
            int checksum = ByteUtils.readUInt16Le(data, 2);

            if (signature == 52695 && checksum == 39622) {
                offset = rawHeaderSize;
            }

            image = (MetafileImage) wmfRecord;
        }

        BufferStream stm = new BufferStream(data, offset, data.length - offset, false);
        try {
            // The body after any skipped header is stored through CompressionStreams with argument
            // 1, which matches the case 0 path in writeData and getBytes.
            image.setData(CompressionStreams.readAllBytes(stm, 1));
        } finally {
            if (stm != null) {
                stm.dispose();
            }
        }
        image.size = data.length & 0xFFFFFFFFL;

        {
            IntRect imf = attributes.getHeader().copy();
            image.left = imf.getLeft();
            image.top = imf.getTop();
            image.right = imf.getRight();
            image.bottom = imf.getBottom();
        }

        image.width = width;
        image.height = height;


        image.compressionMethod = 0;
        image.trailer = -2;
        // The properties are derived from the full input array, header included, not from the
        // stored body.
        image.setPropertiesFromBytes(data);

        return image;

    }

    /**
     * Follows the same steps as readFromCanvasSized, and only the source of the bounds differs.
     */
    static public MetafileImage readFromDocumentSized(PageSource pageSource, int width, int height,
                                                      AsyncStream stream) {
        byte data[] = new byte[(int) stream.getLength()];
        stream.read(data, 0, data.length);

        MetafileImage image = null;
        int offset = 0;
        if (ImageUtils.isEmf(data)) {
            image = new ReservedRecordD();
        } else {
            HeaderRecord wmfRecord = new HeaderRecord();
            int rawHeaderSize = 22;

            int signature = ByteUtils.readUInt16Le(data, 0);
            int checksum = ByteUtils.readUInt16Le(data, 2);

            if (signature == 52695 && checksum == 39622) {
                offset = rawHeaderSize;
            }

            image = (MetafileImage) wmfRecord;
        }

        BufferStream stm = new BufferStream(data, offset, data.length - offset, false);
        try {
            image.setData(CompressionStreams.readAllBytes(stm, 1));
        } finally {
            if (stm != null) {
                stm.dispose();
            }
        }
        image.size = data.length & 0xFFFFFFFFL;

        {
            IntRect imf = pageSource.getLayout().getBounds().copy();
            image.left = imf.getLeft();
            image.top = imf.getTop();
            image.right = imf.getRight();
            image.bottom = imf.getBottom();
        }

        image.width = width;
        image.height = height;


        image.compressionMethod = 0;
        image.trailer = -2;
        image.setPropertiesFromBytes(data);

        return image;

    }

    /**
     * Builds the 22-byte header: the key at 0, a zero word at 4, the bounds at 6 to 12, a scale
     * word at 14, zero words at 16 and 18, and at 20 the XOR of the preceding words.
     */
    final byte[] createPlaceableHeader() {
        int rawHeaderSize = 22;
        int checksum = 0;

        byte[] rawHeader = new byte[rawHeaderSize];

        // The checksum is the XOR of all preceding 16-bit words.
        ByteUtils.writeUInt32Le(rawHeader, 0, 2596720087L);
        // Folds both 16-bit halves of the key into the running XOR.
        checksum = ((checksum & 0xFFFF ^ 0xCDD7) & 0xFFFF & 0xFFFF ^ 0x9AC6) & 0xFFFF;

        ByteUtils.writeUInt16Le(rawHeader, 4, 0);
        checksum = (checksum & 0xFFFF ^ 0) & 0xFFFF;
        // Each bound is written as its low 16 bits, and the same 16 bits enter the checksum.
        ByteUtils.writeUInt16Le(rawHeader, 6, left);
        checksum = (checksum & 0xFFFF ^ left & 0xFFFF) & 0xFFFF;
        ByteUtils.writeUInt16Le(rawHeader, 8, top);
        checksum = (checksum & 0xFFFF ^ top & 0xFFFF) & 0xFFFF;
        ByteUtils.writeUInt16Le(rawHeader, 10, right);
        checksum = (checksum & 0xFFFF ^ right & 0xFFFF) & 0xFFFF;
        ByteUtils.writeUInt16Le(rawHeader, 12, bottom);
        checksum = (checksum & 0xFFFF ^ bottom & 0xFFFF) & 0xFFFF;

        {
            int value = 96;
            if (width != 0 && height != 0) {
                long horizontal = TypeUtil.scaleFixed(right - left, 9)
                        * TypeUtil.scaleFixed(1828800, 9) / (width & 0xFFFFFFFFL);
                // Adding the low bit before halving rounds odd values up, so 193 gives 97 and 192
                // gives 96.
                int halfHorizontal = (int) (horizontal + (horizontal & 1L)) >> 1;
                long vertical = TypeUtil.scaleFixed(bottom - top, 9)
                        * TypeUtil.scaleFixed(1828800, 9) / (height & 0xFFFFFFFFL);
                // Averages the two rounded halves with a flooring shift and keeps 16 bits, so
                // halves of 97 and 96 give 96.
                value = halfHorizontal + ((int) (vertical + (vertical & 1L)) >> 1) >> 1 & 0xFFFF;
            }

            ByteUtils.writeUInt16Le(rawHeader, 14, value & 0xFFFF);
            checksum = (checksum & 0xFFFF ^ value & 0xFFFF) & 0xFFFF;

        }

        ByteUtils.writeUInt16Le(rawHeader, 16, 0);
        checksum = (checksum & 0xFFFF ^ 0) & 0xFFFF;

        ByteUtils.writeUInt16Le(rawHeader, 18, 0);

        {
            // XOR with 0 leaves the checksum unchanged, and it becomes the last word at offset 20.
            int value = (checksum & 0xFFFF ^ 0) & 0xFFFF;

            ByteUtils.writeUInt16Le(rawHeader, 20, value);

        }
        return rawHeader;

    }

    public final byte[] toBytes() {
        BufferStream stream = new BufferStream();
        // The 22-byte header is prepended for every code index except 2.
        if (this.getCodeIndex() != 2) {
            byte[] rawHeader = this.createPlaceableHeader();
            stream.write(rawHeader, 0, rawHeader.length);
        }

        this.writeData(stream);

        return stream.toArray();

    }

    protected long size;

    public void writeData(AsyncStream stream) {
        switch (this.compressionMethod) {
            case 0: {
                byte[] bytes = CompressionStreams.decodeBytesRange(this.getData(), 0, 1);
                stream.write(bytes, 0, bytes.length);

                break;

            }
            case 254: {
                stream.write(this.getData(), 0, this.getData().length);

                break;

            }
            default: {
                throw new InvalidStateException("Unknown metafile compression method.");
            }
        }
    }

    @Override
    public byte[] getBytes() {
        byte[] bytes;
        switch (this.compressionMethod) {
            case 0: {
                bytes = CompressionStreams.decodeBytesRange(this.getData(), 0, 1);
                break;

            }
            case 254: {
                bytes = this.getData();
                break;

            }
            default:
                bytes = null;
                break;
        }

        return bytes;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        int start = (int) reader.getBaseStream().getPosition();

        // Bit 0 of the options marks an extra 16-byte block, which is skipped. Clearing the bit
        // keeps the options consistent with writeBody, which never writes that block.
        if ((this.getHeader().getOptions() & 1) > 0) {
            reader.readBytes(16);
            this.getHeader().setOptions((short) (this.getHeader().getOptions() & (~0x1)));
        }

        this.copyPropertiesTo(this.readProperties(reader).getStyleGuid());

        // The field order from here must match writeBody: size, four bounds, width, height, data
        // length, compression byte, trailer byte.
        this.size = reader.readUInt32();

        this.left = reader.readInt32();
        this.top = reader.readInt32();
        this.right = reader.readInt32();
        this.bottom = reader.readInt32();

        this.width = reader.readInt32();
        this.height = reader.readInt32();
        int dataLength = reader.readInt32();

        this.compressionMethod = reader.readByte() & 0xFF;
        this.trailer = reader.readByte();

        // The data may not run past the record's declared size or the end of the stream, whichever
        // comes first, and a negative or larger length throws.
        long end = Math.min((long) start + this.getHeader().getRecordSize(),
                reader.getBaseStream().getLength());
        long remaining = end - reader.getBaseStream().getPosition();
        if (dataLength < 0 || dataLength > remaining) {
            throw new InvalidStateException("Invalid metafile data length.");
        }

        this.setData(reader.readBytes(dataLength));
        // Seeking to start plus the record size skips any bytes left after the data.
        reader.getBaseStream().setPosition((long) start + this.getHeader().getRecordSize());
    }

    /**
     * The data length word is taken from the data itself, not from a stored field.
     */
    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeBytes(this.getProperties().toBytes());

        writer.writeUInt32(this.size & 0xFFFFFFFFL);

        writer.writeInt32(this.left);
        writer.writeInt32(this.top);
        writer.writeInt32(this.right);
        writer.writeInt32(this.bottom);

        writer.writeInt32(this.width);
        writer.writeInt32(this.height);
        writer.writeInt32(this.getData().length);

        writer.writeByte((byte) this.compressionMethod);
        writer.writeByte(this.trailer);

        writer.writeBytes(this.getData());
    }

    @Override
    public int getDataSize() {
        // This must equal what writeBody emits: the properties, 4 + 16 + 8 + 4 = 32 fixed bytes, 2
        // single bytes and the data.
        return this.getProperties().toBytes().length + 32 + 2 + this.getData().length;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
