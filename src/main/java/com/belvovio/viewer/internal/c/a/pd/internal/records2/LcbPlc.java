/*
 * Specializes BaseBlock for unsigned 32-bit keys paired with MetaRecord children, each read from a
 * 12-byte slot. Reading skips to the end of the slot; writing measures how many bytes the child
 * emitted and may append zero bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

import java.util.List;

public class LcbPlc extends BaseBlock {
    public LcbPlc(long textEndIndex) {
        super(textEndIndex);
        setSize(12);
    }

    public List<Long> getLongs() {
        return keys;
    }

    public List<AbstractMlWriter> getEntries() {
        return children;
    }

    @Override
    protected Object readKey(BinaryReader reader) {
        return BitConverter2.readUInt32(reader);
    }

    @Override
    protected Object readChild(BinaryReader reader) {
        long pos = reader.getBaseStream().getPosition();

        MetaRecord index = new MetaRecord();
        index.visitText(reader);

        // Skips to pos + 12 no matter how much the MetaRecord consumed, so unread bytes in the
        // slot are passed over.
        reader.getBaseStream().setPosition(pos + getSize());
        return index;
    }

    @Override
    protected void writeKey(BinaryWriter writer, Object key) {
        BitConverter2.writeUInt32(writer, (Long) key);
    }

    @Override
    protected void writeChild(BinaryWriter writer, Object child) {
        long pos = writer.getBaseStream().getPosition();
        ((MetaRecord) child).visitBinary(writer);
        long delta = writer.getBaseStream().getPosition() - pos;
        // When the child wrote fewer than 8 bytes, as many zero bytes as it wrote are appended, so
        // 4 written bytes become 8 and 6 become 12.
        if (delta < 8) {
            byte[] bytes = new byte[(int) delta];
            writer.write(bytes);
        }
    }
}
