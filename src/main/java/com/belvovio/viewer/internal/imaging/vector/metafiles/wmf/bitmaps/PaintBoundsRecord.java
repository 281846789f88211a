/*
 * Holds a bitmap draw with an operation code, a source rectangle and a destination rectangle,
 * filled either by parsing record bytes in read or by the three-argument constructor. playRecord
 * hands the code, the decoded image and both rectangles to the renderer, then calls the empty base
 * playRecord. The no-argument constructor leaves every field unset, so read has to run before
 * playback.
 */
package com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.bitmaps;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.paint3.BmpImage;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.awt.Rectangle;
import java.io.IOException;

public final class PaintBoundsRecord extends WmfRecord {
  // ------------------------------------------------------------------------
  public PaintBoundsRecord() {
  }
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  public PaintBoundsRecord(BmpImage img, Rectangle rcSrc, Rectangle rcDst) {
    // A fixed operation code is used when the record is built in code rather than parsed.
    function = 0x00CC0020;

    // The image and both rectangles are stored as the caller's references, so later changes to
    // those objects show up at playback.
    payload = img;
    srcBounds = rcSrc;
    destBounds = rcDst;
  }
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  @Override
  public void read(byte[] data, int idx, int size) throws ImageException2, IOException {
    // Layout is a 4-byte code, a 2-byte flags word, then two rectangles of four shorts each, 22
    // header bytes in all.
    function = BinaryUtils.readInt(data, idx);
    idx += 4;

    // flags is stored, but playRecord does not read it.
    flags = BinaryUtils.readShort(data, idx);
    idx += 2;

    // Shorts run in reverse: the height at idx, the width at idx+2, y at idx+4 and x at idx+6.
    srcBounds = new Rectangle(
      BinaryUtils.readShort(data, idx + 6),
      BinaryUtils.readShort(data, idx + 4),
      BinaryUtils.readShort(data, idx + 2),
      BinaryUtils.readShort(data, idx));
    idx += 8;

    destBounds = new Rectangle(
      BinaryUtils.readShort(data, idx + 6),
      BinaryUtils.readShort(data, idx + 4),
      BinaryUtils.readShort(data, idx + 2),
      BinaryUtils.readShort(data, idx));
    idx += 8;

    payload = new BmpImage();
    // The bitmap length is size minus the index after the 22 header bytes, so if read started at
    // 0, a size of 122 gives 100 bytes.
    payload.setBytes(data, idx, size - idx, false);
  }
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  @Override
  public int getRecordCount() {
    return 0xF43;
  }
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  @Override
  public void playRecord(GraphicsRenderer rnd, Metafile2 mf, int recordSize)
    throws ImageException2 {
    // The destination rectangle is passed before the source, the reverse of the order in which
    // they were read.
    rnd.drawImageWithMode(function, payload.getImage(),
      destBounds, srcBounds);

    super.playRecord(rnd, mf, recordSize);
  }
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  // Definitions
  // ------------------------------------------------------------------------
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  int function;
  short flags;
  Rectangle srcBounds;
  Rectangle destBounds;

 BmpImage payload;
  // ------------------------------------------------------------------------
}
