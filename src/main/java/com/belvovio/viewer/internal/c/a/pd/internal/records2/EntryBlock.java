/*
 * A BaseBlock whose keys are unsigned 32-bit values and whose children are SizedRecords in 4-byte
 * slots, a size both constructors set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import java.util.List;

public class EntryBlock extends BaseBlock {

    public EntryBlock(long size) {
        super(size);
        setSize(4);
    }

    public EntryBlock() {
        setSize(4);
    }

    public List<Long> getKeys() {
        return keys;
    }

    public List<AbstractMlWriter> getChildren() {
        return children;
    }

    @Override
    protected Object readKey(BinaryReader reader) {
        return BitConverter2.readUInt32(reader);
    }

    @Override
    protected Object readChild(BinaryReader reader) {
        // The position is reset to one slot past where the record began. Each child therefore
        // advances the reader by exactly getSize() bytes, however many the record consumed.
        long pos = reader.getBaseStream().getPosition();
        SizedRecord value = new SizedRecord();
        value.visitText(reader);
        reader.getBaseStream().setPosition(pos + getSize());
        return value;
    }

    @Override
    protected void writeKey(BinaryWriter writer, Object key) {
        BitConverter2.writeUInt32(writer, (Long) key);
    }

    @Override
    protected void writeChild(BinaryWriter writer, Object child) {
        ((SizedRecord) child).visitBinary(writer);
    }
}
