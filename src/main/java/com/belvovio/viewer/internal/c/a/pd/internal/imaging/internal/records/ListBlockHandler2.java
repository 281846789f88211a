/*
 * Serialises a ShortPolybezier body as a bounding rectangle, a 32-bit point count and the points
 * in short form through ShortPointIo. read constructs the typed record from the base record in
 * records[0], fills it and writes it back to that slot, always returning true. write follows the
 * same order and takes the count from the array length, so read and write stay symmetric: 5 points
 * produce a count of 5 followed by five short points.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.pdf.internal.emf2.ShortPolybezier;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ShortPointIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;

public class ListBlockHandler2 extends BlockHandler {

    @Override
    public boolean read(MetafileRecordBase[] records, BinaryReader reader, ReadContext context) {
        ShortPolybezier r = new ShortPolybezier(records[0]);
        r.setBounds(RectangleSerializer.readRectangle(reader));
        // The count argument is read from the stream before readShortPoints starts, which puts the
        // count ahead of the points in the layout.
        r.setPoints(ShortPointIo.readShortPoints(reader.readInt32(), reader));
        records[0] = r;
        return true;
    }

    @Override
    public void write(MetafileRecordBase record, BinaryWriter writer, WriteContext context) {
        ShortPolybezier p = TypeHelper.cast(record, ShortPolybezier.class);
        RectangleSerializer.writeRectangle(writer, p.getBounds());
        writer.writeInt32(p.getPoints().length);
        ShortPointIo.writeShortPoints(writer, p.getPoints());
    }
}
