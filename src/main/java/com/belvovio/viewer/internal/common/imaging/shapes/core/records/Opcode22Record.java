/*
 * Record type 22 takes its single value from ValueRecord's parse and, on playback, passes it
 * unchanged to the graphics as the text spacing mode.
 */
package com.belvovio.viewer.internal.common.imaging.shapes.core.records;

import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.records5.ValueRecord;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;

public final class Opcode22Record extends ValueRecord
{
  @Override
  public int getType()
  {
    return 22;
  }

  @Override
  protected void processBlock(MetafileGraphics graphics, Metafile2 metafile, int state) throws ViewerException
  {
    graphics.setTextSpacingMode(value);
  }
}
