/*
 * Holds the bitmap info header, reading either the 12-byte OS/2 layout or the 40-byte-or-longer
 * layout, while writeTo emits the 40 bytes of fields; getPaletteSize derives the color table size
 * from bitCount, compression and colorsUsed.
 */
package com.belvovio.viewer.internal.imaging.render2;

import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

class BitmapInfoHeader {
  int headerSize = 40;
  int width;
  int height;
  int planes;
  int bitCount;
  long compression;
  long imageSize;
  int xPixelsPerMeter;
  int yPixelsPerMeter;
  long colorsUsed;
  long colorsImportant;
  final static int HEADER_SIZE = 40;

  void readFrom(BinaryReader binaryReader) {

    headerSize = binaryReader.readInt32();

    switch (headerSize) {
      // The OS/2 layout stores width, height, planes and bit count as 16-bit values; headerSize is
      // set to 40 so writeTo, which emits the 40-byte layout, records a matching size.
      case 12: // OS/2 Bitmap File
        headerSize = 40;
        width = binaryReader.readUInt16();
        height = binaryReader.readUInt16();
        planes = binaryReader.readUInt16();
        bitCount = binaryReader.readUInt16();
        break;


      // Any other size is read as the 40-byte layout; bytes of a larger header past 40 are
      // skipped and headerSize becomes 40.
      default:
        width = binaryReader.readInt32();
        height = binaryReader.readInt32();
        planes = binaryReader.readUInt16();
        bitCount = binaryReader.readUInt16();
        compression = binaryReader.readUInt32();
        imageSize = binaryReader.readUInt32();
        xPixelsPerMeter = binaryReader.readInt32();
        yPixelsPerMeter = binaryReader.readInt32();
        colorsUsed = binaryReader.readUInt32();
        colorsImportant = binaryReader.readUInt32();
        if (headerSize > 40) {
          for (int i = 40; i < headerSize; i += 4) {
            binaryReader.readInt32();
          }
          headerSize = 40;
        }
        break;
    }
  }

  void writeTo(BinaryWriter binaryWriter) {
    binaryWriter.writeInt32(headerSize); //biSize
    binaryWriter.writeInt32(width);
    binaryWriter.writeInt32(height);
    binaryWriter.writeInt16((short) planes);
    binaryWriter.writeInt16((short) bitCount);
    binaryWriter.writeInt32((int) compression);
    binaryWriter.writeInt32((int) imageSize);
    binaryWriter.writeInt32(xPixelsPerMeter);
    binaryWriter.writeInt32(yPixelsPerMeter);
    binaryWriter.writeInt32((int) colorsUsed);

    binaryWriter.writeInt32((int) colorsImportant);


  }


  /**
   * Returns the color table size in bytes, at 4 bytes per entry: 12 for 32-bit images with bit
   * fields, 0 for other 32-bit images and for every 24-bit image.
   */
  int getPaletteSize() {
    int result;
    if (bitCount == 32) {
      if (compression == 3) { // bit fields
        result = 3 * 4;
      } else
        result = 0;
    } else if (bitCount == 24) {
      result = 0;
    } else {
      // A non-zero colorsUsed wins; otherwise 8 bits or fewer get a full table, e.g. 8 bits gives
      // 1 << 8 = 256 entries, or 1024 bytes, while other depths with bit fields get 3 entries.
      int colorCount = (colorsUsed != 0) ? ((int) colorsUsed) : (bitCount <= 8 ? 1 << bitCount : compression == 3 ? 3 : 0);
      result = colorCount * 4;
    }
    return result;
  }
}
