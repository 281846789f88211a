/*
 * Converts a generic record to and from a Point3 carrying four 32-bit integers kept in a fixed
 * first-to-fourth order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.Point3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;

public class QuadRecordHandler extends BlockHandler {
    /**
     * Reads four consecutive int32 values into first, second, third and fourth of a Point3 built
     * from meta[0], then stores it back in slot 0. Always returns true.
     */
    @Override
    public boolean read(MetaRecord[] meta, BinaryReader reader, ReadContext ctx){
        Point3 point = new Point3(meta[0]);
        point.first(reader.readInt32());
        point.second(reader.readInt32());
        point.third(reader.readInt32());
        point.fourth(reader.readInt32());
        meta[0] = point;
        return true;
    }

    /**
     * Writes the four values in the same order that read consumes them. Changing the order on only
     * one side would swap fields on a round trip.
     */
    @Override
    public void write(MetaRecord meta, BinaryWriter writer, WriteContext ctx){
        Point3 point = TypeHelper.cast(meta, Point3.class);
        writer.writeInt32(point.first());
        writer.writeInt32(point.second());
        writer.writeInt32(point.third());
        writer.writeInt32(point.fourth());
    }
}
