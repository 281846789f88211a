/*
 * Reads Sprm items from the stream until a caller-supplied byte count is consumed, and skips one
 * padding byte after an odd count. Writing emits the items and adds one zero byte when their total
 * length is odd.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import java.util.ArrayList;
import java.util.List;

public class SizedItemList extends AbstractMlWriter {
    private List<Sprm> items = new ArrayList<Sprm>();
    /**
     * Set this before reading; only the low 16 bits count, so 0x10005 reads as 5.
     */
    private int byteCount;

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

        long endPosition = reader.getBaseStream().getPosition() + (getByteCount() & 0xFFFF);
        // Items already in the list are kept and new ones are appended; an item that ends past
        // endPosition is still read in full.
        while (reader.getBaseStream().getPosition() < endPosition) {
            Sprm sprm = new Sprm();
            sprm.visitText(reader);
            items.add(sprm);
        }
        // odd sizes are followed by one padding byte
        if ((getByteCount() & 0xFFFF) % 2 != 0) {
            reader.readByte();
        }
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        long startPosition = writer.getBaseStream().getPosition();

        for (Sprm item : items) {
            item.visitBinary(writer);
        }
        if ((writer.getBaseStream().getPosition() - startPosition) % 2 != 0) {
            writer.write((byte) 0);
        }

    }
}
