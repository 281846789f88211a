/*
 * Builds a TIFF-style byte array from the inherited frame slots. build() copies slots 0 and 1 into
 * lists and lets addDefaults append entries for ids that containsFrame reports absent. It then
 * writes a header and a first directory. When setOutput has supplied a RasterImage2, it also
 * writes a second directory of six fixed entries, followed by the image bytes. The flag and
 * signature accessors read and write single values under ids 0x128, 0x11a and 0x11b, the same ids
 * addDefaults checks.
 */
package com.belvovio.viewer.internal.c.a.e.a.frames;

import com.belvovio.viewer.internal.imaging.engine.core.formats.io.ByteWriter;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RasterImage2;
import com.belvovio.viewer.internal.imaging.engine.core.formats.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.tagvalue.ByteSegment;
import com.belvovio.viewer.internal.c.a.e.a.tagvalue.IntSegment;
import com.belvovio.viewer.internal.c.a.e.a.tagvalue.RatioSegment;
import com.belvovio.viewer.internal.c.a.e.a.tagvalue.UIntArrayTagValue;
import com.belvovio.viewer.internal.imaging.engine.core.system.io.MemoryStream2;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.tiff.convert.LongRational;
import com.belvovio.viewer.internal.tiff.convert.TiffDataType2;
import com.belvovio.viewer.internal.tiff.convert.TiffDirectory;

public final class SignedRecordSet extends RecordSet {
  /**
   * When null, build() writes only the first directory and passes true as the last argument of its
   * write.
   */
  private RasterImage2 output;

  public int getFlags() {
    // Id 0x128 is 296, the id addDefaults fills with 2 when that frame is missing.
    return TypeHelper.toInt(Integer.valueOf(getFrameValue(0x128, 2)), 8);
  }

  public void setFlags(int flags) {
    putFrameValue(0x128, flags, -1);
  }

  public void setOutput(RasterImage2 output) {
    this.output = output;
  }

  public LongRational getSignatureA() {
    return getFrameImage(0x11a);
  }

  public void setSignatureA(LongRational value) {
    putFrameImage(0x11a, value, -1);
  }

  public LongRational getSignatureB() {
    return getFrameImage(0x11b);
  }

  public void setSignatureB(LongRational value) {
    putFrameImage(0x11b, value, -1);
  }

  /**
   * Writes everything into an in-memory stream and returns its bytes; setOutput must be called
   * first for the second directory and image data to appear.
   */
  public byte[] build() {
    ByteWriter writer = new ByteWriter(new MemoryStream2());
    ItemList<TiffDataType2> d1 = new ItemList<>(SystemArray.toGenericList(getEntries0()));
    ItemList<TiffDataType2> d2 = new ItemList<>(SystemArray.toGenericList(getEntries1()));
    TiffDataType2[] e = getEntries2();

    // Runs before the lists become arrays, so the added entries are part of the directory and of
    // its measured length.
    addDefaults(d1, d2);

    TiffDirectory directory = new TiffDirectory((TiffDataType2[]) d1.toArray(new TiffDataType2[]{}), (TiffDataType2[]) d2.toArray(new TiffDataType2[]{}), e);

    TiffDirectory.writeHeader(writer);

    long dataLength = directory.getLength();

    // The offset argument is the current position plus the directory's length; the last argument
    // is true only when there is no output image.
    directory.write(writer, TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Long.valueOf(writer.getPosition()),
        11)), 10) + TypeHelper.toLong(Long.valueOf(dataLength), 10)), 10), null == output);

    if (output != null) {
      // Exactly six entries; 513 and 514 start at 0 and are set once the image data's offset and
      // size are known.
      TiffDataType2[] dataTypeArray = new TiffDataType2[6];
      IntSegment segment259 = new IntSegment(259);
      segment259.setInts(new int[]{
        0x6
      });
      RatioSegment ratio282 = new RatioSegment(282);
      ratio282.setRatios(new LongRational[]{
        new LongRational(72L, 1L)
      });
      RatioSegment ratio283 = new RatioSegment(283);
      ratio283.setRatios(new LongRational[]{
        new LongRational(72L, 1L)
      });
      IntSegment segment296 = new IntSegment(296);
      segment296.setInts(new int[]{
      	0x2
      });
      UIntArrayTagValue tag513 = new UIntArrayTagValue(0x201);
      tag513.setValues(new long[]{
        0
      });
      UIntArrayTagValue tag514 = new UIntArrayTagValue(0x202);
      tag514.setValues(new long[]{
        0
      });
      dataTypeArray[0] = segment259;
      dataTypeArray[1] = ratio282;
      dataTypeArray[2] = ratio283;
      dataTypeArray[3] = segment296;
      dataTypeArray[4] = tag513;
      dataTypeArray[5] = tag514;
      TiffDirectory direc2 = new TiffDirectory(dataTypeArray, null, null);

      // Measured while the placeholders are in place; 513 and 514 each keep a single value, so
      // setting them later leaves this length unchanged.
      long dataLength_ = direc2.getLength();
      long position = TypeHelper.toLongValue(writer.getPosition(), 11);
      long dataStart = TypeHelper.toLongValue(TypeHelper.toLongValue(position, 10)
          + TypeHelper.toLongValue(dataLength_, 10), 10);
      // align the image data start to 4 bytes
      long padding = 4L - TypeHelper.toLongValue(TypeHelper.toLongValue(dataStart, 10) % 4L, 10);

      // A remainder of 0 gives padding 4, which is skipped so an aligned start is not pushed 4
      // bytes further; e.g. position 200 and length 90 give 290, remainder 2, padding 2, start
      // 292.
      if (TypeHelper.toLong(Long.valueOf(padding), 10) != 4L) {
        dataStart = TypeHelper.toLongValue(TypeHelper.toLongValue(dataStart, 10)
            + TypeHelper.toLongValue(padding, 10), 10);
      }

      // The image goes at the aligned start, leaving the gap from position to dataStart for the
      // second directory.
      writer.seek(TypeHelper.toOffset(Long.valueOf(dataStart), 10), 0);

      output.setSource(StreamSegment.unwrap(writer));

      // How far the stream moved during setSource is taken as the image byte count.
      long pos1 = TypeHelper.toLongValue(TypeHelper.toLongValue(TypeHelper.toLongValue(writer.getPosition(),
          11), 10) - TypeHelper.toLongValue(dataStart, 10), 10);

      tag513.setValues(new long[]{
        dataStart
      });
      tag514.setValues(new long[]{
        pos1
      });

      long dataStart1 = TypeHelper.toLongValue(TypeHelper.toLongValue(dataStart, 10)
          + TypeHelper.toLongValue(pos1, 10), 10);
      // Goes back to the reserved gap and writes the second directory there, with the offset just
      // past the image data.
      writer.seek(TypeHelper.toOffset(Long.valueOf(position), 10), 0);
      direc2.write(writer, dataStart1, true);
    }

    return writer.toByteArray();
  }

  /**
   * Adds an entry only for ids containsFrame reports absent; each checked hex id equals the
   * decimal id added, as 0x11a is 282 and 0x213 is 531. The first four go to d1, the last three to
   * d2.
   */
  private void addDefaults(ItemList<TiffDataType2> d1, ItemList<TiffDataType2> d2) {
    if (!containsFrame(0x11a)) {
      RatioSegment ratio = new RatioSegment(282);
      ratio.setRatios(new LongRational[]{
        new LongRational(96L)
      });
      d1.addItem(ratio);
    }

    if (!containsFrame(0x11b)) {
      RatioSegment ratio = new RatioSegment(283);
      ratio.setRatios(new LongRational[]{
        new LongRational(96L)
      });
      d1.addItem(ratio);
    }

    if (!containsFrame(0x128)) {
      IntSegment ints = new IntSegment(296);
      ints.setInts(new int[]{
        2
      });
      d1.addItem(ints);
    }

    if (!containsFrame(0x213)) {
      IntSegment ints = new IntSegment(531);
      ints.setInts(new int[]{
        1
      });
      d1.addItem(ints);
    }

    if (!containsFrame(0x9000)) {
      ByteSegment bytes = new ByteSegment(0x9000);
      bytes.setBytes(new byte[]{
      });
      d2.addItem(bytes);
    }

    if (!containsFrame(0x9201)) {
      ByteSegment bytes = new ByteSegment(0x9201);
      bytes.setBytes(new byte[]{
      });
      d2.addItem(bytes);
    }

    if (!containsFrame(0xa001)) {
      IntSegment ints = new IntSegment(0xa001);
      ints.setInts(new int[]{
        1
      });
      d2.addItem(ints);
    }
  }
}
