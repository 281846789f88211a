/*
 * Record type 16 reads one int at the record offset into value; it declares no processBlock, so
 * its playback is whatever RecordBase provides.
 */
package com.belvovio.viewer.internal.common.imaging.shapes.core.records;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import java.io.IOException;

public final class Opcode16Record extends RecordBase
{
  int value;

  @Override
  public void parse(byte[] data, int offset, int total) throws ViewerException, IOException
  {
    value = ByteReader.readInt(data, offset);
  }

  @Override
  public int getType()
  {
    return 16;
  }
}
