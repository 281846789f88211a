/*
 * Builds a ClipRegion from the ColorTableRecord stored at a given index in the canvas source's
 * graphics state. getClipRegion first fetches the record with getClipRecord, then converts it with
 * toClipRegion. The conversion yields one Rectangle2 per record entry, built from that entry's
 * first tile. When the fetched record is null, the result is null too.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.regions.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.GraphicsSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ColorTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.TileSet;

public final class ClipRegionHelper {
    private ClipRegionHelper() {
    }

    public static ClipRegion getClipRegion(int index, GraphicsCanvas canvas) {
        return toClipRegion(getClipRecord(index, canvas));
    }

    private static ClipRegion toClipRegion(ColorTableRecord record) {
        if (record == null) {
            return null;
        }

        int partitionCount = record.getEntries().length;
        GraphicsSettings path = new GraphicsSettings();

        // The path carries the record's matrix as its bounds, the entry count in its compression
        // field, and a plane count fixed at 1.
        path.setBounds(record.getMatrix());
        path.setCompression(partitionCount);
        path.setPlaneCount(1);

        ClipRegion result = new ClipRegion();
        result.setClipPath(path);
        // There is one slot per record entry, filled in entry order; index still advances for an
        // entry without tiles, so that entry's slot keeps its initial content.
        Rectangle2[] segments = (Rectangle2[]) ArrayUtils.toArray(ArrayUtils.createArray(TypeHelper.typeOf(Rectangle2.class), partitionCount));
        result.setPathSegments(segments);

        int index = 0;
        for (TileSet entry : record.getEntries()) {
            Point2[] points = entry.getTiles();
            if (points.length > 0) {
                // Only the first tile counts: a tile (10, 30) with tileHeight 5 and columns 25
                // gives Rectangle2(10, 5, 30 - 10 = 20, 25 - 5 = 20).
                segments[index] = new Rectangle2(points[0].getX(), entry.getTileHeight(), points[0]
                        .getY() - points[0].getX(), entry.getColumns() - entry.getTileHeight());
            }
            index++;
        }
        return result;
    }

    private static ColorTableRecord getClipRecord(int index, GraphicsCanvas canvas) {
        ColorTableRecord region = TypeHelper.castTo(canvas.getSource().getGraphicsState().getRecord(index), ColorTableRecord.class);
        return region;
    }
}
