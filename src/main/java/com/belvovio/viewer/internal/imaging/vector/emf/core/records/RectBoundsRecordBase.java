/*
 * Base for records whose data begins with a 16-byte rectangle. readData stores that rectangle in
 * bounds so subclasses can use it during playback.
 */
package com.belvovio.viewer.internal.imaging.vector.emf.core.records;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import com.belvovio.viewer.internal.codec.ByteReader;
import java.awt.Rectangle;
import java.io.IOException;

public abstract class RectBoundsRecordBase extends RecordParser {
  protected Rectangle bounds;

  @Override
  public void readData(byte[] value, int offset, int dataSize) throws StreamException, IOException {
    bounds = ByteReader.readRectInt(value, offset);
    offset += 16;
  }
}
