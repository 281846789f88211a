/*
 * Writes a JP2-style box container around a codestream that Jpeg2000Writer encodes. create builds
 * the writer with its own Jpeg2000Writer. initFromHeader copies dimensions, component depths and
 * colour settings from a DecoderState and an AutoShape2 into the fields. writeCodestream emits the
 * leading boxes and hands encoding to Jpeg2000Writer.encodeImage, and finish completes the coder
 * and patches the reserved codestream box header. The calls must come in that order, because the
 * steps are linked only by the ImageSource position and by boxStart.
 */
package com.belvovio.viewer.internal.drawing.core.ps.internal.jp2;

import com.belvovio.viewer.internal.drawing.core.ps.internal.boxes.ANSI_ENCODING;
import com.belvovio.viewer.internal.drawing.core.ps.internal.boxes.AdaptiveResampler;
import com.belvovio.viewer.internal.drawing.core.ps.internal.boxes.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.drawing.core.ps.internal.boxes.BasicAllocator;
import com.belvovio.viewer.internal.drawing.core.ps.internal.boxes.CellType;
import com.belvovio.viewer.internal.drawing.core.ps.internal.codestream.Jpeg2000Writer;
import com.belvovio.viewer.internal.drawing.core.ps.internal.io.ArchiveException;
import com.belvovio.viewer.internal.drawing.core.ps.internal.io.Jpeg2000MarkerSegment;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.drawing.core.ps.internal.model.AutoShape2;
import com.belvovio.viewer.internal.drawing.core.ps.internal.model.DateTime;
import com.belvovio.viewer.internal.imaging.page.ps.internal.codec.DecoderState;
import com.belvovio.viewer.internal.imaging.page.ps.internal.codec.IoStats;
import com.belvovio.viewer.internal.drawing.core.ps.system.io.ImageSource;

public class Jp2FileWriter {

  /**
   * FILE_TYPE_BOX, JP2_HEADER_BOX and CODESTREAM_BOX are the type words this class writes itself,
   * each right after a box length.
   */
  public static final int FILE_TYPE_BOX = 0x66747970;
  public static final int HEADER_BOX = 0x69686472;
  public static final int BITS_BOX = 0x62706363;
  public static final int COLOUR_BOX = 0x636F6C72;
  public static final int JP2_HEADER_BOX = 0x6A703268;
  public static final int CODESTREAM_BOX = 0x6A703263;

  /**
   * Stream position of the 8 bytes reserved by reserveLengthField. It is valid only after
   * writeCodestream has run, and finalizeCodestream seeks back to it.
   */
  private long boxStart;

  /**
   * Written by writeHeaderBox as the first word after the file type box header. initFromHeader
   * sets it and the single compatList entry to the same value.
   */
  private long colorSpec;
  private long minorVersion;
  private long compatCount;
  private long[] compatList;

  /**
   * Created with each instance and cleared by create. getColorSpec returns this object.
   */
  private final Jp2Boxes.Palette4Encoder colorBox = new Jp2Boxes.Palette4Encoder();

  private DecoderState codestreamHeader;

  private Jpeg2000Writer codingInfo;

  private long width;
  private long height;
  private long componentCount;
  private long bitDepth;
  private DateTime[] tiles;

  /**
   * These fields, and mctMode, bitDepth, progressionOrder and tiling, are set only in
   * initFromHeader. The sub-box objects built in writeSubBoxes receive this writer and can read
   * them through the getters.
   */
  private long colorMethod;
  private long approximation;
  private long precedence;
  private long enumColorSpace;
  private long mctMode;
  private long progressionOrder;
  private long tiling;

  public Jpeg2000Writer getCodingInfo() {
    return codingInfo;
  }

  public long getWidth() {
    return width;
  }

  public void setWidth(final long width) {
    this.width = width;
  }

  public long getHeight() {
    return height;
  }

  public void setHeight(final long height) {
    this.height = height;
  }

  public long getComponentCount() {
    return componentCount;
  }

  public void setComponentCount(final long componentCount) {
    this.componentCount = componentCount;
  }

  public long getBitDepth() {
    return bitDepth;
  }

  public void setBitDepth(final long bitDepth) {
    this.bitDepth = bitDepth;
  }

  public DateTime[] getTiles() {
    return tiles;
  }

  public void setTiles(final DateTime[] tiles) {
    this.tiles = tiles;
  }

  public DecoderState getCodestreamHeader() {
    return codestreamHeader;
  }

  public void setCodestreamHeader(final DecoderState codestreamHeader) {
    this.codestreamHeader = codestreamHeader;
  }

  public final Jp2Boxes.Palette4Encoder getColorSpec() {
    return colorBox;
  }

  public final long getColorMethod() {
    return colorMethod;
  }

  public final long getApproximation() {
    return approximation;
  }

  public final long getPrecedence() {
    return precedence;
  }

  public final long getEnumColorSpace() {
    return enumColorSpace;
  }

  public final long getMctMode() {
    return mctMode;
  }

  public final long getProgressionOrder() {
    return progressionOrder;
  }

  public final long getTiling() {
    return tiling;
  }

  /**
   * Create.
   * 
   * @return Jp2File
   */
  public static Jp2FileWriter create() {
    // Every other field keeps its default until initFromHeader fills it.
    final Jp2FileWriter jp2File = new Jp2FileWriter();
    jp2File.codingInfo = Jpeg2000Writer.create();

    jp2File.colorBox.iccProfile = null;
    jp2File.colorBox.iccProfileLength = 0;
    jp2File.colorBox.channelDefinitions = null;
    jp2File.colorBox.palette = null;
    jp2File.colorBox.hasColour = false;
    return jp2File;
  }

  /**
   * Inits the from header.
   * 
   * @param jp2File
   *          The JP2 file.
   * @param header
   *          The header.
   * @param imageHeader
   *          The image header.
   */
  public static void initFromHeader(final Jp2FileWriter jp2File, final DecoderState header,
                                    final AutoShape2 imageHeader) {
    if ((jp2File == null) || (header == null) || (imageHeader == null)) {
      return;
    }

    // The component count is read as unsigned 32-bit, and only 1 to 16384 is accepted. Outside
    // that range the method returns with the writer unchanged, so codestreamHeader stays null;
    // initFromHeader must therefore succeed before writeCodestream, which reads that field.
    final long tilesNum = imageHeader.getComponentCount() & 0xFFFFFFFFL;
    if (((tilesNum < 1)) || (tilesNum > 16384)) {
      return;
    }

    // Coding parameters are configured from the same two headers before any JP2 fields are set.
    Jpeg2000Writer.configureCodingParams(jp2File.codingInfo, header, imageHeader);

    jp2File.colorSpec = 0x6A703220; // 'jp2 '

    jp2File.minorVersion = 0;
    jp2File.compatCount = 1;
    jp2File.compatList = new long[(int) jp2File.compatCount];
    jp2File.compatList[0] = 0x6A703220; // 'jp2 '

    jp2File.componentCount = imageHeader.getComponentCount();

    // One DateTime slot per component, filled by the second loop below.
    jp2File.tiles = new DateTime[(int) jp2File.componentCount];

    // Each size is end minus start, masked to unsigned 32 bits. For example, Y0 = 0 and Y1 = 480
    // give a height of 480, while a Y1 below Y0 wraps to a large value instead of going negative.
    jp2File.height = (imageHeader.getY1() & 0xFFFFFFFFL) - (imageHeader.getY0() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
    jp2File.width = (imageHeader.getX1() & 0xFFFFFFFFL) - (imageHeader.getX0() & 0xFFFFFFFFL) & 0xFFFFFFFFL;

    final IoStats[] componentDefinitions = imageHeader.getComponents();
    // By operator precedence the final mask applies to the whole sum. With Retries 8 and PeakValue
    // 1, mctMode is (8 - 1) + (1 << 7) = 7 + 128 = 135. tilesNum is at least 1 at this point.
    final long bitDepth0Index = ((componentDefinitions[0].getRetries() & 0xFFFFFFFFL) - 1L) & 0xFFFFFFFFL;
    jp2File.mctMode = (bitDepth0Index & 0xFFFFFFFFL)
                      + ((componentDefinitions[0].getPeakValue() & 0xFFFFFFFFL) << 7) & 0xFFFFFFFFL;

    // Components with differing bit depths are marked with 0xFF.
    for (int componentIndex = 0; componentIndex < tilesNum;
         componentIndex++) {
      // Only Retries minus 1 is compared, not PeakValue. Index 0 compares with itself, so matching
      // depths keep the computed value, and the first mismatch sets 0xFF, which adds a sub-box in
      // writeSubBoxes.
      final long currentBitDepth = ((componentDefinitions[componentIndex].getRetries() & 0xFFFFFFFFL) - 1L) & 0xFFFFFFFFL;
      if ((currentBitDepth & 0xFFFFFFFFL) != (bitDepth0Index & 0xFFFFFFFFL)) {
        jp2File.mctMode = 0xFF;
        break;
      }
    }

    // These three values are fixed and do not depend on the header.
    jp2File.bitDepth = 0x07;
    jp2File.progressionOrder = 0x00;
    jp2File.tiling = 0x00;

    final DateTime[] jp2Tiles = jp2File.tiles;
    for (int componentIndex = 0; componentIndex < tilesNum;
         componentIndex++) {
      jp2Tiles[componentIndex] = new DateTime();
      // Each entry combines its own Retries minus 1 with its own PeakValue shifted left by
      // 7, the same form used for mctMode.
      jp2Tiles[componentIndex].setBitDepth((((componentDefinitions[componentIndex]
        .getRetries() & 0xFFFFFFFFL) - 1L) & 0xFFFFFFFFL)
                                                   + ((componentDefinitions[componentIndex].getPeakValue() & 0xFFFFFFFFL) << 7)
                                                   & 0xFFFFFFFFL);
    }

    // A non-empty ICC profile selects colorMethod 2 with enumColorSpace 0. Otherwise method 1 is
    // used, with an enumerated code for colour spaces 1 to 3; any other colour space leaves
    // enumColorSpace unchanged, which is 0 on a writer made by create.
    if (((imageHeader.getIccProfileLength() & 0xFFFFFFFFL) > 0)) {
      jp2File.colorMethod = 0x02;
      jp2File.enumColorSpace = 0x00;
    } else {
      jp2File.colorMethod = 0x01;
      if ((imageHeader.getColorSpace() == 1)) {
        jp2File.enumColorSpace = 0x10; // sRGB
      } else if (imageHeader.getColorSpace() == 2) {
        jp2File.enumColorSpace = 0x11; // grey scale
      } else if (imageHeader.getColorSpace() == 3) {
        jp2File.enumColorSpace = 0x12; // sYCC
      }
    }

    jp2File.approximation = 0x00;
    jp2File.precedence = 0x00;

    // Stored last. writeSubBoxes reads its isLocked() to decide whether to add the ANSI_ENCODING
    // sub-box.
    jp2File.codestreamHeader = header;
  }

  /**
   * Write codestream.
   * 
   * @param jp2File
   *          The JP2 file.
   * @param imageHeader
   *          The image header.
   * @param imageStream
   *          Image stream.
   * @param memoryScope
   *          The memory scope.
   * @return true, if successful
   */
  public static boolean writeCodestream(final Jp2FileWriter jp2File, final AutoShape2 imageHeader,
                                        final ImageSource imageStream, final MemoryScope memoryScope) {
    // Returns false only when the writer or the image header is null; otherwise it returns true
    // without reporting any result from encoding.
    if ((jp2File == null) || (imageHeader == null)) {
      return false;
    }

    // The header boxes go out first. writeHeaderBoxes ends by reserving the codestream box header
    // at the current position, and encodeImage then writes right after it.
    Jp2FileWriter.writeHeaderBoxes(jp2File, imageStream);
    Jpeg2000Writer.encodeImage(jp2File.codingInfo, imageHeader, imageStream, memoryScope);
    return true;
  }

  /**
   * Finish.
   * 
   * @param jp2File
   *          The JP2 file.
   * @param imageStream
   *          Image stream.
   */
  public static void finish(final Jp2FileWriter jp2File, final ImageSource imageStream) {
    // The coder finishes first, so anything it writes is counted in the codestream box length that
    // finalizeCodestream patches.
    Jpeg2000Writer.finish(jp2File.codingInfo, imageStream);
    Jp2FileWriter.finalizeCodestream(jp2File, imageStream);
  }

  private static void writeHeaderBoxes(final Jp2FileWriter jp2File, final ImageSource imageStream) {
    if (jp2File == null) {
      return;
    }

    /* the signature box */
    Jp2FileWriter.setCodestreamHeader(imageStream);

    /* the file type box */
    Jp2FileWriter.writeHeaderBox(jp2File, imageStream);

    /* the header box */

    Jp2FileWriter.writeSubBoxes(jp2File, imageStream);

    /*
         * the codestream length will be filled in by finalizeCodestream() so we have to
         * back up and get it later. 0 will do for now
         */
    Jp2FileWriter.reserveLengthField(jp2File, imageStream);
  }

  private static void writeHeaderBox(final Jp2FileWriter jp2File, final ImageSource imageStream) {
    // The length is 16 bytes (length, type, colorSpec and minorVersion) plus 4 per compatibility
    // entry; with compatCount 1 that is 20.
    final long length = 16 + ((jp2File.compatCount & 0xFFFFFFFFL) * 4) & 0xFFFFFFFFL;
    final ArchiveException output = new ArchiveException(Jpeg2000MarkerSegment.getDefault(), imageStream, false);
    try {
      output.writeUInt32(length);
      output.writeInt32(Jp2FileWriter.FILE_TYPE_BOX);
      output.writeUInt32(jp2File.colorSpec);
      output.writeUInt32(jp2File.minorVersion);
      for (int compat = 0; compat < (jp2File.compatCount & 0xFFFFFFFFL);
           compat++) {
        output.writeUInt32(jp2File.compatList[compat]);
      }
    } finally {
      output.dispose();
    }
  }

  private static void writeSubBoxes(final Jp2FileWriter jp2File, final ImageSource imageStream) {
    // Two sub-boxes always, plus one when mctMode is 0xFF and one when the codestream header is
    // locked, so 2 to 4 in total.
    int boxesCount = 2;
    if ((jp2File.mctMode & 0xFFFFFFFFL) == 0xFF) {
      boxesCount++;
    }
    if (jp2File.codestreamHeader.isLocked()) {
      boxesCount++;
    }

    final BasicAllocator[] subBoxes = new BasicAllocator[boxesCount];
    // The optional AdaptiveResampler sits between CellType and AntiDiagonalPaintContext. Array
    // order is the order in which the sub-boxes are written.
    if ((jp2File.mctMode & 0xFFFFFFFFL) == 0xFF) {
      subBoxes[0] = new CellType(jp2File);
      subBoxes[1] = new AdaptiveResampler(jp2File);
      subBoxes[2] = new AntiDiagonalPaintContext(jp2File);
    } else {
      subBoxes[0] = new CellType(jp2File);
      subBoxes[1] = new AntiDiagonalPaintContext(jp2File);
    }

    // When present, ANSI_ENCODING always takes the last slot, which is index 2 or 3 depending on
    // whether the mctMode box was added.
    if (jp2File.codestreamHeader.isLocked()) {
      subBoxes[boxesCount - 1] = new ANSI_ENCODING(jp2File);
    }

    // Starts at 8 for this super-box's own length and type words. For example, sub-boxes of 22 and
    // 15 bytes give a total of 45.
    long subBoxesLength = 8;
    final ArchiveException output = new ArchiveException(Jpeg2000MarkerSegment.getDefault(), imageStream, false);
    try {
      for (int index = 0; index < boxesCount; index++) {
        subBoxesLength =
                         (subBoxesLength & 0xFFFFFFFFL)
                             + (subBoxes[index].getLength() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
      }

      // The total must be summed before any sub-box is written, because the length word comes
      // first in the stream.
      output.writeUInt32(subBoxesLength);
      output.writeInt32(Jp2FileWriter.JP2_HEADER_BOX); // 'jp2h'

      for (int index = 0; index < boxesCount; index++) {
        subBoxes[index].write(output);
      }
    } finally {
      output.dispose();
    }
  }

  // Rewind to the reserved codestream box header, and write its length and type:
  private static void finalizeCodestream(final Jp2FileWriter jp2File, final ImageSource imageStream) {
    // The current position marks the end of the codestream. It is restored after patching so that
    // later writes continue at the end.
    final long lastOffset = imageStream.getPosition();

    imageStream.seek(jp2File.boxStart, 0);
    final ArchiveException output = new ArchiveException(Jpeg2000MarkerSegment.getDefault(), imageStream, false);
    try {
      // The length counts from boxStart, so it includes the 8 reserved bytes. For example,
      // boxStart 100 and an end of 1100 give 1000, masked to unsigned 32 bits.
      output.writeUInt32((lastOffset - jp2File.boxStart) & 0xFFFFFFFFL);
      output.writeInt32(Jp2FileWriter.CODESTREAM_BOX);
    } finally {
      output.dispose();
    }
    imageStream.seek(lastOffset, 0);
  }

  private static void reserveLengthField(final Jp2FileWriter jp2File, final ImageSource imageStream) {
    final byte[] data = new byte[8];

    // The position is recorded before the placeholder is written, so finalizeCodestream patches
    // exactly these 8 bytes.
    jp2File.boxStart = imageStream.getPosition();

    // Eight zero bytes hold the place of the box length and type until finish rewrites them.
    imageStream.write(data, 0, data.length);
  }

  private static void setCodestreamHeader(final ImageSource imageStream) {
    final ArchiveException output = new ArchiveException(Jpeg2000MarkerSegment.getDefault(), imageStream, false);
    try {
      // A fixed 12-byte box written before the file type box: the length word 0x0000000C followed
      // by two fixed words.
      output.writeInt32(0x0000000C);
      output.writeInt32(0x6A502020);
      output.writeInt32(0x0D0A870A);
    } finally {
      output.dispose();
    }
  }

}
