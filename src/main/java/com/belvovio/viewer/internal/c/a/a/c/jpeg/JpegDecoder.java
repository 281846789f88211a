/*
 * Decodes a marker-delimited lossless JPEG stream into one byte plane per component, starting at
 * the start-of-image marker. skipToScan walks the segments before the first scan, and
 * readFrameHeader and readExtensionSegment fill the shared ComponentInfo. decodeImage then reads
 * the scan header and runs a LosslessDecoder either once per component, with a scan header before
 * each, or once for all components, depending on the transform mode. After each scan the stream is
 * stepped back by the entropy decoder's remaining byte count, so the next marker is read from the
 * right place.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpBaseException;
import com.belvovio.viewer.internal.c.a.a.c.jpeg3.JpegMarker;
import com.belvovio.viewer.internal.c.a.a.c.jpeg3.MathUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.components.graphics.imaging.codecs.errors.UnsupportedModeException;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;

public class JpegDecoder {
   private ComponentInfo header;
   /**
    * An empty region means the whole image; decodeImage replaces it with the frame size.
    */
   private Rectangle2 region = new Rectangle2();

   public JpegDecoder() {
      this.header = new ComponentInfo();
   }

   public final ComponentInfo getHeader() {
      return this.header;
   }

   public final Rectangle2 getRegion() {
      return this.region;
   }

   public final void copyRegionTo(Rectangle2 value) {
      value.copyFrom(this.region);
   }

   public final byte[][] decodeImage(StreamWrapper stream) {
      this.skipToScan(stream);
      if (this.region.isEmpty()) {
         this.region = new Rectangle2(0, 0, this.header.getWidth(), this.header.getHeight());
      }

      byte[][] buffers = new byte[this.header.getComponentCount()][];
      // Passing true skips the marker check, because skipToScan has already consumed the scan
      // marker.
      this.readScanHeader(true, stream);
      // Both values are used below as divisors for the plane sizes, so a zero in their low byte is
      // rejected as corrupt data.
      if ((this.header.getPredictor() & 255) == 0 || (this.header.getPointTransform() & 255) == 0) {
         throw new XmpBaseException("InvalidCompressedData");
      }
      // Mode 0 holds one scan per component, each with its own scan header and entropy decoder;
      // other modes decode every plane from a single scan.
      if (this.header.getTransformMode() == 0) {
         int blockX = 0;

         while (true) {
            if (blockX >= this.header.getComponentCount()) {
               break;
            }

            // Samples per row, rounded up: e.g. a region width of 101, a sampling value of 1 and a
            // predictor value of 2 give 51.
            int blockPixels = MathUtils.ceilDiv(this.region.getWidth() * (this.header.getHorizontalSamples()[blockX] & 255), this.header.getPredictor() & 255);
            int blocks = MathUtils.ceilDiv(this.region.getHeight() * (this.header.getVerticalSamples()[blockX] & 255), this.header.getPointTransform() & 255);
            // Bytes per sample, rounding the value up to whole bytes, e.g. 12 gives 2.
            int blocksHor = (this.header.getHorizontalFactor() + 7) / 8;
            buffers[blockX] = new byte[planeSize(blockPixels, blocks, blocksHor)];
            EntropyDecoder entropy = new EntropyDecoder(stream);
            LosslessDecoder decoder = createDecoder(this.header, this.header.getScan(), entropy);
            BlockAccessor block = SegmentBase.createBlock(blockX, buffers[blockX], 0, this.header, blockPixels);
            decoder.decodeBlock(blockX, block, this.region.getBounds());
            // Step back by the entropy decoder's remaining byte count so the next read starts
            // right after the scan data.
            stream.seek(stream.getPosition() - entropy.getBytesRemaining());
            if (blockX < this.header.getComponentCount() - 1) {
               this.readScanHeader(false, stream);
            }

            ++blockX;
         }
      } else {
         BlockAccessor[] blocks = new BlockAccessor[this.header.getComponentCount()];

         for (int i = 0; i < this.header.getComponentCount(); ++i) {
            int blockPixels = MathUtils.ceilDiv(this.region.getWidth() * (this.header.getHorizontalSamples()[i] & 255), this.header.getPredictor() & 255);
            int blockRows = MathUtils.ceilDiv(this.region.getHeight() * (this.header.getVerticalSamples()[i] & 255), this.header.getPointTransform() & 255);
            int blocksHor = (this.header.getHorizontalFactor() + 7) / 8;
            buffers[i] = new byte[planeSize(blockPixels, blockRows, blocksHor)];
            blocks[i] = SegmentBase.createBlock(i, buffers[i], 0, this.header, blockPixels);
         }

         EntropyDecoder entropy = new EntropyDecoder(stream);
         ConnectionFilter decoder = createDecoder(this.header, this.header.getScan(), entropy);
         // Mode 1 decodes the planes interleaved, mode 2 sequentially; any other nonzero mode is
         // rejected.
         switch (this.header.getTransformMode()) {
            case 1:
               decoder.decodeInterleaved(blocks, this.region.getBounds());
               break;
            case 2:
               decoder.decodeSequential(blocks, this.region.getBounds());
               break;
            default:
               throw new UnsupportedModeException();
         }

         stream.seek(stream.getPosition() - entropy.getBytesRemaining());
      }

      return buffers;
   }

   public final void skipToScan(StreamWrapper stream) {
      // The stream must begin with the start-of-image marker (0xD8).
      if (this.readMarker(stream) != -40) {
         throw new XmpBaseException("Invalid compressed data");
      } else {
         while (true) {
            byte marker = this.readMarker(stream);
            // Stop at the start-of-scan marker (0xDA).
            if (marker == -38) {
               return;
            }

            // The length field counts its own two bytes, so the bytes left to skip are the length
            // minus what skipSegment consumed minus 2. For example, a three-component frame header
            // reads 15 bytes, so a length of 17 leaves 0 to skip.
            int segmentLength = readUnsignedShort(stream);
            int skipped = this.skipSegment(marker, stream);
            int toSkip = segmentLength - (skipped + 2);
            // A segment shorter than the bytes its parser read is treated as corrupt data.
            if (toSkip < 0) {
               throw new XmpBaseException("InvalidCompressedData");
            }

            stream.seek(toSkip, 1);
         }
      }
   }

   /**
    * When startSequence is false, the 0xFF 0xDA marker bytes are read and checked first; when it
    * is true they are assumed to be consumed already.
    */
   public final void readScanHeader(boolean startSequence, StreamWrapper stream) {
      if (!startSequence) {
         if (stream.readByte() != 255) {
            throw new XmpBaseException("Missing JPEG SOS marker");
         }

         if (stream.readByte() != 218) {
            throw new XmpBaseException("Missing JPEG SOS marker");
         }
      }

      readUnsignedShort(stream);
      int componentCount = stream.readByte();
      // A scan must cover either one component or all of them.
      if (componentCount != 1 && componentCount != this.header.getComponentCount()) {
         throw new XmpBaseException("Parameter value not supported");
      } else {
         int i = 0;

         while (true) {
            if (i >= componentCount) {
               this.header.setQuantTableIndex(stream.readByte());
               this.header.setTransformMode(stream.readByte());
               // The byte after the transform mode must be zero.
               if (stream.readByte() != 0) {
                  throw new XmpBaseException("InvalidCompressedData");
               } else {
                  // With no value set yet, it is derived as region width times scans per line
                  // times bytes per sample. For example, width 100 in a nonzero mode with 3
                  // components and a horizontal factor of 8 gives 100 × 3 × 1 = 300.
                  if (this.header.getVerticalFactor() == 0) {
                     int componentPixels = this.region.getWidth();
                     int componentScans = this.header.getTransformMode() == 0 ? 1 : this.header.getComponentCount();
                     int bytesPerComponent = (this.header.getHorizontalFactor() + 7) / 8;
                     this.header.setVerticalFactor(componentPixels * componentScans * bytesPerComponent);
                  }

                  return;
               }
            }

            stream.readByte();
            stream.readByte();
            ++i;
         }
      }
   }

   /**
    * Builds the lossless decoder around the operation ConnectionFilter.create picks for this
    * header and attaches the header's current filter parameters.
    */
   private static LosslessDecoder createDecoder(ComponentInfo header, FilterState scan, BlockSink blocks) {
      AbstractDecoder operation = ConnectionFilter.create(header);
      LosslessDecoder decoder = new LosslessDecoder(operation, header, blocks);
      decoder.setFilterState(scan);
      return decoder;
   }

   /**
    * Rejects negative sizes and products that overflow int as corrupt data, e.g. 50000 × 50000 × 1
    * overflows.
    */
   private static int planeSize(int blockPixels, int blockRows, int bytesPerSample) {
      if (blockPixels < 0 || blockRows < 0 || bytesPerSample < 0) {
         throw new XmpBaseException("InvalidCompressedData");
      }

      try {
         return Math.multiplyExact(Math.multiplyExact(blockPixels, blockRows), bytesPerSample);
      } catch (ArithmeticException e) {
         throw new XmpBaseException("InvalidCompressedData");
      }
   }

   /**
    * Big-endian: bytes 1 then 44 give 300.
    */
   private static int readUnsignedShort(StreamWrapper stream) {
      return stream.readByte() << 8 | stream.readByte();
   }

   /**
    * Requires a 0xFF byte, skips any further 0xFF fill bytes and returns the next byte. A byte not
    * defined in JpegMarker comes back as 1, which skipSegment then reports as unsupported.
    */
   private byte readMarker(StreamWrapper stream) {
      if (stream.readByte() != 255) {
         throw new XmpBaseException("Expected JPEG Marker start byte 0xFF ");
      } else {
         int marker;
         do {
            marker = stream.readByte();
         } while(marker == 255);

         return (byte)(EnumBase.hasValue(CharFactory.getType(JpegMarker.class), (byte)marker) ? marker : 1);
      }
   }

   /**
    * Returns how many payload bytes were consumed after the length field. Markers -30 (0xE2) and
    * -18 (0xEE) consume none, so skipToScan skips their whole payload. -9 (0xF7) reads the frame
    * header and -8 (0xF8) the extension segment; any other marker is an error.
    */
   private int skipSegment(byte marker, StreamWrapper stream) {
      switch (marker) {
         case -30:
         case -18:
            return 0;
         case -9:
            return this.readFrameHeader(stream);
         case -8:
            return this.readExtensionSegment(stream);
         default:
            String message = StringUtils.concat(new Object[]{"Unknown/unsupported JPEG marker ", Integer.valueOf(marker & 255), " encountered."});
            throw new XmpBaseException(message);
      }
   }

   /**
    * Only type 1 is accepted: it creates a new FilterState from five big-endian 16-bit values and
    * returns 11, the type byte plus five two-byte fields.
    */
   private int readExtensionSegment(StreamWrapper stream) {
      int lseType = stream.readByte();
      switch (lseType) {
         case 1:
            this.header.setScan(new FilterState());
            this.header.getScan().setFirst(readUnsignedShort(stream));
            this.header.getScan().setSecond(readUnsignedShort(stream));
            this.header.getScan().setThird(readUnsignedShort(stream));
            this.header.getScan().setFourth(readUnsignedShort(stream));
            this.header.getScan().setFifth(readUnsignedShort(stream));
            return 11;
         default:
            String message = StringUtils.concat(new String[]{"Unknown/unsupported LSE type ", Int32Utils.toInt32String(lseType), " encountered. Only X'01' is supported."});
            throw new XmpBaseException(message);
      }
   }

   /**
    * Reads a one-byte value, the height, the width and the component count (6 bytes), then 3 bytes
    * per component. Of those, only the sampling byte is kept, split into its high and low nibbles,
    * e.g. 0x21 gives 2 and 1. computeScales runs after all factors are stored.
    */
   private int readFrameHeader(StreamWrapper stream) {
      this.header.setHorizontalFactor(stream.readByte());
      this.header.setHeight(readUnsignedShort(stream));
      this.header.setWidth(readUnsignedShort(stream));
      this.header.setComponentCount(stream.readByte());
      this.header.setHorizontalSamples(new byte[this.header.getComponentCount()]);
      this.header.setVerticalSamples(new byte[this.header.getComponentCount()]);

      for(int i = 0; i < this.header.getComponentCount(); ++i) {
         stream.readByte();
         int samplingFactors = stream.readByte();
         stream.readByte();
         this.header.getHorizontalSamples()[i] = (byte)(samplingFactors >> 4 & 15);
         this.header.getVerticalSamples()[i] = (byte)(samplingFactors & 15);
      }

      this.header.computeScales();
      return 6 + this.header.getComponentCount() * 3;
   }
}
