/*
 * Base for sections decoded from a byte array, holding the raw bytes and the SectionContext shared
 * with the caller. Each primitive read hands the current bit position to a fresh codec and stores
 * back the position the codec ends at, so consecutive reads walk forward through the stream. The
 * write helpers append the start bytes, the byte count, a checksum and the end bytes to the
 * inherited builder, and must run in that order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tables;

import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CompressionTables;
import com.belvovio.viewer.internal.bitcodec.BitIntCodec;
import com.belvovio.viewer.internal.bitcodec.DefaultShortCodec;
import com.belvovio.viewer.internal.bitcodec.RawIntCodec;
import com.belvovio.viewer.internal.bitcodec.TextField;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dwg.reader.BitStreamReader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.components.imaging.cad.core.checksums.Checksum;
import com.belvovio.viewer.internal.exceptions2.BaseException;

public abstract class SectionBase extends BitStreamReader {
    private SectionContext context;
    private byte[] data;

    protected final SectionContext getContext() {
        return context;
    }

    protected final void setContext(SectionContext value) {
        context = value;
    }

    protected final byte[] getData() {
        return data;
    }

    protected final void setData(byte[] value) {
        data = value;
    }

    protected SectionBase(byte[] sectionData, SectionContext context, DrawingHeader header) {
        super(header);

        setData(sectionData);
        setContext(context);
        setHeader(header);
    }

    /**
     * Without the setBitPosition step the next read would decode the same bits again; the other
     * read overrides follow the same pattern.
     */
    @Override
    public int readBitLong() {
        BitIntCodec intReader = new BitIntCodec(getStream(), getBitPosition());
        int value = intReader.readInt();
        setBitPosition(intReader.getPosition());
        return value;
    }

    @Override
    public int readInt() {
        RawIntCodec intReader = new RawIntCodec(getStream(), getBitPosition());
        int value = intReader.readValue();
        setBitPosition(intReader.getPosition());
        return value;
    }

    @Override
    public short readBitShort() {
        DefaultShortCodec shortReader = new DefaultShortCodec(getStream(), getBitPosition());
        short value = shortReader.readShortBit();
        setBitPosition(shortReader.getPosition());
        return value;
    }

    @Override
    public String readString() {
        TextField textReader = new TextField(getStream(), getBitPosition(), getHeader());
        String value = textReader.readText();
        setBitPosition(textReader.getPosition());
        return value;
    }

    /**
     * Advances by one bit and returns the bit at the old position.
     */
    @Override
    public boolean readBit() {
        long position = getBitPosition();
        setBitPosition(position + 1);
        return getStream().bitAt(position);
    }

    /**
     * Throws when the leading bytes of the data differ from the expected start sequence.
     */
    protected final void checkHeader() {
        byte[] header = CompressionTables.classesSectionStart;
        if (ByteConverter2.regionEquals(header, 0, getData(), 0, header.length) == false) {
            throw new BaseException("AcDB:Classes section's header is invalid.");
        }
    }

    /**
     * Writes to the inherited builder, not to the argument.
     */
    public void writePrefix(BitBuffer buffer) {
        for (byte b : CompressionTables.classesSectionStart) {
            builder.writeByte(b);
        }
    }

    /**
     * With 17 bits this gives 3 bytes and with 16 bits 2; the count is written to the builder and
     * returned so writeCrc knows how many bytes to cover.
     */
    public long writeByteCount(BitBuffer buffer) {
        // Round the bit length up to whole bytes.
        long sectionSize = buffer.copyBits().bitLength();
        if (sectionSize % 8 != 0) {
            sectionSize = (sectionSize / 8) + 1;
        } else {
            sectionSize = (sectionSize / 8);
        }

        builder.writeValue(sectionSize);

        return sectionSize;
    }

    /**
     * Converts the whole buffer to bytes and checksums size + 4 bytes from byte 16, the size field
     * plus the records, then moves the builder to one bit before the checksum offset read() uses
     * (959 for size 100) and writes the result as a short.
     */
    public int writeCrc(BitBuffer buffer, long size) {
        byte[] bytes = ByteConverter2.bitsToBytes(buffer.copyBits(), 0);
        int crc = new Checksum().compute(bytes, 16, size + 4);
        builder.getBuffer().setPosition(0x0080 + (size * 8) + 32 - 1);
        builder.writeValue((short) crc);
        return crc;
    }

    public void writeSuffix(BitBuffer buffer) {
        for (byte b : CompressionTables.classesSectionEnd) {
            builder.writeByte(b);
        }
    }
}
