package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

/**
 * Represents a viewport of a CAD drawing.
 */
public class ViewportDefaultWriter extends ViewportWriter {
  /**
   * Initializes a new instance of the {@link ViewportDefaultWriter} class.
   *
   * @param viewport The viewport.
   * @param objectSize The object size.
   * @param drawingHeader The drawing header.
   */
  public ViewportDefaultWriter(CadViewport viewport, int objectSize, DrawingHeader drawingHeader) {
    super(viewport, objectSize, drawingHeader);
  }

  /**
   * Reads and skips one value.
   */
  @Override
  protected void writeLeading() {
    // A leading int is read and dropped before the base fields.
    this.readInt();
  }

  /**
   * Writes a zero byte.
   */
  @Override
  protected void writeTrailing() {
    // A zero byte is written in that position on the write side.
    cadStreamHelper.writeByte((byte) 0);
  }
}
