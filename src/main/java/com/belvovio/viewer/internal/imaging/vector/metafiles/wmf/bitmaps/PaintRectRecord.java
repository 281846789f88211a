/*
 * Parses a bitmap draw stored as an operation code, a position, a size and an origin, then replays
 * it by drawing the image at a rectangle placed at the origin. The size read into bounds is reused
 * for that rectangle, and negative sizes are turned positive before drawing. read must run before
 * playRecord, which reads origin, bounds and payload.
 */
package com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.bitmaps;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.paint3.BmpImage;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public final class PaintRectRecord extends WmfRecord {
  // ------------------------------------------------------------------------
  @Override
  public void read(byte[] data, int idx, int size)
    throws ImageException2, IOException {
    function = BinaryUtils.readInt(data, idx);
    idx += 4;

    // y comes before x in the stream.
    short y = BinaryUtils.readShort(data, idx);
    idx += 2;

    short x = BinaryUtils.readShort(data, idx);
    idx += 2;

    // A record size of exactly 18 adds one extra 2-byte word after x, which is skipped; for any
    // other size the height follows x directly.
    if (size == 18)
      idx += 2;

    short cy = BinaryUtils.readShort(data,idx);
    idx += 2;
    short cx = BinaryUtils.readShort(data,idx);
    idx += 2;

    short oy = BinaryUtils.readShort(data,idx);
    idx += 2;
    short ox = BinaryUtils.readShort(data, idx);
    idx += 2;

    // bounds takes the read position and the cx/cy size unchanged, so its width or height may be
    // negative.
    bounds = new Rectangle(x, y, cx, cy);
    origin = new Point(ox, oy);

    payload = new BmpImage();
    payload.setBytes(data, idx, size - idx, false);
  }
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  @Override
  public int getRecordCount() {
    return 0x940;
  }
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  @Override
  public void playRecord(GraphicsRenderer rnd, Metafile2 mf, int recordSize)
    throws ImageException2 {
    // The drawing rectangle starts at origin and takes bounds' width and height.
    Rectangle rect = new Rectangle(origin, bounds.getSize());

    // A negative height is flipped and the top edge moved up by it: with origin y 50 and height
    // -20, y becomes 30 and height 20.
    if (rect.height < 0) {
      rect.height = -rect.height;
      rect.y -= rect.height;
    }
    // The width is handled the same way, so the rectangle covers the same span with a positive
    // size.
    if (rect.width < 0) {
      rect.width = -rect.width;
      rect.x -= rect.width;
    }

    // Only the drawing rectangle is normalized; bounds goes to the renderer as read, sign
    // included.
    rnd.drawImageWithMode(function, payload.getImage(),
      rect, bounds);

    super.playRecord(rnd, mf, recordSize);
  }
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  // Definitions
  // ------------------------------------------------------------------------
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  int function;
  Rectangle bounds;
  Point origin;

 BmpImage payload;
  // ------------------------------------------------------------------------
}
