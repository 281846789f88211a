/*
 * Record type 10 takes its parsing from PositionRecord and, on playback, passes the parsed
 * location to the graphics as the window origin.
 */
package com.belvovio.viewer.internal.common.imaging.shapes.core.records;

import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.records5.PositionRecord;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;

public final class Opcode10Record extends PositionRecord
{
  @Override
  public int getType()
  {
    return 10;
  }

  @Override
  protected void processBlock(MetafileGraphics graphics, Metafile2 metafile, int state) throws ViewerException
  {
    // The whole location object goes to the graphics in one call rather than as separate
    // coordinates.
    graphics.setWindowOrigin(location);
  }
}
