/*
 * Record type 24 inherits ColorRecord's parse, which reads one color, and on playback hands that
 * color to the graphics as the text color.
 */
package com.belvovio.viewer.internal.common.imaging.shapes.core.records;

import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;

public final class ColorOpcode24Record extends ColorRecord
{
  @Override
  public int getType()
  {
    return 24;
  }

  @Override
  protected void processBlock(MetafileGraphics graphics, Metafile2 metafile, int state) throws ViewerException
  {
    graphics.setTextColor(color);
  }
}
