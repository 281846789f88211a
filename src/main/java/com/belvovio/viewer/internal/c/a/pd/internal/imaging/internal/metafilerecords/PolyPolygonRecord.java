/*
 * Stores several polygons and plays them in one renderer.drawPolygons call. The layout shared by
 * read, write and getSize is a two-byte polygon count, one two-byte vertex count per polygon, then
 * four bytes per point, taking the points of each polygon in turn.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p691.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RecordBase;

import java.awt.Point;
import java.io.IOException;

public final class PolyPolygonRecord extends RecordBase {

    Point[][] polygons;

    public PolyPolygonRecord() {
    }

    public PolyPolygonRecord(Point[][] points) {
        this.polygons = points;
    }

    @Override
    public void read(byte[] data, int offset, int length) throws ImageException2, IOException {
        // Both kinds of count are read as signed shorts, so a negative value makes the array
        // allocation throw NegativeArraySizeException.
        int numberOfPolygons = ByteConverter2.readShort(data, offset);
        offset += 2;
        polygons = new Point[numberOfPolygons][];
        int numberOfVertices = 0;

        // all vertex counts come first, then all points
        for (int i = 0; i < numberOfPolygons; i++) {
            int vertexCount = ByteConverter2.readShort(data, offset);
            offset += 2;
            // Only the inner arrays are sized here. The second loop fills them once the offset has
            // moved past every count.
            polygons[i] = new Point[vertexCount];
            numberOfVertices += vertexCount;
        }
        for (int i = 0; i < polygons.length; i++) {
            for (int j = 0; j < polygons[i].length; j++) {
                polygons[i][j] = ByteConverter2.readPoint(data, offset);
                offset += 4;
            }
        }
    }

    @Override
    public int getRecordType() {
        return 0x0538;
    }

    @Override
    public int getSize() {

        int numberOfPoints = 0;
        for (int i = 0; i < polygons.length; i++) {
            numberOfPoints += polygons[i].length;
        }
        // Polygons of 3 and 4 points give 2 + 2 * 2 + 7 * 4 = 34 bytes.
        return 2 + polygons.length * 2 + numberOfPoints * 4;
    }

    @Override
    public int write(byte[] buffer, int offset) {

        ByteConverter2.writeShort(buffer, offset, (short) polygons.length);
        offset += 2;

        // Writes the counts for every polygon before any point, mirroring read.
        for (int i = 0; i < polygons.length; i++) {
            ByteConverter2.writeShort(buffer, offset, (short) polygons[i].length);
            offset += 2;
        }

        for (int i = 0; i < polygons.length; i++)
            for (int j = 0; j < polygons[i].length; j++) {
                ByteConverter2.writePoint(buffer, offset, polygons[i][j]);
                offset += 4;
            }
        return offset;
    }

    @Override
    public void play(GraphicsRenderer renderer, GraphicsState state, int options) throws ImageException2 {
        // The whole nested array is passed in a single call rather than one call per polygon.
        renderer.drawPolygons(polygons);
        super.play(renderer, state, options);
    }
}
