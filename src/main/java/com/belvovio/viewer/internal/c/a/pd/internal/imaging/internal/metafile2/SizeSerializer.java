/*
 * Reads and writes a Size2 as two Int32 values, width first and then height.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

public final class SizeSerializer {

  private SizeSerializer() {
  }

  public static Size2 readSize(BinaryReader binaryReader) {
    // Java evaluates constructor arguments left to right, so the first value read becomes the
    // first argument. This matches writeSize, which writes the width first.
    return new Size2(binaryReader.readInt32(), binaryReader.readInt32());
  }

  public static void writeSize(BinaryWriter binaryWriter, Size2 size) {
    binaryWriter.writeInt32(size.getWidth());
    binaryWriter.writeInt32(size.getHeight());
  }
}
