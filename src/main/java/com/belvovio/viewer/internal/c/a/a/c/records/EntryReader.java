package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.buffers.RectangleF2;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.io.StreamReader2;

/**
 * Entry value reader.
 */
public class EntryReader {
    /**
     * Reads the entry value.
     *
     * @param reader Metafile reader.
     * @return Entry value.
     */
    public static RectangleF2 readEntry(StreamReader2 reader) {
        RectangleF2 entry = new RectangleF2();
        entry.setX(reader.readFloat());
        entry.setY(reader.readFloat());
        entry.setWidth(reader.readFloat());
        entry.setHeight(reader.readFloat());
        return entry;
    }

    /**
     * Reads the entry values.
     *
     * @param size   Number of items.
     * @param reader Metafile reader.
     * @return Entry values.
     */
    public static RectangleF2[] readEntries(int size, StreamReader2 reader) {
        RectangleF2[] entries = (RectangleF2[]) SystemArray.unwrap(SystemArray.setElement(CharFactory.typeOf(RectangleF2.class), size));
        for (int i = 0; i < entries.length; i++) {
            new RectangleF2(reader.readFloat(), reader.readFloat(), reader.readFloat(), reader.readFloat()).copyTo(entries[i]);
        }
        return entries;
    }
}
