/*
 * Parses and rebuilds a table section whose entry names live in a separate string table rather
 * than inline. read() starts 128 bits in and reads the data size and a 32-bit offset to the string
 * data. It loads the StringTable from there if the bit at that spot is set, then reads
 * fixed-format entries and takes three names per record from the table by index. write() emits the
 * fixed fields and appends the names built in a scratch buffer. It then seeks back to patch the
 * size and offset placeholders, writes a marker bit, and finishes with its own checksum and the
 * footer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tables;

import com.belvovio.viewer.internal.bitcodec.BitIntCodec;
import com.belvovio.viewer.internal.bitcodec.DefaultShortCodec;
import com.belvovio.viewer.internal.bitcodec.RawShortCodec;
import com.belvovio.viewer.internal.bitcodec.TextField;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.StringTable;
import com.belvovio.viewer.internal.c.a.cd.core.crc.Checksum;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class Ac18Section extends SectionBase {

    /**
     * Filled by read() when string data is present; entries look up their names in it by record
     * index.
     */
    private final StringTable decoder = new StringTable();

    public final void setValid(boolean value) {
        valid = value;
    }

    /**
     * Becomes true when read() finds that the stored checksum matches the data.
     */
    private boolean valid;

    public Ac18Section(byte[] buffer, SectionContext context, DrawingHeader codec) {
        super(buffer, context, codec);
    }

    @Override
    public void read() {
        reset();

        setStream(ByteConverter2.bitsOf(getRawBytes()));

        // Begins always at a fixed offset.
        setBitPosition(128);
        int dataSize = readInt();

        // getBitPosition() is evaluated before readInt(), so the base is the start of the offset
        // field. write() stores end minus that start plus 1, and this sum therefore lands on the
        // end of the names, where write() puts a set bit.
        long stringsBitPosition = getBitPosition() + (readInt() - 1);
        // The string table is loaded only when the computed position lies inside the stream and
        // carries that marker bit.
        if (stringsBitPosition < getStream().getLength() && getStream().getBit(stringsBitPosition)) {
            decoder.init(getStream(), stringsBitPosition, getHeader());
            decoder.readStrings();
        }

        int numOfMainRecords = readBitLong();
        readBit();

        // Same numbering as the other sections: a stored 502 yields records 0 to 2.
        numOfMainRecords -= 500;
        for (int recordIndex = 0; recordIndex <= numOfMainRecords; recordIndex++) {
            TableEntry mainRecord = new TableEntry();

            mainRecord.setTypeCode(readBitShort());
            mainRecord.setParentId(readBitShort());

            // Names come from the string table, three per record.
            mainRecord.setName(decoder.getString(0 + (recordIndex * 3)));
            mainRecord.setDescription(decoder.getString(1 + (recordIndex * 3)));
            mainRecord.setLinetypeName(decoder.getString(2 + (recordIndex * 3)));

            // No Unicode flags are read in this layout, so those entry flags keep their default
            // false.
            mainRecord.setFrozen(readBit());
            mainRecord.setDataSize(readBitShort());
            mainRecord.setHandleCount(readBitLong());
            mainRecord.setColorIndex((short) readBitShort());
            mainRecord.setExtra((short) readBitShort());
            readBitLong();
            readBitLong();
            getEntries().addItem(mainRecord);

        }

        // Compute checksum...
        if (dataSize >= 0 && (long) dataSize + 4 <= getRawBytes().length - 16L) {
            byte[] buf = new byte[dataSize + 4];
            ArrayUtils2.copy(getRawBytes(), 16, buf, 0, dataSize + 4);

            // The checksum short follows the size field and the data: for dataSize 10 it is at bit
            // 240.
            setBitPosition(128 + (dataSize * 8) + 32);
            int checksum = readHandleShort();
            Checksum toolkit = new Checksum();
            if ((checksum & 0xFFFF) == toolkit.calculate(buf, 0, dataSize + 4)) {
                setValid(true);
            }
        }

        // 16 bytes of final sentinel are present.
        byte[] sentinel = new byte[16];
        // Consumes the 16 sentinel bytes that follow the checksum.
        for (int sentinelIndex = 0; sentinelIndex < 16; sentinelIndex++) {
            byte rb = readByteCompact();
            sentinel[sentinelIndex] = rb;
        }
    }

    /**
     * Writes the same fixed fields as the inline layout but no names, which writeNames adds after
     * all the entries.
     */
    public void writeEntries(BitBuffer buf) {
        for (int i = 0; i < getEntries().size(); i++) {
            TableEntry entry = getEntries().get_Item(i);
            {
                DefaultShortCodec codec = new DefaultShortCodec(buf);
                codec.writeShortBit(entry.getTypeCode());
                codec.writeShortBit(entry.getParentId());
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

    @Override
    public void write(BitBuffer buf) {
        BitBuffer mainBuf = builder.getBuffer();


        writeHeader(mainBuf);
        // Two 32-bit placeholders follow: the data size, and the offset that read() adds to its
        // base to find the strings.
        long sizeOfDataWriteBitPosition = builder.getBuffer().getPosition();
        builder.writeLong(0); // Dummy value for dataSize. The real value will be written later.
        long numberRecordWriteBitPosition = builder.getBuffer().getPosition();
        builder.writeLong(0); // dummy 
        mainBuf.getPosition();

        // Compute starting point for numbers for handles of records.
        int nextHandle = getEntries().size() - 1;
        nextHandle += 500;

        builder.writeShortValue((short) nextHandle);
        // The set bit matches the flag bit read() skips after the record count.
        builder.writeBit(true);

        writeEntries(builder.getBuffer());

        // Bits from the size field through the entries, less the 32 bits of the size field,
        // rounded up to whole bytes.
        long entries = (builder.getBuffer().getPosition() - sizeOfDataWriteBitPosition - 32);
        long dataSize = 0;
        if ((entries % 8) != 0) {
            dataSize = (builder.getBuffer().getPosition() - sizeOfDataWriteBitPosition - 32) / 8 + 1;
        } else {
            dataSize = (builder.getBuffer().getPosition() - sizeOfDataWriteBitPosition - 32) / 8;
        }

        // Marks where the names start, so their length can be measured after they are appended.
        long sentinelPosition = mainBuf.getPosition();
        BitBuffer tmp = new BitBuffer();
        // The names and their trailing length are built in a scratch buffer and appended as one
        // block.
        writeNames(tmp);

        mainBuf.appendBuffer(tmp.copyBits());

        long endPosition = mainBuf.getPosition();
        mainBuf.setPosition(numberRecordWriteBitPosition);
        // endPosition minus the start of the offset field, plus 1, so read() lands on endPosition.
        builder.writeLong(endPosition - sizeOfDataWriteBitPosition - 31);
        mainBuf.setPosition(endPosition);

        long strSize = endPosition - sentinelPosition;
        long strSizeInBytes = strSize / 8;
        if ((strSize % 8) != 0) {
            strSizeInBytes++;
        }
        // The name bytes are rounded up and added to the entry bytes: 130 bits of names add 17
        // bytes.
        dataSize = (dataSize + strSizeInBytes);
        builder.getBuffer().setPosition(sizeOfDataWriteBitPosition);
        builder.writeLong(dataSize);

        builder.getBuffer().setPosition(endPosition);

        // This set bit at endPosition is the marker read() tests before loading the string table.
        builder.getBuffer().writeBit(true);

        // The specificity of this section:
        // data size (which is written at the beginning of this section) must be with accounting of all string data size.
        writeChecksum(builder.getBuffer(), dataSize);

        // Write final sentinel:
        writeFooter(mainBuf);

        // Trailing zero values.
        builder.writeLong((long) 0);
        builder.writeLong((long) 0);
    }

    /**
     * Writes each entry's name, description and linetype name in that order, matching the indices
     * read() uses, followed by their total bit length.
     */
    private void writeNames(BitBuffer buf) {
        ItemList<String> names = new ItemList<String>();
        long start = buf.getPosition();
        for (TableEntry entry : getEntries()) {
            TextField field = new TextField(buf);
            field.writeUnicodeRaw(entry.getName());
            field.writeUnicodeRaw(entry.getDescription());
            field.writeUnicodeRaw(entry.getLinetypeName());
        }
        // Size of the names in bits; large sizes take two shorts.
        long dlt = buf.getPosition() - start;
        // 32767 is the largest value a signed short holds. Above it the low 16 bits go out with
        // the top bit set, then the value shifted right by 15: 40000 (0x9C40) gives 0x9C40 and 1.
        if (dlt > 32767) {
            short highBitsValue = (short) (dlt >> 15);
            long lowBitsValue = dlt & 0xFFFFL;
            lowBitsValue |= 0x8000L;
            RawShortCodec codec = new RawShortCodec(buf);
            codec.writeShort((short) (lowBitsValue));
            codec.writeShort(highBitsValue);
        } else {
            RawShortCodec codec = new RawShortCodec(buf);
            codec.writeShort((short) dlt);
        }
    }

    @Override
    public int writeChecksum(BitBuffer buf, long dataSize) {
        // Sums dataSize + 4 bytes from byte 16 of the whole buffer, the same span read() checks.
        int checkSum = new Checksum().calculate(ByteConverter2.toByteArray(buf.copyBits(), 0), 16, dataSize + 4);
        // The position is the last bit written, so the short starts at the bit read() looks at.
        builder.getBuffer().setPosition(128 + (dataSize * 8) + 32 - 1);
        new RawShortCodec(builder.getBuffer()).writeShort((short) checkSum);
        return checkSum;
    }
}
