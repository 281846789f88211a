/*
 * Reads a count-driven list of FontFlags after a 16-bit header word. The count is not in the
 * stream, so it must be set with setCount before reading.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import java.util.ArrayList;
import java.util.List;

public class ItemListRecord extends AbstractMlWriter {
    private List<FontFlags> entries = new ArrayList<>();
    private int count;

    public List<FontFlags> getEntries() {
        return entries;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        // The header word is read and discarded.
        reader.readUInt16();
        // Only the low 16 bits of count are used, and a count of zero reads no entries.
        int total = count & 0xFFFF;
        while (total > 0) {
            FontFlags font = new FontFlags();
            font.visitText(reader);
            entries.add(font);
            total--;
        }
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        // Writes a fixed header value of 4, whatever the number of entries, then each entry in
        // list order.
        int headerSize = 4;

        writer.writeUInt16(headerSize);

        // Write entries
        for (FontFlags f : entries) {
            f.visitBinary(writer);
        }
    }
}
