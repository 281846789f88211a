package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
 * Represents a viewport with flag of the CAD drawing.
 */
public class ViewportFlagWriter extends ViewportWriter {
  /**
   * Initializes a new instance of the {@link ViewportFlagWriter} class.
   *
   * @param viewport The viewport.
   * @param objectSize The object size.
   * @param drawingHeader The drawing header.
   */
  public ViewportFlagWriter(CadViewport viewport, int objectSize, DrawingHeader drawingHeader) {
    super(viewport, objectSize, drawingHeader);
  }

  /**
   * Read a viewport.
   */
  @Override
  public void read() {
    // The whole body is one byte, and only bit 0 is used. The flag is only ever set, never
    // cleared.
    int flags = this.readByteCompact() & 0xFF;
    if ((flags & 1) > 0) {
      this.setActive(true);
    }
  }

  /**
   * Write a viewport.
   *
   * @param buffer The buffer.
   */
  @Override
  public void write(BitBuffer buffer) {
    // Only bit 0 is written; for example, an active viewport gives the byte 1.
    int flags = 0;
    if (this.isActive()) {
      flags = flags | 1;
    }
    cadStreamHelper.writeByte((byte) flags);
  }
}
