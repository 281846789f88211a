/*
 * Base for records whose body is one Dimension read at the record offset; subclasses pick the type
 * code and where the size is applied.
 */
package com.belvovio.viewer.internal.common.imaging.shapes.core.records;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import java.awt.Dimension;
import java.io.IOException;

public abstract class DimensionRecord extends RecordBase
{
  /**
   * This is null until parse runs, and each parse replaces it.
   */
  protected Dimension size;

  @Override
  public void parse(byte[] data, int offset, int count) throws ViewerException, IOException
  {
    size = ByteReader.readDimension(data, offset);
  }
}
