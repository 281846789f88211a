/*
 * Holds a point list with one type byte per point and turns it into a GeneralPath, which is
 * stroked on playback. Subclasses fill in bounds, types and points in readData. toPath walks types
 * and points with one shared index, so the two arrays must be the same length.
 */
package com.belvovio.viewer.internal.imaging.vector.emf.core.records;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import com.belvovio.viewer.internal.metafile.Metafile2;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

public abstract class PathRecordBase extends RecordParser {

  Rectangle bounds;
  byte[] types;
  Point[] points;

  public GeneralPath toPath() {
    GeneralPath path = new GeneralPath();
    int i = 0;
    while (i < types.length) {

      // Bits 1 and 2 pick the segment kind: 2 is a line, 4 starts a three-point Bezier, 6 is a
      // move, and 0 is skipped.
      switch (types[i] & 0x6) {
        case 2:
          path.lineTo(points[i].x, points[i].y);
          i++;
          break;
        case 4: // Bezier curve
          // A Bezier uses the current point and the next two. If fewer remain, i jumps to the end
          // and the loop stops. With 5 points and i=3, 3+2=5 is not below 5, so that curve is
          // dropped.
          if (i + 2 >= points.length) {
            i = types.length;
            break;
          }
          path.curveTo(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y, points[i + 2].x, points[i + 2].y);
          i += 3;
          break;
        case 6:
          path.moveTo(points[i].x, points[i].y);
          i++;
          break;
        default:
          i++;
          break;
      }

      // Bit 0 of the last byte consumed closes the subpath. After a Bezier, that is the byte of
      // its third point.
      if ((types[i - 1] & 0x1) != 0) {
        path.closePath();
      }
    }
    return path;
  }

  @Override
  protected void parseRecord(EmfGraphicsRecorder graphics, Metafile2 metafile, int playCount) throws StreamException {
    graphics.strokeShape(toPath());
  }
}
