/*
 * A BaseBlock whose keys are unsigned 32-bit values and whose children are Cp22 records in 4-byte
 * slots. It can only be built with a block size.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import java.util.List;

public class ObjectBlock extends BaseBlock {

    /**
     * Example: a 28-byte block gives (28 - 4) / 8 = 3 children and four keys.
     */
    public ObjectBlock(long size) {
        super(size);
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
        // Each child read ends one 4-byte slot past its start, however many bytes Cp22 consumed,
        // which keeps the following slots aligned.
        long pos = reader.getBaseStream().getPosition();
        Cp22 value = new Cp22();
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
        ((Cp22) child).visitBinary(writer);
    }
}
