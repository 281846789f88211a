/*
 * Reads and writes a layer entry: a signed 32-bit index, a 32-bit word of packed fields, and, when
 * hasExtra is set, a trailing EntryTable2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class LayerRecord extends AbstractMlWriter {
    private int index;
    private byte depth;
    private boolean flagA;
    private boolean hasExtra;
    private byte kind;
    private EntryTable2 extra = null;

    public boolean getHasExtra() {
        return hasExtra;
    }

    public void setHasExtra(boolean value) {
        this.hasExtra = value;
    }

    public int getIndex() {
        return index;
    }

    public byte getDepth() {
        return depth;
    }

    public EntryTable2 getExtra() {
        return extra;
    }

    public void setExtra(EntryTable2 value) {
        this.extra = value;
    }


    @Override
    protected void writeText(BinaryReader DateTime) {
        index = DateTime.readInt32();
        // bits 0-3: depth, bit 4: flagA, bit 5: hasExtra, bits 6 and up: kind
        long bits = DateTime.readUInt32();
        depth = (byte) ((bits & 0xffffffffL) & 0xf);
        flagA = (bits & 0xffffffffL & (1L << 4)) == (1L << 4);
        hasExtra = (bits & 0xffffffffL & (1L << 5)) == (1L << 5);
        // The shift and the 0xff mask keep only bits 6 to 13 for kind, so higher bits are dropped.
        // For example, 0x65 gives depth 5, flagA false, hasExtra true and kind 1.
        kind = (byte) ((((bits & 0xffffffffL) >> 6) & 0xff));
        if (hasExtra) {
            extra = new EntryTable2();
            extra.visitText(DateTime);
        }
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        writer.writeInt32(index);
        // depth is ORed in without a four-bit mask, so only depths 0 to 15 round-trip without
        // changing the flag bits.
        writer.writeUInt32((long) ((depth & 0xff) | (flagA ? (1L << 4) : 0) | (hasExtra ? (1L << 5) : 0) | ((kind & 0xff) << 6)));
        // hasExtra and extra are set separately, so extra must be non-null whenever hasExtra is
        // true before writing.
        if (hasExtra) {
            extra.visitBinary(writer);
        }
    }
}
