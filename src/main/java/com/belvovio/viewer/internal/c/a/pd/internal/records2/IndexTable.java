/*
 * Reads and writes one 512-byte block: count + 1 unsigned 32-bit keys, then count ValueRecords,
 * with count itself in the block's last byte. writeText reads the count first, then the keys and
 * records. writeBinary checks that the lists agree with count, writes them, zero-fills the block
 * and puts count at offset 511.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import java.util.ArrayList;
import java.util.List;

public class IndexTable extends AbstractMlWriter {

    private final List<ValueRecord> records = new ArrayList<>();
    private final List<Long> keys = new ArrayList<>();
    private short count;

    public List<ValueRecord> getRecords() {
        return records;
    }

    public List<Long> getKeys() {
        return keys;
    }

    public short getCount() {
        return count;
    }

    public void setCount(short count) {
        this.count = count;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        // The count sits in the last byte of the 512-byte block; read it, then rewind to the block start.
        long startPos = reader.getBaseStream().getPosition();
        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 511L);
        setCount(BitConverter2.readByte(reader));
        // Reading the count byte moved the stream to offset 512, so stepping back 512 lands on the
        // block start.
        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 512L);
        // Example: count 3 reads four keys and three records, and count 0 reads one key and no
        // records.
        for (short i = 0; i <= count; i++) {
            keys.add(BitConverter2.readUInt32(reader));
        }
        for (short i = 0; i < count; i++) {
            ValueRecord value = new ValueRecord();
            value.visitText(reader);
            records.add(value);
        }
        // Leaves the reader at the start of the next block, whatever the records consumed.
        reader.getBaseStream().setPosition(startPos + 512L);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        // Both checks run before anything is written, so a table that fails them leaves the writer
        // untouched.
        if (keys.size() - 1 != records.size())
            throw new ArgumentException2("Add exception");
        if (records.size() != count)
            throw new ArgumentException2("Add exception");

        long startPos = writer.getBaseStream().getPosition();

        for (Long key : keys) {
            BitConverter2.writeUInt32(writer, key);
        }

        for (ValueRecord record : records) {
            record.visitBinary(writer);
        }

        short posDiff = (short) (writer.getBaseStream().getPosition() - startPos);

        // Example: 100 bytes of keys and records get 411 zero bytes, which puts count at offset
        // 511 and ends the block at 512. Content of 511 bytes or more throws.
        if (posDiff < 511) {
            writer.writeBytes(new byte[511 - posDiff]);
        } else {
            throw new ArgumentException2("Error: position is wrong");
        }

        BitConverter2.writeByte(writer, count);
    }
}
