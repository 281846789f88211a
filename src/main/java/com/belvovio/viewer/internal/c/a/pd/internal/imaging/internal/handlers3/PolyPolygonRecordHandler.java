/*
 * Reads and writes a list of polygons laid out as an unsigned 16-bit polygon count, then one
 * unsigned 16-bit point count per polygon, then the points of every polygon in order. Reading
 * fills the holder's count, its per-polygon counts and a jagged Point2 array. Writing derives
 * every count from the polygon arrays and ignores the stored count fields. Both methods reject
 * records that are not a PolyPolygonHolder, and write also rejects a holder with no polygon array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PolyPolygonHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

public class PolyPolygonRecordHandler extends RecordHandler {
    @Override
    public void read(Block record, ImageStreamReader reader, ReadContext context) {
        PolyPolygonHolder holder = TypeHelper.castAs(record, PolyPolygonHolder.class);
        if (holder == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName()}));
        }
        holder.setCount(reader.readUInt16());
        // The whole count table comes before any points, so it must be read first to know how many
        // points belong to each polygon; a count of 2 with counts 3 and 4 means 3 points and then
        // 4.
        holder.setPointCounts(reader.readUInt16Array((long) holder.getCount()));
        // The outer array is sized from the count and its inner arrays are filled in the loop; a
        // count of 0 gives an empty array and the loop reads nothing.
        holder.setPolygons(new Point2[holder.getCount()][]);
        for (int i = 0; i < holder.getPolygons().length; i++) {
            holder.getPolygons()[i] = reader.readPoints(holder.getPointCounts()[i]);
        }
    }

    @Override
    public void write(Block record, PsdWriter writer) {
        PolyPolygonHolder holder = TypeHelper.castAs(record, PolyPolygonHolder.class);
        if (holder == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName()}));
        }
        if (holder.getPolygons() != null) {
            writer.writeUInt16(holder.getPolygons().length);
            for (int i = 0; i < holder.getPolygons().length; i++) {
                // All counts are written before any points, the same layout the read side expects;
                // a null inner polygon throws a NullPointerException here.
                writer.writeUInt16(holder.getPolygons()[i].length);
            }
            for (int i = 0; i < holder.getPolygons().length; i++) {
                writer.writePoints(holder.getPolygons()[i]);
            }
            return;
        }
        // This is reached only when getPolygons() is null; an empty array instead writes a zero
        // count and returns normally.
        throw new ArgumentException("wmfPolyPolygon APoints can not be null");
    }
}
