/*
 * Holds the 14-byte bitmap file header and reads or writes its fields in order: 2-byte signature,
 * 4-byte file size, two 2-byte reserved values, 4-byte data offset.
 */
package com.belvovio.viewer.internal.imaging.render2;

import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public class BitmapFileHeader {

  /**
   * Packs 'B' into the low byte and 'M' into the high byte.
   */
  int signature = ('B' | 'M' << 8);
  long fileSize = 0;
  int reserved1 = 0;
  int reserved2 = 0;
  long dataOffset = 0;

  public final static int HEADER_SIZE = 14;

  BitmapFileHeader() {
  }

  void readFrom(BinaryReader binaryReader) {

    signature = binaryReader.readUInt16();
    fileSize = binaryReader.readUInt32();
    reserved1 = binaryReader.readUInt16();
    reserved2 = binaryReader.readUInt16();
    dataOffset = binaryReader.readUInt32();

  }

  /**
   * The casts keep the low bits, so unsigned values read earlier are written back unchanged.
   */
  void writeTo(BinaryWriter binaryWriter) {

    binaryWriter.writeInt16((short) signature);
    binaryWriter.writeInt32((int) fileSize);
    binaryWriter.writeInt16((short) reserved1);
    binaryWriter.writeInt16((short) reserved2);
    binaryWriter.writeInt32((int) dataOffset);

  }
}
