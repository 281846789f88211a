/*
 * Reads and writes a list of FontHeader records prefixed by a 16-bit count. After all headers,
 * each header's entries array is filled in order with EntryTable2 records, one for each slot in
 * that array as the header itself sized it. Writing emits the list size, the headers, and then
 * every entry, in the same order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

import java.util.ArrayList;
import java.util.List;

public class FontArray extends AbstractMlWriter {
    private short count;

    private List<FontHeader> fonts;

    public FontArray() {
        fonts = new ArrayList<FontHeader>();
    }

    public List<FontHeader> getFonts() {
        return fonts;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        count = reader.readInt16();

        // The count is signed, so zero or a negative value reads no headers and no entries.
        for (int i = 0; i < count; i++) {
            FontHeader header = new FontHeader();
            header.visitText(reader);
            this.fonts.add(header);
        }

        // Entries are read only after every header, because they follow the whole header list in
        // the stream.
        for (FontHeader fontHeader : fonts) {
            for (int j1 = 0; j1 < fontHeader.getEntries().length; j1++) {
                EntryTable2 entry2 = new EntryTable2();
                entry2.visitText(reader);
                fontHeader.getEntries()[j1] = entry2;
            }
        }
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        // The count is written from the list size and cast to short, so more than 32767 fonts
        // would wrap.
        writer.write((short) fonts.size());

        for (FontHeader object : fonts) {
            object.visitBinary(writer);
        }

        for (FontHeader fontHeader : fonts) {
            for (int j1 = 0; j1 < fontHeader.getEntries().length; j1++) {
                fontHeader.getEntries()[j1].visitBinary(writer);
            }
        }
    }
}
