/*
 * Records a spool-font record's kind and size, then moves the stream past its body without parsing
 * it; a signature is read only when kind exceeds 8.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SpoolFontRecord;

/**
 * Spool font record handler
 */
public final class SkipRecordHandler {
    public static boolean skipRecord(MetafileRecordBase[] items, BinaryReader reader, int kind, int recordSize) {
        SpoolFontRecord result = new SpoolFontRecord(items[0]);
        result.setKind(kind);
        result.setRecordSize(recordSize);

        // seek origin 1: relative to the current position
        if (result.getKind() > 8) {
            // When kind exceeds 8, a four-byte signature is read and the remaining kind minus 8
            // bytes are skipped. For example, kind 20 reads 4 bytes and then skips 12.
            result.setSignature((int) (reader.readInt32()));

            reader.getBaseStream().seek(result.getKind() - 8L, 1);
        } else {
            // Otherwise the stream moves kind minus 4 bytes relative to the current position.
            reader.getBaseStream().seek(result.getKind() - 4L, 1);
        }

        items[0] = result;
        return true;
    }

    private SkipRecordHandler() {
        //static members
    }
}
