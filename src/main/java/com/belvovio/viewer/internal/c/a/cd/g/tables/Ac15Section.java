/*
 * Parses and rebuilds a table section whose entries carry their three names inline. read() treats
 * the raw bytes as a bit stream starting 128 bits in: a 32-bit data size, a bit-short record count
 * offset by 500, two bytes and a flag bit, one TableEntry per record, then a checksum over the
 * data and a 16-byte sentinel. write() mirrors that layout through the inherited builder. It
 * reserves the size field, writes the entries, seeks back to patch the size, and then writes the
 * checksum and the footer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tables;

import com.belvovio.viewer.internal.bitcodec.BitIntCodec;
import com.belvovio.viewer.internal.bitcodec.DefaultShortCodec;
import com.belvovio.viewer.internal.bitcodec.TextField;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.core.crc.Checksum;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

/**
 * Section holding table entries with inline names.
 */
public class Ac15Section extends SectionBase {
    /**
     * Cleared at the start of read() and set only when the stored checksum equals the one computed
     * over the data.
     */
    private boolean valid;

    public Ac15Section(byte[] buffer, SectionContext context, DrawingHeader codec) {
        super(buffer, context, codec);
    }

    @Override
    public void read() {
        valid = false;

        reset();

        setStream(ByteConverter2.bitsOf(getRawBytes()));

        // Begins always at a fixed offset.
        setBitPosition(128);

        int dataSize = readInt();

        long dataBitFlagPos = getBitPosition();
        short nextHandle = readBitShort();

        // The two bytes and the flag bit are skipped; write() emits two zero bytes and a set bit
        // in their place.
        readByteCompact();
        readByteCompact();

        // Bit flag.
        readBit();
        long dataBitFlagLastPos = getBitPosition();
        long offsetInBytes = (dataBitFlagLastPos - dataBitFlagPos) / 8;
        if (((dataBitFlagLastPos - offsetInBytes) % 8) != 0) {
            long roundedOffset = offsetInBytes + 1;
        }

        // The count is stored as the last record number plus 500, and the loop is inclusive: a
        // stored 502 gives records 0 to 2, and 499 gives a bound of -1 and no records.
        int numOfMainRecords = nextHandle - 500;
        for (int recordIndex = 0; recordIndex <= numOfMainRecords; recordIndex++) {
            TableEntry mainRecord = new TableEntry();
            mainRecord.setTypeCode(readBitShort());
            mainRecord.setParentId(readBitShort());
            // Each Unicode flag is queried right after the string it belongs to, so these reads
            // and queries must stay interleaved.
            mainRecord.setName(readString());
            mainRecord.setNameUnicode(isUnicode());
            mainRecord.setDescription(readString());
            mainRecord.setDescriptionUnicode(isUnicode());
            mainRecord.setLinetypeName(readString());
            mainRecord.setLinetypeUnicode(isUnicode());
            mainRecord.setFrozen(readBit());
            mainRecord.setDataSize(readBitShort());
            // setHandleCount also marks the entry's hasSource flag.
            mainRecord.setHandleCount(readBitLong());
            mainRecord.setColorIndex(readBitShort());
            mainRecord.setExtra(readBitShort());
            readBitLong();
            readBitLong();
            getEntries().addItem(mainRecord);
        }

        // Compute checksum...
        if (dataSize >= 0 && (long) dataSize + 4 <= getRawBytes().length - 16L) {
            byte[] buf = new byte[dataSize + 4];
            // The copied span starts at the 32-bit size field, so the checksum covers that field
            // as well as the data.
            ArrayUtils2.copy(getRawBytes(), 16, buf, 0, dataSize + 4);

            // The checksum short sits after the size field and the data: for dataSize 10 it is at
            // bit 128 + 80 + 32 = 240.
            setBitPosition(128 + dataSize * 8 + 32);
            int checksum = readHandleShort();
            Checksum toolkit = new Checksum();
            // Only the low 16 bits are compared, so sign extension of the stored short cannot
            // prevent a match.
            if ((checksum & 0xFFFF) == toolkit.calculate(buf, 0, dataSize + 4)) {
                valid = true;
            }
        }

        // 16 bytes of final sentinel are present.
        byte[] sentinel = new byte[16];
        // Consumes the 16 sentinel bytes that follow the checksum, leaving the cursor past the
        // section.
        for (int sentinelIndex = 0; sentinelIndex < 16; sentinelIndex++) {
            byte rb = readByteCompact();
            sentinel[sentinelIndex] = rb;
        }

    }

    @Override
    public void write(BitBuffer buf) {
        writeHeader(buf);
        // Remember where the 32-bit size goes so it can be patched once the length of the entries
        // is known.
        long dataSizeWriteBitPosition = builder.getBuffer().getPosition(); // Position in the buffer for writing the dataSize.
        builder.writeLong(0); // Dummy value for dataSize. The real value will be written later.
        // Write count of entries minus 1, offset by 500.
        short count = (short) (getEntries().size() - 1 + 500);
        builder.writeShort(count);
        builder.writeByte((byte) 0);
        builder.writeByte((byte) 0);
        builder.writeBit(true);
        writeEntries(builder.getBuffer());
        long currentBufBitPosition = builder.getBuffer().getPosition();
        // Counts the bits after the size field and rounds up to whole bytes: 45 bits gives 6
        // bytes.
        long dataSize = (currentBufBitPosition - dataSizeWriteBitPosition - 32); // In bits
        if ((dataSize % 8) != 0) {
            dataSize = (dataSize / 8) + 1; // In bytes
        } else {
            dataSize = dataSize / 8; // In bytes
        }
        builder.getBuffer().setPosition(dataSizeWriteBitPosition);
        builder.writeLong(dataSize);
        // Return to the end of the entries so the checksum and footer follow them.
        builder.getBuffer().setPosition(currentBufBitPosition);

        writeChecksum(builder.getBuffer(), dataSize);

        // Write final sentinel:
        writeFooter(buf);

        // Trailing zero values.
        builder.writeLong(0);
        builder.writeLong(0);
    }

    /**
     * Writes the table entries, names included.
     */
    public void writeEntries(BitBuffer buf) {
        for (int i = 0; i < getEntries().size(); i++) {
            TableEntry entry = getEntries().get_Item(i);
            {
                DefaultShortCodec codec = new DefaultShortCodec(buf);
                codec.writeShortBit(entry.getTypeCode());
                codec.writeShortBit(entry.getParentId());
            }
            {
                TextField field = new TextField(buf);
                // The Unicode flag is passed as specifyFlags, so a set flag adds a trailing zero
                // byte and raises the count by one; the text itself is encoded in the default code
                // page.
                field.writeText(entry.getName(), entry.isNameUnicode());
                field.writeText(entry.getDescription(), entry.isDescriptionUnicode());
                field.writeText(entry.getLinetypeName(), entry.isLinetypeUnicode());
            }

            buf.writeBit(entry.isFrozen());

            {
                DefaultShortCodec codec = new DefaultShortCodec(buf);
                codec.writeShortBit(entry.getDataSize());
            }
            {
                BitIntCodec intCodec = new BitIntCodec(buf);
                intCodec.writeInt(entry.getHandleCount());
            }
            {
                DefaultShortCodec codec = new DefaultShortCodec(buf);
                codec.writeShortBit(entry.getColorIndex());
                codec.writeShortBit(entry.getExtra());
            }

            // Two trailing zero values.
            {
                BitIntCodec intCodec = new BitIntCodec(buf);
                intCodec.writeInt(0);
                intCodec.writeInt(0);
            }
        }
    }
}
