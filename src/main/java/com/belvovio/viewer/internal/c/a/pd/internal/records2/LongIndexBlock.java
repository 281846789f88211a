/*
 * A BaseBlock of unsigned 32-bit keys only. Both constructors set the slot size to zero, so
 * BaseBlock reads no children and the child hooks do nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import java.util.List;

public class LongIndexBlock extends BaseBlock {

    /**
     * Example: a 20-byte block gives (20 - 4) / 4 = 4 entries, so five keys are read.
     */
    public LongIndexBlock(long size) {
        super(size);
        setSize(0);
    }

    public LongIndexBlock() {
        setSize(0);
    }

    public List<Long> getKeys() {
        return keys;
    }

    @Override
    protected Object readKey(BinaryReader reader) {
        return BitConverter2.readUInt32(reader);
    }

    @Override
    protected Object readChild(BinaryReader reader) {
        return null;
    }

    @Override
    protected void writeKey(BinaryWriter writer, Object key) {
        BitConverter2.writeUInt32(writer, (Long) key);
    }

    @Override
    protected void writeChild(BinaryWriter writer, Object child) {
    }
}
