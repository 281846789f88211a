/*
 * Record type 11 reads a size through DimensionRecord's parse and, on playback, applies it as the
 * viewport extent.
 */
package com.belvovio.viewer.internal.common.imaging.shapes.core.records;

import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;

public final class Opcode11Record extends DimensionRecord
{
  @Override
  public int getType()
  {
    return 11;
  }

  @Override
  protected void processBlock(MetafileGraphics graphics, Metafile2 metafile, int state) throws ViewerException
  {
    graphics.setViewportExtent(size);
  }
}
