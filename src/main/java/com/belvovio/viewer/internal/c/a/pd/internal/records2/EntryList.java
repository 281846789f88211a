/*
 * Reads and writes a run of Sprm entries preceded by a 16-bit total byte length, and compares two
 * lists entry by entry.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import java.util.ArrayList;
import java.util.List;

public class EntryList extends AbstractMlWriter {
    private List<Sprm> entries = new ArrayList<>();

    public List<Sprm> getEntries() {
        return entries;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        // The prefix is a byte length, not an entry count: entries are read until the stream
        // position reaches the start plus this length, so a length of zero leaves the list empty.
        int count = BitConverter2.readUInt16(reader);
        long end = reader.getBaseStream().getPosition() + count;

        // If the last entry runs past the end, the loop stops only after it, leaving the stream
        // beyond the declared end.
        while (reader.getBaseStream().getPosition() < end) {
            Sprm sprm = new Sprm();
            sprm.visitText(reader);
            // Entries are appended, so reading into an object that already holds entries keeps the
            // old ones.
            entries.add(sprm);
        }
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        // The length prefix is recomputed from each entry's getSize, so the sum must fit in 16
        // bits.
        int total = 0;
        for (Sprm sprm : entries) {
            total += sprm.getSize();
        }

        BitConverter2.writeUInt16(writer, total);

        for (Sprm sprm : entries) {
            sprm.visitBinary(writer);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only to another EntryList with the same number of entries, compared pairwise in
        // order.
        EntryList other = TypeHelper.cast(obj, EntryList.class);
        if(other == null) return false;
        if (entries.size() != other.entries.size()) return false;

        for (int i = 0; i < entries.size(); i++) {
            if (!entries.get(i).equals(other.entries.get(i))) return false;
        }

        return true;
    }
}
