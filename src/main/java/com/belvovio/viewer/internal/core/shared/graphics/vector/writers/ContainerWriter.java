/*
 * Writes an entry table as a packed header int, then the count, then each entry through
 * TypedObjectWriter. The packing helper is shared with PathWriter.
 */
package com.belvovio.viewer.internal.core.shared.graphics.vector.writers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.EntryRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.EntryTableRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.VersionedHeader;
import com.belvovio.viewer.internal.io2.BinaryWriter;

/**
 * Serializes high-level container structures into the stream.
 *
 */
public class ContainerWriter {

    public static void writeContainer(EntryTableRecord container, BinaryWriter rawWriter) {
        writePackedIndex(container.getHeader(), rawWriter);
        // The count comes from getCount, separately from the entries array that the loop below
        // walks.
        rawWriter.writeLongAsInt(container.getCount());
        EntryRecord[] entries = container.getEntries();
        for (EntryRecord elem : entries) {
            TypedObjectWriter.writeTypedObject(elem, rawWriter);
        }
    }

    static void writePackedIndex(VersionedHeader header, BinaryWriter rawWriter) {
        // Magic fills the bits above the low 12 and version fills the low 12; for example, magic 3
        // and version 5 give 12293. A version of 4096 or more would overlap the magic bits.
        rawWriter.writeInt((header.getMagic() << 12) | header.getVersion());
    }
}
