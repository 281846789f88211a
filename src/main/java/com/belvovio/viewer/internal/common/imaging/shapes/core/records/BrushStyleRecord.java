/*
 * Reads a nine-byte record body into a WmfConstants holder that the constructor creates once. When
 * the record is played, it sets the metafile's pixel format from the last byte read. Each parse
 * overwrites the holder's fields, so processBlock sees only the most recent parse.
 */
package com.belvovio.viewer.internal.common.imaging.shapes.core.records;

import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import com.belvovio.viewer.internal.wmf.structs.WmfConstants;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import java.io.IOException;

public class BrushStyleRecord extends RecordBase
{
  /**
   * The constructor allocates this holder, so it is never null by the time parse or processBlock
   * runs.
   */
  private WmfConstants style;

  public BrushStyleRecord()
  {
    style = new WmfConstants();
  }

  @Override
  public void parse(byte[] data, int offset, int total) throws ViewerException, IOException
  {
    // The layout is two 2-byte shorts, a 4-byte int and one unsigned byte; from offset 0 they sit
    // at bytes 0-1, 2-3, 4-7 and 8.
    style.left = ByteReader.readShort(data, offset);
    offset += 2;
    style.top = ByteReader.readShort(data, offset);
    offset += 2;
    style.width = ByteReader.readInt(data, offset);
    offset += 4;
    style.height = ByteReader.readUnsignedByte(data, offset);
    offset++;
  }

  @Override
  public int getType()
  {
    return 104;
  }

  @Override
  public void processBlock(MetafileGraphics graphics, Metafile2 metafile, int recordsCount) throws ViewerException
  {
    // the numbers are pixel format codes for the metafile
    if (style.height == WmfConstants.BRUSH_STYLE_HOLLOW)
    {
      metafile.setPixelFormat(198659);
    }
    else if (style.height == WmfConstants.BRUSH_STYLE_SOLID)
    {
      metafile.setPixelFormat(2498570);
    }
  }
}
