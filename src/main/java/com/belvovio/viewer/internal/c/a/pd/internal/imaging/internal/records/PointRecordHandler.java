/*
 * Converts a generic record to and from a PointRecord whose payload is a color, read and written
 * through ColorCodec.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PointRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ColorCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;

public class PointRecordHandler extends BlockHandler {
    /**
     * Builds a PointRecord from meta[0], sets its color from ColorCodec.readColor, and stores the
     * typed record back in slot 0. Always returns true.
     */
    @Override
    public boolean read(MetaRecord[] meta, BinaryReader reader, ReadContext ctx){
        PointRecord rec = new PointRecord(meta[0]);
        rec.color(ColorCodec.readColor(reader));
        meta[0] = rec;
        return true;
    }

    /**
     * Writes the color with ColorCodec.writeColor, the counterpart of the reader used in read, so
     * the encoding details live in one codec.
     */
    @Override
    public void write(MetaRecord meta, BinaryWriter writer, WriteContext ctx){
        PointRecord rec = TypeHelper.cast(meta, PointRecord.class);
        ColorCodec.writeColor(writer, rec.color());
    }
}
