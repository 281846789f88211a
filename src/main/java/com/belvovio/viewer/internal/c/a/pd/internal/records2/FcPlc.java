/*
 * Specializes BaseBlock for unsigned 32-bit keys paired with Fc22 children, where each child has a
 * fixed 4-byte slot set in the constructor. getLongs and getEntries return the inherited keys and
 * children lists themselves, so edits through them change this block's data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

import java.util.List;

public class FcPlc extends BaseBlock {
    public FcPlc(long textEndIndex) {
        super(textEndIndex);
        setSize(4);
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

        Fc22 index = new Fc22();
        index.visitText(reader);

        // Moves the stream to the end of the 4-byte slot, whatever the Fc22 consumed, so the next
        // read starts at a known offset.
        reader.getBaseStream().setPosition(pos + getSize());
        return index;
    }

    @Override
    protected void writeKey(BinaryWriter writer, Object key) {
        BitConverter2.writeUInt32(writer, (Long) key);
    }

    @Override
    protected void writeChild(BinaryWriter writer, Object child) {
        ((Fc22) child).visitBinary(writer);
    }
}
