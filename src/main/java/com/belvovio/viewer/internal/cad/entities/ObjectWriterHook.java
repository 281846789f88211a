/*
 * A sort-table reader whose beforeWrite hook calls readExtraBits, so those bits are consumed
 * between the extended data and the reactor count.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.objects.SortEntsTableObject;

public class ObjectWriterHook extends ObjectWriter {
  public ObjectWriterHook(SortEntsTableObject obj, int handle, DrawingHeader drawingHeader) {
    super(obj, handle, drawingHeader);
  }

  @Override
  protected void beforeWrite() {
    this.readExtraBits();
  }
}
