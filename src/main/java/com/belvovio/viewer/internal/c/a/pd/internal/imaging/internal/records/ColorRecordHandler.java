/*
 * Reads and writes a four-int32 record as a Margins object, keeping left, top and right and
 * discarding the fourth value. write emits the three kept values and a zero in the fourth slot, so
 * the record keeps its 16-byte length while the fourth value does not round-trip.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.Margins;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;

/**
 * Color record handler
 */
public class ColorRecordHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] items, BinaryReader reader, ReadContext context) {
        Margins result = new Margins(items[0]);
        result.setLeft(reader.readInt32());
        result.setTop(reader.readInt32());
        result.setRight(reader.readInt32());
        // The fourth int32 is read only to move the stream past it.
        reader.readInt32();

        items[0] = result;

        return true;
    }

    @Override
    public void write(MetafileRecordBase block, BinaryWriter writer, WriteContext context) {
        // A plain cast, so a block of another type fails here with ClassCastException.
        Margins result = (Margins) block;
        writer.writeInt32(result.getLeft());
        writer.writeInt32(result.getTop());
        writer.writeInt32(result.getRight());
        writer.writeInt32(0);
    }
}
