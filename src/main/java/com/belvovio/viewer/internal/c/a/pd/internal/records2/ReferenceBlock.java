/*
 * A BaseBlock whose keys are unsigned 32-bit values and whose children are PropertyBlocks in
 * 8-byte slots, written back padded to full slots.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import java.util.List;

public class ReferenceBlock extends BaseBlock {

    public ReferenceBlock(long size) {
        super(size);
        setSize(8);
    }

    /**
     * Leaves the slot size at zero, so writeText on such an instance reads keys only.
     */
    public ReferenceBlock() {
    }

    /**
     * Matches the block layout. Five keys and four children give 20 + 32 = 52 bytes, and (52 - 4)
     * / 12 = 4 entries read back.
     */
    public int getSizeInBytes() {
        return getKeys().size() * 4 + getChildren().size() * 8;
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
        // Each child read ends one 8-byte slot past its start, matching the padding writeChild
        // adds.
        long pos = reader.getBaseStream().getPosition();
        PropertyBlock value = new PropertyBlock();
        value.visitText(reader);
        reader.getBaseStream().setPosition(pos + getSize());
        return value;
    }

    @Override
    protected void writeKey(BinaryWriter w, Object key) {
        BitConverter2.writeUInt32(w, (Long) key);
    }

    @Override
    protected void writeChild(BinaryWriter w, Object child) {
        long pos = w.getBaseStream().getPosition();
        ((PropertyBlock) child).visitBinary(w);
        // Pads to the end of the 8-byte slot so the next child stays aligned.
        while (w.getBaseStream().getPosition() < pos + getSize()) {
            w.write((byte) 0);
        }
    }
}
