/*
 * Record type 9 reads a size through DimensionRecord's parse and applies it as the window extent
 * when played.
 */
package com.belvovio.viewer.internal.common.imaging.shapes.core.records;

import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import java.awt.Dimension;

public final class DimensionOpcode9Record extends DimensionRecord
{
  @Override
  public int getType()
  {
    return 9;
  }

  @Override
  protected void processBlock(MetafileGraphics graphics, Metafile2 metafile, int state) throws ViewerException
  {
    graphics.setWindowExtent(size);
  }

  /**
   * Returns the parsed Dimension itself, which is null until parse has run.
   */
  public Dimension getSize()
  {
    return size;
  }
}
