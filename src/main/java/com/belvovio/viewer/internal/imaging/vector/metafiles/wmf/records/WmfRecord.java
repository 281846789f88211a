package com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.MetafileRecord;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.io.IOException;

/**
 * Represents the interface that must be implemented by WMF records.
 */
public abstract class WmfRecord implements MetafileRecord {
  // ------------------------------------------------------------------------
  protected WmfRecord() {
  }
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  // ------------------------------------------------------------------------
  public abstract void read(byte[] data, int idx, int size)
    throws ImageException2, IOException;
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  @Override
  public abstract int getRecordCount();
  // ------------------------------------------------------------------------
  @Override
  public void playRecord(GraphicsRenderer rnd, Metafile2 mf, int recordSize)
    throws ImageException2 {
  }
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
}
