/*
 * Holds a list of Sprm entries preceded by a 16-bit byte length. Reading decodes Sprm entries
 * until the stream reaches the end of that length. Writing reserves the length, writes every
 * entry, then seeks back to fill in the real byte count.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

import java.util.ArrayList;
import java.util.List;

public class PrcDataList extends AbstractMlWriter {
    private final List<Sprm> entries;

    public PrcDataList() {
        entries = new ArrayList<Sprm>();
    }

    public List<Sprm> getEntries() {
        return entries;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        short size = reader.readInt16();

        long startPos = reader.getBaseStream().getPosition();
        long endPos = startPos + size;
        // The loop stops once the position reaches or passes the end, so a zero or negative length
        // reads no entries, and a last Sprm may run past the end.
        while (reader.getBaseStream().getPosition() < endPos) {
            Sprm sprm = new Sprm();
            sprm.visitText(reader);
            entries.add(sprm);
        }
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        long startPos = writer.getBaseStream().getPosition();
        // placeholder for the size, patched once the entries are written
        writer.write((short) 0);
        for (Sprm object : entries) {
            object.visitBinary(writer);
        }

        long endPos = writer.getBaseStream().getPosition();
        writer.getBaseStream().setPosition(startPos);
        // The value excludes the 2-byte length itself: a start of 100 and an end of 111 give 9. A
        // body over 32767 bytes wraps when cast to short.
        writer.write((short) (endPos - startPos - 2));
        // Returns to the end so that later writes follow the list instead of overwriting it.
        writer.getBaseStream().setPosition(endPos);
    }
}
