/*
 * Plays back record type 0x58 by passing the value field, read by the bitsPerPixel superclass, to
 * restoreState on the recorder.
 */
package com.belvovio.viewer.internal.imaging.vector.emf.core.records;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class SelectPenRecord extends bitsPerPixel {

  public int getType() {
    return 0x58;
  }

  @Override
  protected void parseRecord(EmfGraphicsRecorder graphics, Metafile2 metafile, int playCount) throws StreamException {
    graphics.restoreState(value);
  }
}
