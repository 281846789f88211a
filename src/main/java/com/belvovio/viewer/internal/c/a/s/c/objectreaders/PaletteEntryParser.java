/*
 * Reads palette flags, an unsigned count and that many ARGB color entries into a PaletteData.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.PaletteData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.ArrayReaders;

public class PaletteEntryParser extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader reader) {
        PaletteData data = new PaletteData();
        data.setFlags(0xffffffffL & reader.readUInt32());
        data.setCount(reader.readUInt32());
        // The count goes to readArgbColors as read, with no range check here.
        data.setEntries(ArrayReaders.readArgbColors(data.getCount(), reader));
        return data;
    }
}
