/*
 * Static codec for a TileSet. readPolyPolygon takes a width field, a height field, a column field,
 * a point list and a final count from the stream. writePolyPolygon emits its fields in that same
 * order through a PsdWriter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.records.TileSet;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageLoadException2;

public final class PolyPolygonCodec {

    private PolyPolygonCodec() {
    }

    public static void readPolyPolygon(TileSet tileSet, ImageStreamReader reader) {
        tileSet.setTileWidth(reader.readUInt16());
        // The width field counts coordinates, two per point, so an odd value is rejected before
        // anything else is read. A width of 8 yields four points at the readPoints call.
        if ((tileSet.getTileWidth() % 2) != 0) {
            throw new ImageLoadException2("WmfScanObject.Count MUST be a multiple of 2");
        }
        tileSet.setTileHeight(reader.readUInt16());
        tileSet.setColumns(reader.readUInt16());
        tileSet.setTiles(reader.readPoints(tileSet.getTileWidth() / 2));
        tileSet.setCount(reader.readUInt16());
    }

    public static void writePolyPolygon(TileSet tileSet, PsdWriter imageStreamWriter) {
        imageStreamWriter.writeUInt16(tileSet.getTiles().length * 2);
        imageStreamWriter.writeUInt16(tileSet.getTileHeight());
        imageStreamWriter.writeUInt16(tileSet.getColumns());
        imageStreamWriter.writePoints(tileSet.getTiles());
        imageStreamWriter.writeUInt16(tileSet.getTiles().length * 2);
    }
}
