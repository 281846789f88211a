/*
 * Writes the 14-byte file header and the 40-byte info header of a Windows BMP image through a
 * little-endian writer, then the palette's color entries. Callers set the dimensions and bit depth
 * and call computeLayout to derive the row-padded image size and the file size. They then call
 * writeTo, which computes the pixel-data offset and returns it, so the pixels can be placed after
 * the headers and palette.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclpage;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.LittleEndianBinaryWriter;

import java.io.IOException;

public class BitmapHeader {
  /**
   * The two sizes sum to 54, but writeTo and computeLayout use the literal 54, so changing these
   * constants alters neither of them.
   */
  public static final int FILE_HEADER_SIZE = 14;
  public static final int INFO_HEADER_SIZE = 40;
  private int fileSize;
  private int width;
  private int height;
  private int planes = 1;
  private int bitCount = 1;
  private int compression = 0;
  private int imageSize;
  private int xPelsPerMeter = 0;
  private int yPelsPerMeter = 0;
  /**
   * Two palette entries of four bytes each make the default data offset 54 + 8 = 62.
   */
  private int colorsUsed = 2;
  private int colorsImportant = 0;
  private int dataOffset;
  private PclPalette colorTable = new ColorPalette2();

  public int writeTo(LittleEndianBinaryWriter writer) throws IOException {
    // Only writeTo sets dataOffset, so getDataOffset returns 0 until writeTo has run.
    this.dataOffset = 54 + this.colorsUsed * 4;
    writer.writeByte((byte)66);
    writer.writeByte((byte)77);
    // fileSize comes from the last computeLayout call and is 0 if that never ran, so call
    // computeLayout after the last change to width, height, bitCount or colorsUsed.
    writer.writeUnsignedInt(this.fileSize);
    // Two reserved 16-bit fields, written as zero.
    writer.writeShort((short)0);
    writer.writeShort((short)0);
    writer.writeUnsignedInt(this.dataOffset);
    writer.writeUnsignedInt(INFO_HEADER_SIZE);
    writer.writeInt(this.width);
    writer.writeInt(this.height);
    writer.writeShort((short)this.planes);
    writer.writeShort((short)this.bitCount);
    writer.writeUnsignedInt(this.compression);
    writer.writeUnsignedInt(this.imageSize);
    writer.writeInt(this.xPelsPerMeter);
    writer.writeInt(this.yPelsPerMeter);
    writer.writeUnsignedInt(this.colorsUsed);
    writer.writeUnsignedInt(this.colorsImportant);
    if (this.colorTable != null) {
      this.colorTable.writeColors(writer);
    }
    return this.dataOffset;
  }

  public int getFileSize() {
    return this.fileSize;
  }

  /**
   * Each row is rounded up and padded to a multiple of 4 bytes. For example, width 100, height 10
   * and 1 bit give 16 * 10 = 160 image bytes and 54 + 8 + 160 = 222 file bytes.
   */
  public void computeLayout() {
    // For width 33 at 24 bits this gives (792 + 31) / 32 * 4 = 100 bytes per row.
    int scanWidth = (this.width * this.bitCount + 31) / 32 * 4;
    this.imageSize = scanWidth * this.height;
    this.fileSize = 54 + this.colorsUsed * 4 + this.imageSize;
  }

  public int getWidth() {
    return this.width;
  }

  public void setWidth(int value) {
    this.width = value;
  }

  public int getHeight() {
    return this.height;
  }

  public void setHeight(int value) {
    this.height = value;
  }

  public int getBitCount() {
    return this.bitCount;
  }

  public void setBitCount(int value) {
    this.bitCount = value;
  }

  public int getCompression() {
    return this.compression;
  }

  public void setCompression(int value) {
    this.compression = value;
  }

  public int getImageSize() {
    return this.imageSize;
  }

  public int getXPelsPerMeter() {
    return this.xPelsPerMeter;
  }

  public void setXPelsPerMeter(int value) {
    this.xPelsPerMeter = value;
  }

  public int getYPelsPerMeter() {
    return this.yPelsPerMeter;
  }

  public void setYPelsPerMeter(int value) {
    this.yPelsPerMeter = value;
  }

  public int getColorsUsed() {
    return this.colorsUsed;
  }

  public void setColorsUsed(int value) {
    this.colorsUsed = value;
  }

  public int getColorsImportant() {
    return this.colorsImportant;
  }

  public void setColorsImportant(int value) {
    this.colorsImportant = value;
  }

  public int getDataOffset() {
    return this.dataOffset;
  }

  public PclPalette getColorTable() {
    return this.colorTable;
  }

  public void setColorTable(PclPalette value) {
    this.colorTable = value;
  }

  public int getPlanes() {
    return this.planes;
  }

  public void setPlanes(int planes) {
    this.planes = planes;
  }
}
