/*
 * Plays a set of polygons in one call to the context's drawPolyPolygon. parse reads a polygon
 * count, then every polygon's point count, then all points in polygon order. Each count is checked
 * against the bytes left in the array so that a corrupt record raises an EmfException instead of
 * allocating huge arrays.
 */
package com.belvovio.viewer.internal.c.a.e.a.shape;

import java.awt.Point;
import java.io.IOException;

import com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.BaseRecord;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.render.RenderContext2;

public final class PolyPolygonRecord extends BaseRecord {
    Point[][] polygons;

    public PolyPolygonRecord() {
    }

    @Override
    public void parse(byte[] data, int offset, int size) throws EmfException, IOException {
        int polyCount = DataReader.readShort(data, offset);
        offset += 2;
        // A negative count, or more 2-byte counts than bytes remain, is rejected. The long
        // arithmetic keeps the product from overflowing.
        if (polyCount < 0 || (long) polyCount * 2 > (long) data.length - offset) {
            throw new EmfException("MetafileImage broken.");
        }
        this.polygons = new Point[polyCount][];
        int total = 0;

        int i;
        int count;
        // Point counts of all polygons come first, then all the points
        for (i = 0; i < polyCount; ++i) {
            count = DataReader.readShort(data, offset);
            offset += 2;
            // The check covers all points counted so far, 4 bytes each. For counts 3 and 4, the
            // second check needs 28 bytes after the counts.
            if (count < 0 || ((long) total + count) * 4 > (long) data.length - offset) {
                throw new EmfException("MetafileImage broken.");
            }
            this.polygons[i] = new Point[count];
            total += count;
        }

        // Points are read straight after the last count. Counts 3 and 4 fill polygons[0] with 3
        // points and polygons[1] with 4.
        for (i = 0; i < this.polygons.length; ++i) {
            for (count = 0; count < this.polygons[i].length; ++count) {
                this.polygons[i][count] = DataReader.readPointShort(data, offset);
                offset += 4;
            }
        }

    }

    @Override
    public int getRecordType() {
        return 1336;
    }

    @Override
    public void play(RenderContext2 context, Metafile2 metafile, int stopRecord) throws EmfException {
        context.drawPolyPolygon(this.polygons);
        super.play(context, metafile, stopRecord);
    }
}
