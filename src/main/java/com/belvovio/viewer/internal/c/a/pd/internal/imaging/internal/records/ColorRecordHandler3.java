/*
 * Reads one point from the stream into a Rect3 built from the caller's generic record, and writes
 * a Rect3's points back through PointIo.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.Rect3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PointIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;

public class ColorRecordHandler3 extends BlockHandler {
    /**
     * Wraps meta[0] in a Rect3, fills its points from one point read through PointIo, and stores
     * the typed record back in slot 0 so the caller sees it. Always returns true.
     */
    @Override
    public boolean read(MetaRecord[] meta, BinaryReader reader, ReadContext ctx){
        Rect3 rect = new Rect3(meta[0]);
        rect.points(PointIo.readPoint(reader));
        meta[0] = rect;
        return true;
    }

    /**
     * Needs meta to be a Rect3, since the point data comes from the typed record's points.
     */
    @Override
    public void write(MetaRecord meta, BinaryWriter writer, WriteContext ctx){
        Rect3 rect = TypeHelper.cast(meta, Rect3.class);
        PointIo.writePoints(writer, rect.points());
    }
}
