/*
 * Record type 27 takes its parsing from OffsetRecord and, on playback, moves the graphics' current
 * position to the parsed location's x and y.
 */
package com.belvovio.viewer.internal.common.imaging.shapes.core.records;

import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.records5.OffsetRecord;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;

public final class Opcode27Record extends OffsetRecord
{
  @Override
  public int getType()
  {
    return 27;
  }

  @Override
  protected void processBlock(MetafileGraphics graphics, Metafile2 metafile, int state) throws ViewerException
  {
    graphics.moveTo(location.x, location.y);
  }
}
