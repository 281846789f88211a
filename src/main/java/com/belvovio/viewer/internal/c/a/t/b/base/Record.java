/*
 * Root of the record classes. Each subclass fills its fields from a byte buffer in readBody.
 * Playback runs through playRecord, which casts the renderer, calls applyRenderState, and then
 * passes control to renderRecord.
 */
package com.belvovio.viewer.internal.c.a.t.b.base;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.MetafileRecord;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

import java.io.IOException;

public abstract class Record implements MetafileRecord {
  /**
   * i is where the body starts in buffer, and length is the body size; each subclass decides how
   * much of it to parse.
   */
  public abstract void readBody(byte[] buffer, int i, int length) throws ImageException2, IOException;

  @Override
  public void playRecord(GraphicsRenderer state, Metafile2 metafile, int postProcess) throws ImageException2 {
    // The cast throws ClassCastException for any GraphicsRenderer that is not a MetafileRenderer.
    MetafileRenderer renderer = (MetafileRenderer) state;
    renderer.applyRenderState();
    renderRecord(renderer, metafile, postProcess);
  }

  /**
   * The default draws nothing, so records that only carry data need not override it.
   */
  protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int postProcess) throws
          ImageException2 {
  }
}
