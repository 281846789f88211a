/*
 * Keeps its own copy of a slice of a record buffer together with a size given at construction, and
 * leaves drawing to the base record.
 */
package com.belvovio.viewer.internal.c.a.a.c.bytes;

import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.vendor.media.image.core.records.MetafileRecord;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

import java.io.IOException;

/**
 * Holds the raw data and the size of one metafile record.
 */
public final class ByteBlock extends MetafileRecord {
  private byte[] data;
  /**
   * getSize reports this constructor value, not the length of the loaded data.
   */
  private short size;

  public ByteBlock(short size) {
    this.size = size;
    this.data = null;
  }

  @Override
  public void load(byte[] typeArray, int startingIndex, int length) throws StreamException, IOException {
    // Copies length bytes starting at startingIndex and replaces any earlier data; a slice that
    // runs past the end of typeArray throws during the copy.
    data = new byte[length];

    for (int i = 0; i < length; i++) {
      data[i] = typeArray[startingIndex + i];
    }
  }

  @Override
  public int getSize() {
    return size;
  }

  @Override
  public void draw(VectorGraphicsPainter graphics, Metafile2 metafile, int flags) throws StreamException {
    super.draw(graphics, metafile, flags);
  }
}
