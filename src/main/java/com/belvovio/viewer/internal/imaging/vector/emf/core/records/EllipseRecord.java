/*
 * Plays back record type 0x2a by turning the inherited bounds into an ellipse. The ellipse is
 * filled, and it is stroked only when the recorder reports a custom paint.
 */
package com.belvovio.viewer.internal.imaging.vector.emf.core.records;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records3.RectRecordParser;
import com.belvovio.viewer.internal.metafile.Metafile2;
import java.awt.geom.Ellipse2D;

public final class EllipseRecord extends RectRecordParser {

  public int getType() {
    return 0x2a;
  }

  @Override
  protected void parseRecord(EmfGraphicsRecorder graphics, Metafile2 metafile, int playCount) throws StreamException {
    // Ellipse2D takes the framing box directly, so bounds of 10 by 20 at (0,0) give an ellipse
    // that touches all four sides of that box.
    Ellipse2D.Float ellipse = new Ellipse2D.Float(bounds.x, bounds.y, bounds.width, bounds.height);
    graphics.fillShape(ellipse);
    if (graphics.hasCustomPaint()) {
      graphics.strokeShape(ellipse);
    }
  }
}
