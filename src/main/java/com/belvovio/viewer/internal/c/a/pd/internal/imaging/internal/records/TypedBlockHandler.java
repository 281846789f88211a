/*
 * Maps a PointOffset body to bytes and back as a point through PointIo, a value through ColorCodec
 * stored with setX, and a 32-bit int stored with setY. read replaces records[0] with the filled
 * typed record and returns true. write emits the same three fields in the same order, and because
 * nothing in the body marks field sizes, the read and write orders must be changed together.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PointOffset;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ColorCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PointIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;

public class TypedBlockHandler extends BlockHandler {

    @Override
    public boolean read(MetafileRecordBase[] records, BinaryReader reader, ReadContext context) {
        PointOffset r = new PointOffset(records[0]);
        r.setPoint(PointIo.readPoint(reader));
        // ColorCodec decides how many bytes this field takes, so the setY int that follows starts
        // wherever ColorCodec stops.
        r.setX(ColorCodec.readColor(reader));
        r.setY(reader.readInt32());
        records[0] = r;
        return true;
    }

    @Override
    public void write(MetafileRecordBase record, BinaryWriter writer, WriteContext context) {
        PointOffset p = TypeHelper.cast(record, PointOffset.class);
        PointIo.writePoint(writer, p.getPoint());
        ColorCodec.writeColor(writer, p.getX());
        writer.writeInt32(p.getY());
    }
}
