/*
 * Plays back record type 0x2f by building an arc from the inherited createArc helper, using the
 * current state mode and the argument 2, then filling that shape.
 */
package com.belvovio.viewer.internal.imaging.vector.emf.core.records;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.metafile.Metafile2;
import java.awt.geom.Arc2D;

public final class ArcRecord extends CaretAnnotation {

  public int getType() {
    return 0x2f;
  }

  @Override
  protected void parseRecord(EmfGraphicsRecorder graphics, Metafile2 metafile, int playCount) throws StreamException {
    Arc2D.Float ellipse = createArc(graphics.getState().getMode(), 2);
    graphics.fillShape(ellipse);
    // The stroke runs only when the recorder reports a custom paint, and it comes after the fill,
    // so the outline lies on top of the filled area.
    if (graphics.hasCustomPaint()) {
      graphics.strokeShape(ellipse);
    }
  }
}
