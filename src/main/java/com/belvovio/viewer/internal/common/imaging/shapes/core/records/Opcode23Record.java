/*
 * Record type 23 fills a MetaRecordHeader from the record offset on each parse and declares no
 * playback.
 */
package com.belvovio.viewer.internal.common.imaging.shapes.core.records;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import com.belvovio.viewer.internal.wmf.structs.MetaRecordHeader;
import java.io.IOException;

public final class Opcode23Record extends RecordBase
{
  MetaRecordHeader header;

  @Override
  public void parse(byte[] data, int offset, int total) throws ViewerException, IOException
  {
    // Each parse creates a fresh header, so no values from an earlier parse carry over into this
    // one.
    header = new MetaRecordHeader();
    // readHeader returns the number of bytes consumed
    offset += header.readHeader(data, offset);
  }

  @Override
  public int getType()
  {
    return 23;
  }
}
