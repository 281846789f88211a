/*
 * Reads and writes a record holding a rectangle, an int32 index, two float offsets and a scale,
 * stored as ScaledBoundsAlt. Both directions derive the record start from the current position.
 * They pass it to a ScaleReader built with the argument 1, which reads or writes the scale part.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.ScaleReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ScaledBoundsAlt;

/**
 * DrawImage record handler
 */
public class DrawImageRecordHandler extends BlockHandler {

    @Override
    public boolean read(MetafileRecordBase[] items, BinaryReader reader, ReadContext context) {

        // The current position minus the 8-byte type and flags header gives the record start,
        // which ScaleReader receives.
        long offset = reader.getBaseStream().getPosition() - 8; //8 bytes RecordType+Flags

        ScaledBoundsAlt result = new ScaledBoundsAlt(items[0]);
        result.setBounds(RectangleSerializer.readRectangle(reader));
        result.setIndex((int)reader.readInt32());
        result.setOffsetX(reader.readFloat());
        result.setOffsetY(reader.readFloat());
        result.setScale(new ScaleReader(offset, 1).readScale(reader));

        items[0] = result;

        return true;
    }

    @Override
    public void write(MetafileRecordBase block, BinaryWriter writer, WriteContext context) {
        // Computed the same way as in read and before any field is written, so both directions
        // give ScaleReader the same base for a record at the same place.
        long offset = writer.getBaseStream().getPosition() - 8; //8 bytes RecordType+Flags

        ScaledBoundsAlt result = TypeHelper.cast(block, ScaledBoundsAlt.class);
        RectangleSerializer.writeRectangle(writer, result.getBounds());
        writer.writeInt32(result.getIndex());
        writer.writeSingle(result.getOffsetX());
        writer.writeSingle(result.getOffsetY());

        // The scale comes last, after the fixed fields, matching the order read uses.
        new ScaleReader(offset, 1).writeScale(writer, result.getScale());
    }
}
