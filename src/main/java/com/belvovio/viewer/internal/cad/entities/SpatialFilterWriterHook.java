/*
 * A spatial filter reader whose beforeWriteFilter hook calls readExtraBits, so those bits are
 * consumed just before the reactor count.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpatialFilter;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class SpatialFilterWriterHook extends SpatialFilterWriter {
  public SpatialFilterWriterHook(CadSpatialFilter filter, int handle, DrawingHeader drawingHeader) {
    super(filter, handle, drawingHeader);
  }

  @Override
  protected void beforeWriteFilter() {
    this.readExtraBits();
  }
}
