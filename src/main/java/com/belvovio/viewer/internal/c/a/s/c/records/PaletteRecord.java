/*
 * Record of type 2032, instance 1, holding eight 32-bit color values. A new record starts with
 * eight preset colors. readBody replaces them with eight values it reads, and writeBody writes the
 * first eight back as 32-bit integers.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class PaletteRecord extends Record {
    private ItemList<Long> colors = new ItemList<Long>();

    public PaletteRecord() {
        colors.addItem((0xFFFFFFL));
        colors.addItem((0x000000L));
        colors.addItem((0x808080L));
        colors.addItem((0x000000L));
        colors.addItem(0xE3E0BBL);
        colors.addItem(0x993333L);
        colors.addItem(0x999900L);
        colors.addItem(0xCC99L);
        getHeader().setRecordInstance((short) 1);
        getHeader().setRecordType(2032);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        // The list is cleared first so that it ends with exactly eight entries.
        colors.clear();
        for (int i = 0; i < 8; i++) {
            colors.addItem(reader.readUInt32());
        }
    }

    @Override
    public void writeBody(RecordWriter writer) {
        for (int i = 0; i < 8; i++) {
            // Values above 0x7FFFFFFF wrap to negative ints, but the low 32 bits written are the
            // same.
            writer.writeInt32((int) (long) colors.get_Item(i));
        }
    }

    @Override
    public int getDataSize() {
        return 32;
    }

    public final ItemList<Long> getColors() {
        return colors;
    }

    /**
     * A null palette leaves the colors unchanged. The copied list may hold any count, but
     * writeBody reads indexes 0 to 7, so it needs at least eight.
     */
    public final void copyColorsFrom(PaletteRecord palette) {
        if (palette == null) {
            return;
        }

        colors.clear();
        colors.addRange(palette.getColors());
    }
}
