/*
 * Record type 57 reads one int at the record offset during parse and, on playback, passes it
 * unchanged to the graphics as the line cap.
 */
package com.belvovio.viewer.internal.common.imaging.shapes.core.records;

import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import java.io.IOException;

public final class IntOpcode57Record extends RecordBase
{
  /**
   * Holds the value between parse and processBlock, so parse must run first; otherwise it stays at
   * the default 0.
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
    return 57;
  }

  @Override
  protected void processBlock(MetafileGraphics graphics, Metafile2 metafile, int state) throws ViewerException
  {
    graphics.setLineCap(value);
  }
}
