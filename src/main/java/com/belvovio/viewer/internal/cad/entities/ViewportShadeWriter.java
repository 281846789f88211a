package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

/**
 * Represents a viewport with shade of the CAD drawing.
 */
public class ViewportShadeWriter extends ViewportFullWriter {
  /**
   * Initializes a new instance of the {@link ViewportShadeWriter} class.
   *
   * @param viewport The viewport.
   * @param objectSize The object size.
   * @param drawingHeader The drawing header.
   */
  public ViewportShadeWriter(CadViewport viewport, int objectSize, DrawingHeader drawingHeader) {
    super(viewport, objectSize, drawingHeader);
  }

  /**
   * Reads the shade plot mode.
   */
  @Override
  protected void writeCoreC() {
    // The shade plot mode takes the writeCoreC slot, right after the status and UCS data.
    this.getViewport().setShadePlotMode(this.readBitShort());
  }

  /**
   * Writes the shade plot mode.
   */
  @Override
  protected void writeCoreD() {
    // Written in the writeCoreD slot so it lands at the position where it is read.
    cadStreamHelper.writeFlag(this.getViewport().getShadePlotMode());
  }
}
