/*
 * Writes a JP2 file around a JPEG 2000 codestream produced by CodestreamCoder. setupEncoder fills
 * the writer from a SizeSegment: image size, per-component bit depth and sign, and color mode.
 * startCompress then writes the signature, file type and JP2 header boxes and reserves eight bytes
 * for the codestream box header before the coder starts. endCompress finishes the coder and goes
 * back to fill in that header with the final length. Calls must come in that order, because the
 * header boxes read fields set by setupEncoder and the final header relies on the offset recorded
 * when the space was reserved.
 */
package com.belvovio.viewer.internal.jpeg2000.internal.jp2box;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.boxes.BoxWriter;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.boxes.ColorBox;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.boxes.ComponentBox;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.boxes.HeaderBox;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.boxes.PaletteBox;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.boxio.BoxStream;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.boxio.Streams;
import com.belvovio.viewer.internal.compression2.DecoderState;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.codestream.SizeSegment;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.codestream.TileSegment;
import com.belvovio.viewer.internal.compression2.Tracker;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.imageinfo.CodestreamCoder;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class Jp2Writer {
   /**
    * Box type codes; the writing methods use the same values as literals rather than through these
    * names.
    */
   public static final int BOX_FTYP = 1718909296;
   public static final int BOX_IHDR = 1768449138;
   public static final int BOX_BPCC = 1651532643;
   public static final int BOX_COLR = 1668246642;
   public static final int BOX_JP2H = 1785737832;
   public static final int BOX_JP2C = 1785737827;
   /**
    * Stream position of the eight reserved bytes, set in reserveCodestreamHeader and read back in
    * writeCodestreamHeader.
    */
   private long codestreamOffset;
   private long brand;
   private long minorVersion;
   /**
    * Number of entries in compatibilityList; writeFileType sizes the box from it.
    */
   private long compatibilityCount;
   private long[] compatibilityList;
   private final BoxRecords.Record headerInfo = new BoxRecords.Record();
   private DecoderState codestream;
   private CodestreamCoder info;
   private long width;
   private long height;
   private long tileCount;
   private long flags;
   private TileSegment[] tiles;
   private long colorMode;
   private long aux1;
   private long aux2;
   private long colorSpaceCode;
   private long dataOffset;
   private long offsetX;
   private long offsetY;

   public CodestreamCoder getInfo() {
      return this.info;
   }

   public long getWidth() {
      return this.width;
   }

   public void setWidth(long width) {
      this.width = width;
   }

   public long getHeight() {
      return this.height;
   }

   public void setHeight(long height) {
      this.height = height;
   }

   public long getTileCount() {
      return this.tileCount;
   }

   public void setTileCount(long tileCount) {
      this.tileCount = tileCount;
   }

   public long getFlags() {
      return this.flags;
   }

   public void setFlags(long flags) {
      this.flags = flags;
   }

   public TileSegment[] getTiles() {
      return this.tiles;
   }

   public void setTiles(TileSegment[] tiles) {
      this.tiles = tiles;
   }

   public DecoderState getCodestream() {
      return this.codestream;
   }

   public void setCodestream(DecoderState codestream) {
      this.codestream = codestream;
   }

   public final BoxRecords.Record getHeaderInfo() {
      return this.headerInfo;
   }

   public final long getColorMode() {
      return this.colorMode;
   }

   public final long getAux1() {
      return this.aux1;
   }

   public final long getAux2() {
      return this.aux2;
   }

   public final long getColorSpaceCode() {
      return this.colorSpaceCode;
   }

   public final long getDataOffset() {
      return this.dataOffset;
   }

   public final long getOffsetX() {
      return this.offsetX;
   }

   public final long getOffsetY() {
      return this.offsetY;
   }

   /**
    * headerInfo is final, so create resets its fields in place instead of replacing the record.
    */
   public static Jp2Writer create() {
      Jp2Writer writer = new Jp2Writer();
      writer.info = CodestreamCoder.create();
      writer.headerInfo.bytes = null;
      writer.headerInfo.size = 0L;
      writer.headerInfo.items = null;
      writer.headerInfo.entries = null;
      writer.headerInfo.compact = false;
      return writer;
   }

   /**
    * Does nothing when any argument is null or the component count lies outside 1 to 16384,
    * leaving the writer as create made it.
    */
   public static void setupEncoder(Jp2Writer writer, DecoderState codestream, SizeSegment sizeSegment) {
      if (writer != null && codestream != null && sizeSegment != null) {
         // Masking with 4294967295L treats 32-bit values as unsigned here and throughout, and
         // differences wrap modulo 2^32, so bottom 0 and top 1 would give a height of 4294967295.
         long componentCount = sizeSegment.getComponentCount() & 4294967295L;
         if (componentCount >= 1L && componentCount <= 16384L) {
            CodestreamCoder.setupEncoder(writer.info, codestream, sizeSegment);
            // 'jp2 ' brand, also the only entry of the compatibility list
            writer.brand = 1785737760L;
            writer.minorVersion = 0L;
            writer.compatibilityCount = 1L;
            writer.compatibilityList = new long[(int)writer.compatibilityCount];
            writer.compatibilityList[0] = 1785737760L;
            // One TileSegment slot per component; tileCount holds the component count, not a count
            // of tiles in a grid.
            writer.tileCount = sizeSegment.getComponentCount();
            writer.tiles = new TileSegment[(int)writer.tileCount];
            writer.height = (sizeSegment.getBottom() & 4294967295L) - (sizeSegment.getTop() & 4294967295L) & 4294967295L;
            writer.width = (sizeSegment.getRight() & 4294967295L) - (sizeSegment.getLeft() & 4294967295L) & 4294967295L;
            Tracker[] trackers = sizeSegment.getTrackers();
            long depth = (trackers[0].getPrecision() & 4294967295L) - 1L & 4294967295L;
            // Packs precision minus one with the sign in bit 7: an unsigned 8-bit component gives
            // 7, a signed 12-bit one gives 11 + 128 = 139.
            writer.dataOffset = (depth & 4294967295L) + ((trackers[0].getSign() & 4294967295L) << 7 & 4294967295L) & 4294967295L;

            // 255 marks components of differing bit depth or sign
            for(int i = 0; i < componentCount; ++i) {
               // Starting at index 0 compares the first component with itself, which never
               // differs; the first later component with another depth or sign stops the loop.
               if ((depth & 4294967295L) != ((trackers[i].getPrecision() & 4294967295L) - 1L & 4294967295L & 4294967295L)
                     || (trackers[i].getSign() & 4294967295L) != (trackers[0].getSign() & 4294967295L)) {
                  writer.dataOffset = 255L;
                  break;
               }
            }

            // flags, offsetX and offsetY get fixed values here and are not derived from the
            // SizeSegment.
            writer.flags = 7L;
            writer.offsetX = 0L;
            writer.offsetY = 0L;
            TileSegment[] tileSegments = writer.getTiles();

            for(int i = 0; i < componentCount; ++i) {
               tileSegments[i] = new TileSegment();
               // Same encoding for every component, each with its own sign bit.
               tileSegments[i].setBitDepth(((trackers[i].getPrecision() & 4294967295L) - 1L & 4294967295L) + ((trackers[i].getSign() & 4294967295L) << 7 & 4294967295L) & 4294967295L);
            }

            // A nonzero profile length selects colorMode 2 with colorSpaceCode 0; otherwise
            // colorMode is 1 and color spaces 1, 2 and 3 map to codes 16, 17 and 18. Any other
            // color space leaves colorSpaceCode at its previous value, 0 for a writer fresh from
            // create.
            if ((sizeSegment.getProfileLength() & 4294967295L) > 0L) {
               writer.colorMode = 2L;
               writer.colorSpaceCode = 0L;
            } else {
               writer.colorMode = 1L;
               if (sizeSegment.getColorSpace() == 1) {
                  writer.colorSpaceCode = 16L;
               } else if (sizeSegment.getColorSpace() == 2) {
                  writer.colorSpaceCode = 17L;
               } else if (sizeSegment.getColorSpace() == 3) {
                  writer.colorSpaceCode = 18L;
               }
            }

            writer.aux1 = 0L;
            writer.aux2 = 0L;
            // Kept for writeJp2Header, which checks isClosed to decide on the palette box.
            writer.codestream = codestream;
         }
      }
   }

   /**
    * Returns false without writing when writer or sizeSegment is null; otherwise the boxes go to
    * the stream before CodestreamCoder.startCompress writes anything, so the codestream follows
    * the reserved eight bytes.
    */
   public static boolean startCompress(Jp2Writer writer, SizeSegment sizeSegment, Stream2 stream, MemoryManager memoryManager) {
      if (writer != null && sizeSegment != null) {
         writeHeader(writer, stream);
         CodestreamCoder.startCompress(writer.info, sizeSegment, stream, memoryManager);
         return true;
      } else {
         return false;
      }
   }

   /**
    * The coder must finish first, because the codestream box length depends on the stream position
    * where the codestream ends.
    */
   public static void endCompress(Jp2Writer writer, Stream2 stream) {
      CodestreamCoder.endCompress(writer.info, stream);
      writeCodestreamHeader(writer, stream);
   }

   /**
    * The call order is the byte order of the file: signature, file type, JP2 header, then the
    * reserved codestream header; reordering the calls reorders the boxes.
    */
   private static void writeHeader(Jp2Writer writer, Stream2 stream) {
      if (writer != null) {
         writeSignature(stream);
         writeFileType(writer, stream);
         writeJp2Header(writer, stream);
         reserveCodestreamHeader(writer, stream);
      }
   }

   private static void writeFileType(Jp2Writer writer, Stream2 stream) {
      // Four 4-byte fields (length, type, brand, minor version) plus 4 bytes per compatibility
      // entry; one entry gives 20.
      long length = 16L + (4L * (writer.compatibilityCount & 4294967295L) & 4294967295L) & 4294967295L;
      BoxStream boxStream = new BoxStream(Streams.getDefault(), stream, false);

      try {
         boxStream.writeUInt32(length);
         boxStream.writeInt32(1718909296);
         boxStream.writeUInt32(writer.brand);
         boxStream.writeUInt32(writer.minorVersion);

         for(int i = 0; i < (writer.compatibilityCount & 4294967295L); ++i) {
            boxStream.writeUInt32(writer.compatibilityList[i]);
         }
      } finally {
         // Disposed in finally so the BoxStream is released even when a write throws.
         boxStream.dispose();
      }
   }

   private static void writeJp2Header(Jp2Writer writer, Stream2 stream) {
      // A component box is added only when components differ in bit depth or sign (dataOffset
      // 255). A palette box goes in the last slot when the codestream reports closed.
      int boxCount = (writer.dataOffset & 4294967295L) == 255L ? 3 : 2;
      if (writer.codestream.isClosed()) {
         ++boxCount;
      }

      BoxWriter[] boxes = new BoxWriter[boxCount];
      if ((writer.dataOffset & 4294967295L) == 255L) {
         boxes[0] = new HeaderBox(writer);
         boxes[1] = new ComponentBox(writer);
         boxes[2] = new ColorBox(writer);
      } else {
         boxes[0] = new HeaderBox(writer);
         boxes[1] = new ColorBox(writer);
      }

      if (writer.codestream.isClosed()) {
         // The last slot follows the color box in either layout: index 2 with two base boxes,
         // index 3 with three.
         boxes[boxCount - 1] = new PaletteBox(writer);
      }

      // Starts at 8 for this box's own length and type fields, then adds each child's length; a
      // header box of length a and a color box of length b give 8 + a + b.
      long length = 8L;
      BoxStream boxStream = new BoxStream(Streams.getDefault(), stream, false);

      try {
         for(int i = 0; i < boxCount; ++i) {
            length = (length & 4294967295L) + (boxes[i].getLength() & 4294967295L) & 4294967295L;
         }

         // The total is written before the children, so each getLength must match what that box's
         // write emits.
         boxStream.writeUInt32(length);
         boxStream.writeInt32(1785737832);

         for(int i = 0; i < boxCount; ++i) {
            boxes[i].write(boxStream);
         }
      } finally {
         boxStream.dispose();
      }
   }

   // Goes back to the reserved jp2c header, writes it, then returns to the end of the stream.
   private static void writeCodestreamHeader(Jp2Writer writer, Stream2 stream) {
      long position = stream.getPosition();
      stream.seek(writer.codestreamOffset, 0);
      BoxStream boxStream = new BoxStream(Streams.getDefault(), stream, false);

      try {
         // The length runs from the reserved header to the current end, covering the eight header
         // bytes and the codestream; offset 100 and end 5100 give 5000.
         boxStream.writeUInt32(position - writer.codestreamOffset & 4294967295L);
         boxStream.writeInt32(1785737827);
      } finally {
         boxStream.dispose();
      }

      stream.seek(position, 0);
   }

   // Leaves room for the jp2c box header, which is only known after the codestream is written.
   private static void reserveCodestreamHeader(Jp2Writer writer, Stream2 stream) {
      // Java zero-fills the array, so the reserved bytes stay zero until writeCodestreamHeader
      // overwrites them.
      byte[] placeholder = new byte[8];
      writer.codestreamOffset = stream.getPosition();
      stream.write(placeholder, 0, placeholder.length);
   }

   // Signature box: length 12, type 'jP  ', content 0x0D0A870A.
   private static void writeSignature(Stream2 stream) {
      BoxStream boxStream = new BoxStream(Streams.getDefault(), stream, false);

      try {
         boxStream.writeInt32(12);
         boxStream.writeInt32(1783636000);
         boxStream.writeInt32(218793738);
      } finally {
         boxStream.dispose();
      }
   }
}
