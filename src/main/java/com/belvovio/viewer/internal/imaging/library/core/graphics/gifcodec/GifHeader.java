/*
 * Holds the fixed 13-byte image header and converts it to and from a stream. The layout is three
 * signature bytes, three version bytes, two 16-bit dimensions, then a packed-fields byte, a
 * background index and an aspect-ratio byte. The packed byte holds the global-table flag in bit 7,
 * the color resolution in bits 4-6, the sorted flag in bit 3 and a size code in bits 0-2. Setters
 * that change the packed byte mark the header modified, and write clears that mark.
 */
package com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions.LzwBaseException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class GifHeader {
  private final byte[] signature;
  private final byte[] version;
  private int width;
  private int height;
  private byte packedFields;
  private byte backgroundIndex;
  private byte aspectRatio;
  /**
   * Set when a setter changes the packed byte and cleared by write.
   */
  private boolean modified;

  public GifHeader(int width, int height, byte packedFields, byte backgroundIndex, byte aspectRatio)
  {
    // Uses a fixed six-byte signature and version pair.
    this(new byte[] { 71, 73, 70, 56, 57, 97 }, width, height, packedFields, backgroundIndex, aspectRatio);
  }

  public GifHeader(byte[] formatVersion, int width, int height, byte packedFields, byte backgroundIndex, byte aspectRatio) {
    if (formatVersion == null)
      throw new ArgumentNullException2("formatVersion");
    // The six bytes are split evenly: the first three are the signature and the last three are the
    // version.
    if (formatVersion.length != 6) {
      throw new ArgumentOutOfRangeException2("formatVersion", "Expected exactly 6 bytes.");
    }
    this.signature = new byte[3];
    this.version = new byte[3];
    System.arraycopy(formatVersion, 0, this.signature, 0, 3);
    System.arraycopy(formatVersion, 3, this.version, 0, 3);
    this.width = width;
    this.height = height;
    this.packedFields = packedFields;
    this.backgroundIndex = backgroundIndex;
    this.aspectRatio = aspectRatio;
  }

  public byte getBackgroundIndex() {
    return backgroundIndex;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public boolean hasGlobalColorTable() {
    // Bit 7 of the packed byte is the global color table flag.
    return (TypeHelper.toInt(Byte.valueOf(packedFields), 6) & 0x80) != 0;
  }

  public void setGlobalColorTable(boolean value) {
    // A change is made, and modified set, only when the flag actually changes.
    if (value != hasGlobalColorTable()) {
      if (value) {
        packedFields = (byte) (
            TypeHelper.toInt(Byte.valueOf(packedFields), 6) | 0x80);
      } else {
        packedFields = (byte) (
            TypeHelper.toInt(Byte.valueOf(packedFields), 6) & 0x7F);
      }
      modified = true;
    }
  }

  public int getColorTableSize() {
    // The table size is 2 shifted left by the 3-bit code, so code 0 gives 2 and code 7 gives 256.
    return 2 << (TypeHelper
        .toInt(Byte.valueOf(packedFields), 6) & 0x7);
  }

  public void setColorTableSize(int value) {
    if (value != getColorTableSize()) {
      byte code = 0;
      // Counts halvings while the value is above 3, which rounds down to a power of two: 256 gives
      // code 7, and 100 gives code 5, which reads back as 64.
      for (int seed = value; seed > 3; seed >>= 1) {
        code++;
      }
      // Bits 0-2 are cleared first, then the new code is ORed in; the other packed bits are kept.
      packedFields = (byte) (
          TypeHelper.toInt(Byte
              .valueOf(packedFields), 6) & 0xF8);
      packedFields = (byte) (
          TypeHelper.toInt(Byte
              .valueOf(packedFields), 6) | TypeHelper
              .toInt(Byte.valueOf(code), 6));
      modified = true;
    }
  }

  public static byte packFields(int colorTableSize, boolean globalTable, boolean sorted,
      byte colorResolution) {
    byte colorTableCode = 0;
    // Uses the same size-to-code rule as setColorTableSize.
    for (int seed = colorTableSize; seed > 3; seed >>= 1) {
      colorTableCode++;
    }
    byte fields = colorTableCode;
    if (sorted) {
      fields = (byte) (TypeHelper.toInt(Byte.valueOf(fields), 6) | 8);
    }
    // The color resolution is checked only after the size code is computed, and values above 7 are
    // rejected.
    if (TypeHelper.toInt(Byte.valueOf(colorResolution), 6) > 7) {
      throw new ArgumentOutOfRangeException2("colorResolution",
          "The color resolution must be in 0-7 range.");
    }
    // The resolution is moved into bits 4-6; e.g. size 256, resolution 7, global table, not sorted
    // gives 0x07 | 0x70 | 0x80 = 0xF7.
    fields = (byte) (
        fields & 0xFF | (colorResolution & 0xFF) << 4 & 0xFF);
    if (globalTable) {
      fields = (byte) (fields & 0xFF | 0x80);
    }
    return fields;
  }

  public void write(SubStream stream) {
    if (stream == null) {
      throw new ArgumentNullException2("stream");
    }
    // The header is always written at position 0 of the stream, whatever its current position.
    stream.setPosition(0L);
    stream.writeBuffer(signature);
    stream.writeBuffer(version);
    // Each dimension is written as an unsigned 16-bit value, two bytes each.
    stream.writeBuffer(BitConverter2.getBytesUInt16(width));
    stream.writeBuffer(BitConverter2.getBytesUInt16(height));
    stream.writeSingleByte(packedFields);
    stream.writeSingleByte(backgroundIndex);
    stream.writeSingleByte(aspectRatio);
    modified = false;
  }

  /**
   * Rewinds the stream, then reads 6 bytes of signature and version followed by 7 bytes of fields;
   * when lenient, a short read or an unknown signature returns null instead of throwing.
   */
  public static GifHeader read(SubStream stream, boolean lenient) {
    stream.resetPosition();
    GifHeader result = null;
    byte[] formatBuffer = new byte[6];
    int read = stream.readBuffer(formatBuffer);
    if (read == formatBuffer.length) {
      // Only two signature and version sequences are accepted, and they differ only in the fifth
      // byte.
      if ((TypeHelper.toInt(Byte.valueOf(formatBuffer[0]), 6) == 71)
          && (TypeHelper.toInt(Byte.valueOf(formatBuffer[1]), 6) == 73)
          && (TypeHelper.toInt(Byte.valueOf(formatBuffer[2]), 6) == 70)
          && (TypeHelper.toInt(Byte.valueOf(formatBuffer[3]), 6) == 56)
          && ((TypeHelper.toInt(Byte
              .valueOf(formatBuffer[4]), 6) == 57)
          || (TypeHelper.toInt(Byte
              .valueOf(formatBuffer[4]), 6) == 55))
          && (TypeHelper.toInt(Byte.valueOf(formatBuffer[5]), 6) == 97)) {
        byte[] restBuffer = new byte[7];
        int read2 = stream.readBuffer(restBuffer);
        if (read2 == restBuffer.length) {
          // Width and height are the two 16-bit values at offsets 0 and 2 of the remaining seven
          // bytes.
          int width = BitConverter2.readUInt16(restBuffer, 0);
          int height = BitConverter2.readUInt16(restBuffer, 2);
          byte fields = restBuffer[4];
          byte bgIndex = restBuffer[5];
          byte ratio = restBuffer[6];
          result = new GifHeader(formatBuffer, width, height, fields, bgIndex, ratio);
        } else if (!lenient) {
          String msg = Strings.format(
              "Cannot deserialize dat from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
              new Object[] { Integer.valueOf(restBuffer.length), Integer.valueOf(read2) });
          throw new LzwBaseException(msg);
        }
      } else if (!lenient) {
        throw new LzwBaseException("The GIF version is not supported.");
      }
    } else if (!lenient) {
      String msg = Strings.format(
          "Cannot deserialize data from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
          new Object[] { Integer.valueOf(formatBuffer.length), Integer.valueOf(read) });
      throw new LzwBaseException(msg);
    }

    return result;
  }
}
