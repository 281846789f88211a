/*
 * Reads and writes a ColorValue as six shorts, in the same order both ways.
 */
package com.belvovio.viewer.internal.serialization.records2;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;

public final class RectCodec {
  public static ColorValue readRect(InputStreamReader2 reader) {
    // Java evaluates arguments left to right, so the first short read becomes the first component,
    // matching the order writeRect uses.
    return new ColorValue(reader.readShort(), reader.readShort(), reader.readShort(), reader.readShort(), reader.readShort(), reader.readShort());
  }

  public static void writeRect(BinaryWriter writer, ColorValue rect) {
    writer.writeShort(rect.getFirst());
    writer.writeShort(rect.getSecond());
    writer.writeShort(rect.getThird());
    writer.writeShort(rect.getFourth());
    writer.writeShort(rect.getFifth());
    writer.writeShort(rect.getSixth());
  }
}
