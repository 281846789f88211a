package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

/**
 * Represents a viewport of a CAD drawing.
 */
public class ViewportSimpleWriter extends ViewportWriter {

  /**
   * Initializes a new instance of the {@link ViewportSimpleWriter} class.
   *
   * @param viewport The viewport.
   * @param objectSize The object size.
   * @param drawingHeader The drawing header.
   */
  public ViewportSimpleWriter(CadViewport viewport, int objectSize, DrawingHeader drawingHeader) {
    super(viewport, objectSize, drawingHeader);
  }

  /**
   * Reads one bit.
   */
  @Override
  protected void writeExtra() {
    // One bit after the skipped value is read and dropped.
    this.readBit();
  }

  /**
   * Writes one false bit.
   */
  @Override
  protected void writeFooter() {
    // A false bit is written in that position so the write side emits the same number of fields.
    cadStreamHelper.writeBit(false);
  }
}
