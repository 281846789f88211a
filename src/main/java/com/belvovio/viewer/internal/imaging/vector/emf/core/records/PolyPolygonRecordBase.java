/*
 * Reads a set of polygons with this layout: bounds, a polygon count, a total point count, one
 * point count per polygon, then every point as two 4-byte ints, in polygon order. Each count is
 * checked against the bytes left before any array is sized from it.
 */
package com.belvovio.viewer.internal.imaging.vector.emf.core.records;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import com.belvovio.viewer.internal.codec.ByteReader;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public abstract class PolyPolygonRecordBase extends RecordParser {

  Rectangle bounds;
  int pointCount;
  Point[][] polyPoints;

  @Override
  public void readData(byte[] data, int offset, int dataSize) throws StreamException, IOException {
    bounds = ByteReader.readRectInt(data, offset);
    offset += 16;

    int polygonCount = ByteReader.readInt(data, offset);
    offset += 4;

    pointCount = ByteReader.readInt(data, offset);
    offset += 4;

    // Each polygon needs at least its own 4-byte count, so polygonCount is capped at the remaining
    // bytes divided by 4.
    if (polygonCount < 0 || polygonCount > (data.length - offset) / 4) {
      throw new IOException("Can't read PolyPoly");
    }

    polyPoints = new Point[polygonCount][];
    int pc = 0;
    for (int i = 0; i < polygonCount; i++) {

      int pointNum = ByteReader.readInt(data, offset);
      offset += 4;

      // pc holds the points already claimed by earlier polygons, and each point takes 8 bytes.
      // With 80 bytes left and pc at 6, pointNum may be at most 80/8-6 = 4.
      if (pointNum < 0 || pointNum > (data.length - offset) / 8 - pc) {
        throw new IOException("Can't read PolyPoly");
      }

      polyPoints[i] = new Point[pointNum];
      pc += pointNum;
    }

    // The per-polygon counts must add up exactly to the declared total.
    if (pc != pointCount) {
      throw new IOException("Can't read PolyPoly");
    }

    for (int i = 0; i < polyPoints.length; i++) {
      for (int j = 0; j < polyPoints[i].length; j++) {
        polyPoints[i][j] = ByteReader.readPointInt(data, offset);
        offset += 8;
      }
    }
  }
}
