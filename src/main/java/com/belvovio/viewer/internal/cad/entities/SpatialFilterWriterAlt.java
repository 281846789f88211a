/*
 * A spatial filter reader whose writeFilterExtras hook consumes one bit after the reactor count;
 * the value is dropped.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpatialFilter;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class SpatialFilterWriterAlt extends SpatialFilterWriter {
  public SpatialFilterWriterAlt(CadSpatialFilter filter, int handle, DrawingHeader drawingHeader) {
    super(filter, handle, drawingHeader);
  }

  @Override
  protected void writeFilterExtras() {
    this.readBit();
  }
}
