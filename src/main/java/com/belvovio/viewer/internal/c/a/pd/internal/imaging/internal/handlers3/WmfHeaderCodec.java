/*
 * Reads and writes a fixed header in a ColorTableRecord: type, version, a 32-bit size, width,
 * height, depth and a rectangle, then sizes the record's entry array from the height field.
 * Reading creates that many empty TileSet entries without consuming any more bytes. Writing puts
 * the entry count in the height slot and replaces any null entries with new TileSets. The helpers
 * are static and stateless, and the private constructor stops instances from being made.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ColorTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.TileSet;

public final class WmfHeaderCodec {
    public static void readHeader(ColorTableRecord thisRecord, ImageStreamReader reader) {
        thisRecord.setType(reader.readInt16());
        thisRecord.setVersion(reader.readInt16());
        thisRecord.setSize(reader.readInt32());
        thisRecord.setWidth(reader.readInt16());
        thisRecord.setHeight(reader.readInt16());
        thisRecord.setDepth(reader.readInt16());
        thisRecord.setMatrix(reader.readRectangle());
        // The fifth header field holds the number of entries
        int length = thisRecord.getHeight() & 0xFFFF;
        TileSet[] entries = new TileSet[length];
        thisRecord.setEntries(entries);
        for (int i = 0; i < length; i++) {
            // Entries are created empty, and no entry data is read from the stream here.
            TileSet recEntity = new TileSet();
            entries[i] = recEntity;
        }
    }

    public static void writeHeader(ColorTableRecord thisRecord, PsdWriter writer) {
        // The count in the height slot comes from the entries array, or 0 when it is null, so the
        // stored height is never written. Narrowing to short keeps the low 16 bits, which the
        // masked read turns back into the same count.
        short np = (short) (thisRecord.getEntries() != null ? thisRecord.getEntries().length : 0);
        writer.writeInt16(thisRecord.getType());
        writer.writeInt16(thisRecord.getVersion());
        writer.writeInt32(thisRecord.getSize());
        writer.writeInt16(thisRecord.getWidth());
        writer.writeInt16(np);
        writer.writeInt16(thisRecord.getDepth());
        writer.writeRectangle(thisRecord.getMatrix().Clone());
        if (thisRecord.getEntries() != null) {
            // Null slots are filled only after the header bytes are out, so writing also changes
            // the record as a side effect.
            for (int i = 0; i < np; i++) {
                if (thisRecord.getEntries()[i] == null) {
                    TileSet recEntity = new TileSet();
                    thisRecord.getEntries()[i] = recEntity;
                }
            }
        }
    }

    private WmfHeaderCodec() {
    }
}
