/*
 * A sort-table reader whose writeExtras hook consumes one bit right after the reactor count; the
 * bit's value is dropped, so only the stream position moves.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.objects.SortEntsTableObject;

public class ObjectWriterAltFlags extends ObjectWriter {
  public ObjectWriterAltFlags(SortEntsTableObject obj, int handle, DrawingHeader drawingHeader) {
    super(obj, handle, drawingHeader);
  }

  @Override
  protected void writeExtras() {
    this.readBit();
  }
}
