/*
 * Base for records whose body is one color read at the record offset; each subclass supplies its
 * type code and the graphics setting that receives the color.
 */
package com.belvovio.viewer.internal.common.imaging.shapes.core.records;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import java.awt.Color;
import java.io.IOException;

abstract class ColorRecord extends RecordBase
{
  Color color;

  @Override
  public void parse(byte[] data, int offset, int total) throws ViewerException, IOException
  {
    color = ByteReader.readColor(data, offset);
  }
}
