/*
 * Record type 18 takes its single value from ValueRecord's parse and, on playback, passes that
 * value unchanged to the graphics as the dash mode.
 */
package com.belvovio.viewer.internal.common.imaging.shapes.core.records;

import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.records5.ValueRecord;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;

public final class Opcode18Record extends ValueRecord
{
  @Override
  public int getType()
  {
    return 18;
  }

  @Override
  protected void processBlock(MetafileGraphics graphics, Metafile2 metafile, int state) throws ViewerException
  {
    graphics.setDashMode(value);
  }
}
