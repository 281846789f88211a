/*
 * Holds one JPEG scan's header fields and reads or writes them as a start-of-scan segment.
 * readScanHeader parses the component selectors, the spectral range and the packed
 * successive-approximation byte from a MarkerStreamReader. It checks each component id against the
 * FrameHeader and stores that component's table selectors there. writeScanHeader emits the 0xFF
 * 0xDA marker and the same fields, taking the table indexes from the frame. The block and values
 * properties are plain storage.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpeg;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.imaging.engine.core.formats.exceptions.ClosedException;
import com.belvovio.viewer.internal.imaging.engine.core.formats.exceptions.ParseException2;
import com.belvovio.viewer.internal.vendor.raster.engine.lib.types.TypeHelper;

public class ScanHeader
{
  /**
   * Packs the successive-approximation high value into the upper four bits and the low value into
   * the lower four.
   */
  public byte successiveApprox;
  public int[] componentIds;
  /**
   * Starts at 63. The two-argument-set constructor overwrites it, and readScanHeader replaces it
   * after using the no-argument constructor.
   */
  public byte spectralEnd = 63;
  public byte spectralStart;
  private int[] values = new int[10];
  private int blockWidth;
  private int blockHeight;
  private int blockCount;


  /**
   * componentIds becomes a zero-filled array of the given length.
   */
  public ScanHeader(byte spectralStart, byte spectralEnd,
                    int successiveHigh, int successiveLow,
                    int componentsInSCan)
  {
    this(spectralStart, spectralEnd, successiveHigh, successiveLow,
            new int[componentsInSCan]);
  }


  public ScanHeader(byte spectralStart, byte spectralEnd,
                    int successiveHigh, int successiveLow, int[] componentIndexes)
  {
    // High is set before low, and setSuccessiveLow keeps the upper nibble, so high 2 and low 1
    // produce 0x21.
    setSuccessiveHigh(successiveHigh);
    setSuccessiveLow(successiveLow);
    this.spectralStart = spectralStart;
    this.spectralEnd = spectralEnd;
    componentIds = componentIndexes;
  }

  public ScanHeader()
  {
  }


  public int getSuccessiveHigh()
  {
    return TypeHelper.castToInt(Byte.valueOf(TypeHelper.castToByte(
            Integer.valueOf(TypeHelper.castToInt(Byte.valueOf(successiveApprox), 6) >> 4), 9)), 6);
  }

  /**
   * ORs value << 4 into the current byte without clearing the old upper bits, so it depends on the
   * byte starting at zero, as it does in the constructors.
   */
  public void setSuccessiveHigh(int value)
  {
    successiveApprox = TypeHelper.castToByte(
            Integer.valueOf(TypeHelper.castToInt(Byte.valueOf(successiveApprox), 6) | value << 4), 9);
  }

  public int getSuccessiveLow()
  {
    return TypeHelper.castToInt(Byte.valueOf(TypeHelper.castToByte(
            Integer.valueOf(TypeHelper.castToInt(Byte.valueOf(successiveApprox), 6) & 0xF), 9)), 6);
  }

  /**
   * Keeps the upper four bits and ORs in value. A value above 15 would spill into the high nibble.
   */
  public void setSuccessiveLow(int value)
  {
    successiveApprox = TypeHelper.castToByte(
            Integer.valueOf(TypeHelper.castToInt(Byte.valueOf(successiveApprox), 6) & 0xF0 | value), 9);
  }

  public int[] getValues()
  {
    return this.values;
  }

  public void setValues(int[] value)
  {
    this.values = value;
  }

  public int getBlockWidth()
  {
    return this.blockWidth;
  }

  public void setBlockWidth(int value)
  {
    this.blockWidth = value;
  }

  public int getBlockHeight()
  {
    return this.blockHeight;
  }

  public void setBlockHeight(int value)
  {
    this.blockHeight = value;
  }

  public int getBlockCount()
  {
    return this.blockCount;
  }

  public void setBlockCount(int value)
  {
    this.blockCount = value;
  }

  public static ScanHeader readScanHeader(MarkerStreamReader reader,
                                          FrameHeader frame)
  {
    ScanHeader header = new ScanHeader();

    // Skips the two bytes that writeScanHeader fills with the segment length.
    reader.skipData(2);
    int byteValWithFlagSet86 = 0;
    // readUint8 returns its byte through a one-element array used as an out parameter.
    int[] byteValWithFlagSet86Ref = new int[] { byteValWithFlagSet86 };
    reader.readUint8(byteValWithFlagSet86Ref);
    byteValWithFlagSet86 = byteValWithFlagSet86Ref[0];
    int c = byteValWithFlagSet86;
    header.componentIds = new int[c];

    for (int i = 0; i < c; i++)
    {
      int val;
      int byteValWithFlagSet87 = 0;
      int[] byteValWithFlagSet87Ref = new int[] { byteValWithFlagSet87 };
      reader.readUint8(byteValWithFlagSet87Ref);
      byteValWithFlagSet87 = byteValWithFlagSet87Ref[0];
      val = byteValWithFlagSet87;

      int found = 0,
              m = 0;
      // Searches the frame's components linearly by id, comparing as unsigned. An id that is not
      // in the frame aborts the parse with ParseException2.
      for (int j = 0; j < frame.getComponents().length; j++)
      {
        if ((frame.getComponents()[j].getId() & 0xFF) == val)
        {
          found = 1;
          m = j;
          break;
        }
      }
      if (found == 0)
        throw new ParseException2(StringHelper.EMPTY, new ClosedException(
                "Corrupted Jpeg scan component id definition. Cannot load image."));

      header.componentIds[i] = val;
      int byteVal = 0;
      int[] byteValRef = new int[] { byteVal };
      reader.readUint8(byteValRef);
      byteVal = byteValRef[0];
      // The table-selector byte is stored on the matching frame component, so reading a scan
      // changes the frame.
      frame.getComponents()[m].setTableSelectors((byte) byteVal & 0xFF);
    }

    int byteVal60 = 0;
    int[] byteVal60Ref = new int[] { byteVal60 };
    reader.readUint8(byteVal60Ref);
    byteVal60 = byteVal60Ref[0];
    int val0 = byteVal60;
    int byteVal61 = 0;
    int[] byteVal61Ref = new int[] { byteVal61 };
    reader.readUint8(byteVal61Ref);
    byteVal61 = byteVal61Ref[0];
    int valN = byteVal61;
    int byteVal62 = 0;
    int[] byteVal62Ref = new int[] { byteVal62 };
    reader.readUint8(byteVal62Ref);
    byteVal62 = byteVal62Ref[0];
    int val2 = byteVal62;

    // The three trailing bytes are the spectral start, the spectral end and the packed
    // successive-approximation byte, stored as they are.
    header.spectralStart = (byte) val0;
    header.spectralEnd = (byte) valN;
    header.successiveApprox = (byte) val2;

    return header;
  }

  public static void writeScanHeader(JpegWriter writer, FrameHeader frame,
                                     ScanHeader scan)
  {
    // Bytes -1 and -38 are 0xFF 0xDA, the SOS value registered in JpegMarker.
    writer.writeByte((byte) -1);
    writer.writeByte((byte) -38);

    // The length counts itself (2), the count byte (1), two bytes per component and the three
    // trailing bytes, so 3 components give 12.
    writer.writeShort((int) ((6 + (2 * scan.componentIds.length))));
    writer.writeByte((byte) scan.componentIds.length);
    for (int i = 0; i < scan.componentIds.length; i++)
    {
      // Each componentIds entry is used as an index into the frame's components, so every entry
      // must be below the component count.
      writer.writeByte((byte) frame.getComponents()[scan.componentIds[i]].getId());
      // The DC table index goes in the high nibble and the AC index in the low nibble, combined by
      // addition.
      writer.writeByte((byte) (
              ((frame.getComponents()[scan.componentIds[i]].getDcTableIndex() & 0xFF) << 4) +
                      (frame.getComponents()[scan.componentIds[i]].getAcTableIndex() & 0xFF)
      ));
    }

    writer.writeByte(scan.spectralStart);
    writer.writeByte(scan.spectralEnd);
    writer.writeByte(scan.successiveApprox);
  }
}
