/*
 * Record type 34 reads one int during parse and, on playback, passes it to graphics.restoreState,
 * the counterpart of the saveState call made by record type 33.
 */
package com.belvovio.viewer.internal.common.imaging.shapes.core.records;

import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import java.io.IOException;

public final class Opcode34Record extends RecordBase
{
  /**
   * Passed unchanged to restoreState, and the graphics decides which saved state it selects; it
   * stays at the default 0 if parse has not run.
   */
  int value;

  @Override
  public void parse(byte[] data, int offset, int total) throws ViewerException, IOException
  {
    value = ByteReader.readInt(data, offset);
  }

  @Override
  public int getType()
  {
    return 34;
  }

  @Override
  protected void processBlock(MetafileGraphics graphics, Metafile2 metafile, int state) throws ViewerException
  {
    graphics.restoreState(value);
  }
}
