/*
 * Abstract base reading a bounds rectangle, a polygon count, a total point count, one point count
 * per polygon and then all points as 8-byte pairs in polygon order. The per-polygon counts must
 * sum to the stated total before any point is read, otherwise an IOException is raised.
 */
package com.belvovio.viewer.internal.metafile.records4;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public abstract class PolyPolygonBase extends Record {
    Rectangle bounds;
    Point[][] polygons;
    int totalPoints;

    @Override
    public void read(byte[] buffer, int offset, int size) throws EmfException, IOException {
        this.bounds = DataReader.readRectangle(buffer, offset);
        offset += 16;
        int polygonsCount = DataReader.readInt(buffer, offset);
        offset += 4;
        this.totalPoints = DataReader.readInt(buffer, offset);
        offset += 4;
        this.polygons = new Point[polygonsCount][];
        int pointsCount = 0;

        int j;
        // Each polygon's array is sized as its count is read, before the total is compared; counts
        // 3 and 4 with a total of 7 pass, while a total of 8 throws.
        for(j = 0; j < polygonsCount; ++j) {
            int count = DataReader.readInt(buffer, offset);
            offset += 4;
            this.polygons[j] = new Point[count];
            pointsCount += count;
        }

        if (pointsCount != this.totalPoints) {
            throw new IOException("Can't read PolyPoly");
        } else {
            // Points start directly after the count list, at offset 24 + 4 * polygonsCount, and
            // fill the polygons in order.
            for(j = 0; j < this.polygons.length; ++j) {
                for(int i = 0; i < this.polygons[j].length; ++i) {
                    this.polygons[j][i] = DataReader.readPoint(buffer, offset);
                    offset += 8;
                }
            }

        }
    }
}
