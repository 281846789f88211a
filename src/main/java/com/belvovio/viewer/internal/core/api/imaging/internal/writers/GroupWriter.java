/*
 * Writes a group as its packed index word, then its count, then each entry in array order through
 * ItemWriter. ShapeWriter also uses writeIndex for its own index.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.writers;

import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Container2;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Item;
import com.belvovio.viewer.internal.c.a.i.internal.records10.PackedInt;

public class GroupWriter {

    public static void writeGroup(Container2 group, BinaryWriter writer) {
        writeIndex(group.getIndex(), writer);
        // Writes the count as stored in the group, not the length of the entries array.
        writer.write((long) group.getCount());
        Item[] entries = group.getEntries();
        for (Item entry : entries) {
            ItemWriter.writeItem(entry, writer);
        }
    }

    // The magic value goes above the 12 low bits that hold the version
    static void writeIndex(PackedInt indexWord, BinaryWriter writer) {
        // version must fit in 12 bits, or it overlaps the magic bits. Magic 0x3 with version 0x5
        // gives 0x3005.
        writer.writeInt32((indexWord.getMagic() << 12) | indexWord.getVersion());
    }
}
