/*
 * Decodes a byte-bounded run of Sprm items by looping until the low 16 bits of byteCount are
 * consumed, then skips a pad byte if that count is odd. Writing mirrors this and pads to an even
 * length based on what it actually wrote.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import java.util.ArrayList;
import java.util.List;

public class SizedRecordList2 extends AbstractMlWriter {
    private List<Sprm> items = new ArrayList<Sprm>();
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

        // Example: byteCount 7 stops once 7 or more bytes are read and then reads one pad byte, 8
        // bytes in all if the items end exactly at 7.
        long endPosition = reader.getBaseStream().getPosition() + (getByteCount() & 0xFFFF);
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
        for (Sprm item : items) {
            item.visitBinary(writer);
        }

        if ((writer.getBaseStream().getPosition() - startPosition) % 2 != 0) {
            writer.write((byte) 0);
        }
    }

}
