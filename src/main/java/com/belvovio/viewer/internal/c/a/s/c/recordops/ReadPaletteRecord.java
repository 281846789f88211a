/*
 * Reads a 32-bit version and then a palette through PaletteReader into a PaletteRecord built from
 * the incoming record, storing it in value[0].
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.ColorPalette2;
import com.belvovio.viewer.internal.emf.reader.PaletteReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.records8.PaletteRecord;

/**
 * Reads a palette record.
 */
public class ReadPaletteRecord {

    public static boolean read(DocumentObject[] value, AsyncStream stream) {
        BinaryReader reader = new BinaryReader(stream);
        PaletteRecord record = new PaletteRecord(value[0]);
        record.setVersion(reader.readUInt32());
        // PaletteReader continues on the same BinaryReader right after the version value.
        record.setPalette((ColorPalette2) new PaletteReader().read(reader));
        value[0] = record;
        return true;
    }
}
