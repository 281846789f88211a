/*
 * Record type 33 has no body of its own (EmptyRecord) and, on playback, asks the graphics to save
 * its state; record type 34 makes the matching restoreState call.
 */
package com.belvovio.viewer.internal.common.imaging.shapes.core.records;

import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.records5.EmptyRecord;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;

public final class Opcode33Record extends EmptyRecord
{
  @Override
  public int getType()
  {
    return 33;
  }

  @Override
  protected void processBlock(MetafileGraphics graphics, Metafile2 metafile, int state) throws ViewerException
  {
    graphics.saveState();
  }
}
