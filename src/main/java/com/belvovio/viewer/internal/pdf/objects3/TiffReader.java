/*
 * Reads the first image file directory of a TIFF stream and records the image properties it needs.
 * isSupported then judges from those properties whether the image fits one of five accepted colour
 * layouts. All parsing happens in the constructor. Offsets found in the file are taken relative to
 * the stream position at construction, so the TIFF may start partway into a larger stream. A field
 * keeps its initial value when its tag is absent, and if the header check fails, parsing stops
 * with every default in place.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.thirdparty.documents.visio.system.runtime.io.ByteBuffer2;

import java.util.Arrays;

public class TiffReader
{
  /**
   * Stream position where the TIFF data starts, and every offset read from the file is added to
   * it.
   */
  private final long ifdBase;
  private long width;
  private long height;
  private double xResolution;
  private double yResolution;
  /**
   * With this initial value no colour test in isSupported passes. An image without this tag, or
   * one whose header check failed, is therefore never supported.
   */
  private int photometric = 32767;
  private int resolutionUnit = 2;
  private int compression = 1;
  private int planarConfig = 1;
  private int extraSamples = 1;
  private int samplesPerPixel = 1;
  private int predictor = 4;
  /**
   * Stays {0} when no bits-per-sample tag is present, and the bilevel test accepts 0 as a valid
   * depth.
   */
  private int[] bitsPerSample = new int[] { 0 };

  public TiffReader(byte[] data) throws Exception
  {
    this(new BinaryReader(new ByteBuffer2(data)));
  }

  public TiffReader(BinaryReader reader) throws Exception{
    this.ifdBase = reader.getStream().getPosition();
    parseIfd(reader);
  }

  private void parseIfd(BinaryReader reader) throws Exception
  {
    // values are byte swapped unless the byte order mark is "MM"
    boolean motorolaOrder = reader.readShort() == 19789;

    // When the value after the byte order mark is not 42, this returns before reading any entries.
    if ((readUnsignedShort(reader, motorolaOrder) & 0xFFFF) != 42)
    {
      return;
    }

    long ifdOffset = readUnsignedInt(reader, motorolaOrder);
    reader.getStream().setPosition(this.ifdBase + (ifdOffset & 0xFFFFFFFFL));
    int entryCount = readUnsignedShort(reader, motorolaOrder);
    // Each directory entry takes 12 bytes from this position.
    long entryPosition = reader.getStream().getPosition();

    for (int i = 0; i < (entryCount & 0xFFFF); i++)
    {
      // Reading a value may move the stream to an offset elsewhere, so each iteration seeks back
      // to its own entry before reading it.
      reader.getStream().setPosition(entryPosition);
      entryPosition += 12L;
      int tag = readUnsignedShort(reader, motorolaOrder);
      int fieldType = readUnsignedShort(reader, motorolaOrder);
      long count = readUnsignedInt(reader, motorolaOrder);

      // values that do not fit into the entry are stored at an offset
      if (((fieldType & 0xFFFF) == 1 || (fieldType & 0xFFFF) == 2) && (count & 0xFFFFFFFFL) > 4L
          || (fieldType & 0xFFFF) == 3 && (count & 0xFFFFFFFFL) > 2L
          || (fieldType & 0xFFFF) == 4 && (count & 0xFFFFFFFFL) > 1L
          || (fieldType & 0xFFFF) == 5)
      {
        // Example: a type 3 entry with count 3 needs six bytes, more than the four held inline, so
        // the stream jumps to ifdBase plus this offset. A type 5 entry always jumps.
        long valueOffset = readUnsignedInt(reader, motorolaOrder);
        reader.getStream().setPosition(this.ifdBase + (valueOffset & 0xFFFFFFFFL));
      }

      // Tags not listed here are ignored, and a repeated tag overwrites the earlier value.
      switch (tag)
      {
      case 256:
        // Field type 3 is read as an unsigned short, and any other type as an unsigned int.
        this.width = ((fieldType & 0xFFFF) == 3 ? readUnsignedShort(reader, motorolaOrder) : readUnsignedInt(reader, motorolaOrder));
        break;
      case 257:
        this.height = ((fieldType & 0xFFFF) == 3 ? readUnsignedShort(reader, motorolaOrder) : readUnsignedInt(reader, motorolaOrder));
        break;
      case 258:
        this.bitsPerSample = readShortArray(reader, motorolaOrder, count);
        break;
      case 259:
        this.compression = (readUnsignedShort(reader, motorolaOrder) & 0xFFFF);
        break;
      case 262:
        this.photometric = (readUnsignedShort(reader, motorolaOrder) & 0xFFFF);
        break;
      case 277:
        this.samplesPerPixel = readUnsignedShort(reader, motorolaOrder);
        break;
      case 282:
        this.xResolution = readRational(reader, motorolaOrder);
        break;
      case 283:
        this.yResolution = readRational(reader, motorolaOrder);
        break;
      case 284:
        this.planarConfig = (readUnsignedShort(reader, motorolaOrder) & 0xFFFF);
        break;
      case 296:
        this.resolutionUnit = (readUnsignedShort(reader, motorolaOrder) & 0xFFFF);
        break;
      case 332:
        this.extraSamples = (readUnsignedShort(reader, motorolaOrder) & 0xFFFF);
        break;
      case 334:
        this.predictor = readUnsignedShort(reader, motorolaOrder);
      }
    }
  }

  private static int readUnsignedShort(BinaryReader reader, boolean motorolaOrder) throws Exception
  {
    int value = reader.readUnsignedInt();
    if (!motorolaOrder) {
      value = ByteSwap.swap16Unsigned(value);
    }
    return value;
  }

  private static long readUnsignedInt(BinaryReader reader, boolean motorolaOrder) throws Exception
  {
    long value = reader.readLong();
    if (!motorolaOrder) {
      value = ByteSwap.swap64(value);
    }
    return value;
  }

  private static int[] readShortArray(BinaryReader reader, boolean motorolaOrder, long count) throws Exception
  {
    int total = (int)(count & 0xFFFFFFFFL);
    // Capacity starts at 16 or fewer and doubles as values are read, capped at the count, so a
    // large declared count is not allocated up front. A count of 40 grows through 16, 32 and then
    // 40.
    int[] values = new int[Math.min(total, 16)];
    for (int i = 0; i < total; i++)
    {
      if (i == values.length) {
        values = Arrays.copyOf(values, (int)Math.min((long)total, values.length * 2L));
      }
      values[i] = readUnsignedShort(reader, motorolaOrder);
    }
    return values;
  }

  private static double readRational(BinaryReader reader, boolean motorolaOrder) throws Exception
  {
    long numerator = readUnsignedInt(reader, motorolaOrder);
    long denominator = readUnsignedInt(reader, motorolaOrder);
    // A zero denominator gives 0.0 instead of a division error.
    return (denominator & 0xFFFFFFFFL) != 0L ? (numerator & 0xFFFFFFFFL) / (denominator & 0xFFFFFFFFL) : 0.0D;
  }

  public boolean isSupported()
  {
    // Units other than 1, 2 or 3 are rejected before any colour layout is checked.
    if ((this.resolutionUnit == 1) || (this.resolutionUnit == 2) || (this.resolutionUnit == 3))
      return (isBilevel()) || (isGrayscale()) || (isPalette()) || (isRgb()) || (isCmyk());
    return false;
  }

  private boolean isBilevel()
  {
    // A depth of 0 counts as bilevel, so an image with no bits-per-sample tag can still qualify
    // here.
    return 
      ((this.photometric == 0) || (this.photometric == 1)) && 
      ((this.bitsPerSample[0] & 0xFFFF) == 0 || (this.bitsPerSample[0] & 0xFFFF) == 1) && (
      (this.compression == 1) || 
      (this.compression == 2) || 
      (this.compression == 3) || 
      (this.compression == 4) || 
      (this.compression == 5) || 
      (this.compression == 32773));
  }

  private boolean isGrayscale()
  {
    return 
      ((this.photometric == 0) || (this.photometric == 1)) && (
      ((this.bitsPerSample[0] & 0xFFFF) == 4) || 
      ((this.bitsPerSample[0] & 0xFFFF) == 8) || 
      ((this.bitsPerSample[0] & 0xFFFF) == 16)) && (
      (this.compression == 1) || 
      (this.compression == 2) || 
      (this.compression == 32773));
  }

  private boolean isPalette()
  {
    return 
      (this.photometric == 3) && (
      ((this.bitsPerSample[0] & 0xFFFF) == 1) || 
      ((this.bitsPerSample[0] & 0xFFFF) == 4) || 
      ((this.bitsPerSample[0] & 0xFFFF) == 8)) && (
      (this.compression == 1) || 
      (this.compression == 5) || 
      (this.compression == 32773));
  }

  private boolean isRgb()
  {
    // There must be one bits-per-sample entry for each sample. For example, samplesPerPixel 3 with
    // {8,8,8} passes.
    return 
      (this.photometric == 2) && 
      (this.planarConfig == 1) && 
      (this.bitsPerSample.length == (this.samplesPerPixel & 0xFFFF)) && 
      (allSamplesEqual()) && (
      (this.compression == 1) || 
      (this.compression == 5) || 
      (this.compression == 6) || 
      (this.compression == 32773));
  }

  private boolean isCmyk()
  {
    // extraSamples and predictor must still equal their initial values of 1 and 4, so this passes
    // only when those tags are absent or hold exactly those values.
    return 
      (this.photometric == 5) && 
      (this.planarConfig == 1) && 
      (this.extraSamples == 1) && 
      (this.predictor == 4) && 
      (this.bitsPerSample.length == (this.samplesPerPixel & 0xFFFF)) && 
      (allSamplesEqual()) && (
      (this.compression == 1) || 
      (this.compression == 5) || 
      (this.compression == 6) || 
      (this.compression == 32773));
  }

  private boolean allSamplesEqual()
  {
    // Starts true only for a first depth of 8 or 16, then requires every entry to match the first.
    // {8,8,8} passes, while {8,8,16} and {4,4,4} fail.
    boolean equal = ((this.bitsPerSample[0] & 0xFFFF) == 8) || ((this.bitsPerSample[0] & 0xFFFF) == 16);
    for (int i = 0; i < this.bitsPerSample.length; i++) {
      equal = (equal) && (this.bitsPerSample[i] == this.bitsPerSample[0]);
    }
    return equal;
  }
}
