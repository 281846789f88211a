package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

/**
 * Represents a view table with handle of a CAD drawing.
 */
public class ViewTableHandleWriter extends ViewTableWriter {
  /**
   * Initializes a new instance of the {@link ViewTableHandleWriter} class.
   *
   * @param cadViewTableObject The view table object.
   * @param objectSize The object size.
   * @param drawingHeader The drawing header.
   */
  public ViewTableHandleWriter(CadViewTableObject cadViewTableObject, int objectSize, DrawingHeader drawingHeader) {
    super(cadViewTableObject, objectSize, drawingHeader);
  }

  /**
   * Finish entries.
   */
  @Override
  protected void finishEntries() {
    // Finishing the entries consumes one extra bit, and its value is not kept.
    this.readBit();
  }
}
