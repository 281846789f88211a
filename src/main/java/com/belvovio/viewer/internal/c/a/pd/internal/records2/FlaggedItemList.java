/*
 * Reads a 32-bit flags value followed by Sprm items until a caller-supplied byte count is used up,
 * then skips one padding byte if that count is odd. Writing emits flags and items and pads the
 * total to an even length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import java.util.ArrayList;
import java.util.List;

public class FlaggedItemList extends AbstractMlWriter {

    private int flags;
    private List<Sprm> items = new ArrayList<Sprm>();
    /**
     * Must be set before reading; only its low 16 bits are used, and the count covers the flags as
     * well as the items.
     */
    private int byteCount;

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public List<Sprm> getItems() {
        return items;
    }

    public void setItems(List<Sprm> items) {
        this.items = items;
    }

    public int getByteCount() {
        return byteCount;
    }

    public void setByteCount(int byteCount) {
        this.byteCount = byteCount;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        long startPosition = reader.getBaseStream().getPosition();
        long endPosition = startPosition + (getByteCount() & 0xFFFF);
        this.flags = reader.readInt32();
        // An item is read whole even if it crosses endPosition. Example: byteCount 9 reads 4 flag
        // bytes, then items until at least 9 bytes are consumed, then one padding byte.
        while (reader.getBaseStream().getPosition() < endPosition) {
            Sprm sprm = new Sprm();
            sprm.visitText(reader);
            items.add(sprm);
        }
        if ((getByteCount() & 0xFFFF) % 2 != 0) {
            reader.readByte();
        }
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        long startPosition = writer.getBaseStream().getPosition();

        writer.write(flags);
        for (Sprm item : items) {
            item.visitBinary(writer);
        }

        // Parity is measured on the bytes actually written, flags included.
        if ((writer.getBaseStream().getPosition() - startPosition) % 2 != 0) {
            writer.write((byte) 0);
        }
    }


}
