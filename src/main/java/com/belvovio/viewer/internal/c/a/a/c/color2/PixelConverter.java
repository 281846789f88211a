/*
 * Converts a rectangle of packed pixel bytes from one pixel format to another, with subclasses
 * supplying the per-row work in writeRows. initialize must run first. It stores the geometry,
 * formats, maps and callbacks in public fields, derives bit and byte positions for the source
 * bounds, checks both line sizes, then calls the setUp hook. convert and convertPlanar clip the
 * requested area to sourceBounds, find the first input byte and the output bytes per row through
 * bytesPerRow, and then call writeRows. Planar input is first interleaved by writePlanarRows.
 * buildIndexedBytes and expandMap prepare lookup maps for subclasses.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.base.core.common.errors.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpBaseException;
import com.belvovio.viewer.internal.imaging.color.ColorPalette2;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.render.callbacks.BlockTransformer;
import com.belvovio.viewer.internal.render.callbacks.ImageBlockWriter;
import com.belvovio.viewer.internal.render.callbacks.PathShape;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

public abstract class PixelConverter {
   /**
    * Set only as the last step of initialize, after both size checks and setUp succeed. The
    * conversion methods throw until then.
    */
   private boolean initialized;
   public int width;
   public int height;
   public PixelFormat2 sourceSampleModel;
   public int sourceBitsPerPixel;
   public int sourceRowBits;
   public int firstSourceByte;
   public int lastSourceByteIndex;
   public int lastSourceBit;
   /**
    * Last byte of the bounds' right edge, measured in destination bits. Only bytesPerRow reads it,
    * to decide whether to keep a row's final byte.
    */
   private int lastDestinationByte;
   public int lastSourceByte;
   public int lineSize;
   public PixelFormat2 destinationSampleModel;
   public int destinationBitsPerPixel;
   public int destinationLineSize;
   public int pixelsPerByte;
   public PathShape sourceMap;
   public PathShape destinationMap;
   public int destinationLevels;
   public BlockTransformer indexedConverter;
   public ImageBlockWriter blockWriter;
   public int transparency;
   protected Object userData;
   /**
    * Filled from initialize's bounds argument. Every requested area is clipped to it.
    */
   public Rectangle2 sourceBounds = new Rectangle2();

   /**
    * Any line-size failure throws ArgumentOutOfRangeException2 before the maps and callbacks are
    * stored or setUp runs, so the converter stays uninitialized.
    */
   public final void initialize(int width, int height, int lineSize, PathShape sourceMap, PixelFormat2 destinationSampleModel, Rectangle2 bounds, PathShape destinationMap, PixelFormat2 sourceSampleModel, int destinationLineSize, int destinationLevels, BlockTransformer indexedConverter, ImageBlockWriter blockWriter, int transparency, Object userData) {
      this.width = width;
      this.height = height;
      this.lineSize = lineSize;
      this.destinationSampleModel = destinationSampleModel;
      bounds.copyTo(this.sourceBounds);
      this.destinationLineSize = destinationLineSize;
      this.sourceSampleModel = sourceSampleModel;
      this.sourceBitsPerPixel = sourceSampleModel.getBitsPerPixel();
      // With left 3, right 10 and 4-bit source pixels: sourceRowBits is 12, lastSourceBit is 39,
      // the bytes run from 1 to 4, and destinationLineSize must be at least 4.
      this.sourceRowBits = this.sourceBounds.getLeft() * this.sourceBitsPerPixel;
      this.lastSourceBit = this.sourceBounds.getRight() * this.sourceBitsPerPixel - 1;
      this.firstSourceByte = this.sourceRowBits / 8;
      this.lastSourceByte = this.lastSourceBit / 8;
      int requiredDestinationLineSize = this.lastSourceByte - this.firstSourceByte + 1;
      this.userData = userData;
      if (destinationLineSize < requiredDestinationLineSize) {
         throw new ArgumentOutOfRangeException2("destinationLineSize", StringUtils.concat(new String[]{"Expected at least ", Int32Utils.toInt32String(requiredDestinationLineSize), " bytes for the line size, otherwise the destination data does not fit."}));
      } else {
         this.destinationBitsPerPixel = destinationSampleModel.getBitsPerPixel();
         // Width times destination bits, rounded up to whole bytes. For example, 10 pixels at 1
         // bit need (10 + 7) / 8 = 2 bytes.
         int requiredLineSize = (this.destinationBitsPerPixel * this.width + 7) / 8;
         if (lineSize < requiredLineSize) {
            throw new ArgumentOutOfRangeException2("lineSize", StringUtils.concat(new String[]{"Expected at least ", Int32Utils.toInt32String(requiredLineSize), " bytes for the line size, otherwise the source data does not fit."}));
         } else {
            // Byte holding the last bit of a full row of width source pixels. bytesPerRow compares
            // against it to detect requests that span a whole row.
            this.lastSourceByteIndex = (width * this.sourceBitsPerPixel - 1) / 8;
            this.lastDestinationByte = (this.sourceBounds.getRight() * this.destinationBitsPerPixel - 1) / 8;
            // This is integer division: 8-bit pixels give 1, 2-bit pixels give 4, and any pixel
            // wider than 8 bits gives 0.
            this.pixelsPerByte = 8 / this.sourceBitsPerPixel;
            this.sourceMap = sourceMap;
            this.destinationMap = destinationMap;
            this.destinationLevels = destinationLevels;
            this.blockWriter = blockWriter;
            this.transparency = transparency;
            this.indexedConverter = indexedConverter;
            // setUp runs after every field is assigned, so subclasses can read them there. If
            // setUp throws, initialized stays false.
            this.setUp();
            this.initialized = true;
         }
      }
   }

   /**
    * Returns the number of output bytes written. An area that does not overlap sourceBounds
    * returns 0 and writes nothing.
    */
   public final int convert(Rectangle2 area, byte[] data, int dataOffset, byte[] outputData, int outputDataOffset) {
      if (!this.initialized) {
         throw new XmpBaseException("The color converter is not initialized.");
      } else if (data == null) {
         throw new ArgumentNullException2("data");
      } else if (data.length - dataOffset > 0 && data.length - dataOffset <= data.length) {
         if (outputData == null) {
            throw new ArgumentNullException2("outputData");
         } else if (outputData.length - outputDataOffset >= 0 && outputData.length - outputDataOffset <= outputData.length) {
            int outputSize = 0;
            // Clipping to sourceBounds can leave a zero or negative width or height, and that case
            // skips all writing.
            Rectangle2 region = Rectangle2.intersect(this.sourceBounds.copy(), area.copy()).copy();
            int regionWidth = region.getWidth();
            int regionHeight = region.getHeight();
            int regionLeft = region.getLeft();
            int areaLeft = area.getLeft();
            if (regionWidth > 0 && regionHeight > 0) {
               // Input offset = rows skipped × lineSize + bytes between the area's left edge and
               // the clipped left edge. With area (2,1), region (5,3), 4-bit pixels and lineSize
               // 20: startBit is 20, the row part is 40, the column part is 20/8 - 8/8 = 1, giving
               // 41.
               int startBit = regionLeft * this.destinationBitsPerPixel;
               int rowOffset = (region.getTop() - area.getTop()) * this.lineSize;
               int relativeOffset = rowOffset + (startBit / 8 - areaLeft * this.destinationBitsPerPixel / 8);
               int sourceOffset = relativeOffset + dataOffset;
               int rowBytes = this.bytesPerRow(startBit, regionWidth, regionHeight);
               outputSize = rowBytes * regionHeight;
               int outputOffset;
               // The whole output size is checked against the free bytes before writeRows is
               // called.
               if (outputData.length - outputDataOffset < outputSize) {
                  String message = StringUtils.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes", new Object[]{outputSize, outputData.length - outputDataOffset});
                  throw new ArgumentOutOfRangeException2("outputData", message);
               }

               outputOffset = outputDataOffset;
               this.writeRows(data, sourceOffset, startBit, regionWidth, regionHeight, outputData, outputOffset, rowBytes);
            }

            return outputSize;
         } else {
            throw new ArgumentOutOfRangeException2("outputDataOffset", "Incorrect output data offset.");
         }
      } else {
         throw new ArgumentOutOfRangeException2("dataOffset", "Incorrect data offset.");
      }
   }

   /**
    * Same validation, clipping and offset maths as convert, but data holds one array per channel.
    * The rows go to writePlanarRows along with a copy of the clipped region and the plane stride.
    */
   public final int convertPlanar(Rectangle2 area, byte[][] data, int dataOffset, byte[] outputData, int outputDataOffset, int planeLineSize) {
      if (!this.initialized) {
         throw new XmpBaseException("The color converter is not initialized.");
      } else if (data == null) {
         throw new ArgumentNullException2("data");
      } else if (data.length - dataOffset > 0 && data.length - dataOffset <= data.length) {
         if (outputData == null) {
            throw new ArgumentNullException2("outputData");
         } else if (outputData.length - outputDataOffset >= 0 && outputData.length - outputDataOffset <= outputData.length) {
            int outputSize = 0;
            Rectangle2 region = Rectangle2.intersect(this.sourceBounds.copy(), area.copy()).copy();
            int regionWidth = region.getWidth();
            int regionHeight = region.getHeight();
            int regionLeft = region.getLeft();
            int areaLeft = area.getLeft();
            if (regionWidth > 0 && regionHeight > 0) {
               int startBit = regionLeft * this.destinationBitsPerPixel;
               int rowOffset = (region.getTop() - area.getTop()) * this.lineSize;
               int relativeOffset = rowOffset + (startBit / 8 - areaLeft * this.destinationBitsPerPixel / 8);
               int sourceOffset = relativeOffset + dataOffset;
               int rowBytes = this.bytesPerRow(startBit, regionWidth, regionHeight);
               outputSize = rowBytes * regionHeight;
               Rectangle2 regionCopy = region.copy();
               int outputOffset = outputDataOffset;
               int planeStride = planeLineSize;
               this.writePlanarRows(regionCopy, data, sourceOffset, startBit, regionWidth, regionHeight, outputData, outputOffset, rowBytes, planeStride);
            }

            return outputSize;
         } else {
            throw new ArgumentOutOfRangeException2("outputDataOffset", "Incorrect output data offset.");
         }
      } else {
         throw new ArgumentOutOfRangeException2("dataOffset", "Incorrect data offset.");
      }
   }

   protected abstract void writeRows(byte[] data, int dataOffset, int startBit, int pixelCount, int rowCount, byte[] outputData, int outputOffset, int rowBytes);

   // Interleaves the channel planes into one buffer, then converts it like packed data.
   protected void writePlanarRows(Rectangle2 region, byte[][] planes, int offset, int startBit, int pixelCount, int rowCount, byte[] outputData, int outputOffset, int rowBytes, int planeLineSize) {
      int channelCount = this.destinationSampleModel.getChannelsCount();
      // The buffer reserves offset leading bytes, so the same offset and lineSize locate rows in
      // it as in packed data. The leading bytes stay zero.
      byte[] interleaved = new byte[offset + this.lineSize * rowCount];
      // Plane rows are addressed by the region's top edge times planeLineSize, added to offset.
      int planeIndex = offset + region.getTop() * planeLineSize;
      int interleavedIndex = offset;

      for(int row = 0; row < rowCount; ++row) {
         int target = interleavedIndex;

         // Copies one byte per channel for each pixel, in channel order, giving
         // channel-interleaved pixels.
         for(int pixel = 0; pixel < pixelCount; ++pixel) {
            for(int channel = 0; channel < channelCount; ++channel) {
               interleaved[target++] = planes[channel][planeIndex + pixel];
            }
         }

         // The planes and the interleaved buffer each advance by their own row stride.
         planeIndex += planeLineSize;
         interleavedIndex += this.lineSize;
      }

      this.writeRows(interleaved, offset, startBit, pixelCount, rowCount, outputData, outputOffset, rowBytes);
   }

   protected void setUp() {
   }

   /**
    * Fills a map of count bytes through indexedConverter.convertMap. Each value is then read as
    * unsigned 0–255 and must be below entryCount; otherwise the method throws with the offending
    * index.
    */
   protected final byte[] buildIndexedBytes(BlockTransformer indexedConverter, PixelFormat2 sourceFormat, PixelFormat2 destinationFormat, int count, int entryCount) {
      byte[] map = new byte[count];
      if (indexedConverter == null) {
         throw new ArgumentNullException2("indexedConverter");
      } else {
         indexedConverter.convertMap(map, sourceFormat, destinationFormat);

         for(int index = 0; index < count; ++index) {
            int value = map[index] & 255;
            if (value >= entryCount) {
               throw new ArgumentOutOfRangeException2("indexedConverter", StringUtils.concat(new String[]{"The converted value at map index ", Int32Utils.toInt32String(index), " is not valid since it goes out of destination entries range."}));
            }
         }

         return map;
      }
   }

   /**
    * Returns map unchanged when it already has enough entries. Otherwise its entries are copied
    * into a new, larger zero-filled array wrapped in ColorPalette2.
    */
   protected static PathShape expandMap(PathShape map, int bitsPerPixel) {
      // The entry count is 2^bitsPerPixel passed through CharFactory.limit with 14. If that gives
      // 16 for a 10-entry map, entries 10 to 15 of the result are 0.
      int requiredCount = CharFactory.limit(DoubleMath.power(2.0, bitsPerPixel), 14);
      PathShape result = map;
      if (map.getCount() < requiredCount) {
         int[] entries = map.getTypes();
         int[] expanded = new int[requiredCount];
         System.arraycopy(entries, 0, expanded, 0, entries.length);
         result = new ColorPalette2(expanded);
      }

      return result;
   }

   // Number of output bytes each row takes for the given start bit and pixel count.
   protected final int bytesPerRow(int startBit, int pixelCount, int rowCount) {
      // Turns startBit from destination bits back into a pixel index, then into source bits. For
      // startBit 20 with 4-bit destination and 8-bit source pixels, that is pixel 5 and bit 40, so
      // the first byte is 5.
      int firstBit = startBit / this.destinationBitsPerPixel * this.sourceBitsPerPixel;
      int firstByte = firstBit / 8;
      int lastByte = (firstBit + pixelCount * this.sourceBitsPerPixel - 1) / 8;
      int byteCount = lastByte - firstByte + 1;
      int ratio;
      int lastInputByte;
      // A request covering a full row, from byte 0 to lastSourceByteIndex, over more than one row
      // uses the whole destinationLineSize, padding included.
      if (firstByte == 0 && lastByte == this.lastSourceByteIndex && rowCount > 1) {
         byteCount = this.destinationLineSize;
      } else {
         // Trimming is considered only when destination pixels are wider than source pixels, at
         // least twice as wide.
         ratio = this.destinationBitsPerPixel / this.sourceBitsPerPixel;
         if (ratio > 1) {
            trimLastByte: {
               lastInputByte = (startBit + pixelCount * this.destinationBitsPerPixel - 1) / 8;
               // The final byte is dropped unless the last input byte closes a group of ratio
               // bytes, is the last destination byte of the bounds, or the row would keep fewer
               // bytes than its pixels need.
               if (lastInputByte % ratio >= ratio - 1) {
                  break trimLastByte;
               }

               if (lastInputByte == this.lastDestinationByte
                     || byteCount <= (pixelCount * this.sourceBitsPerPixel + 7) / 8) {
                  break trimLastByte;
               }

               // Example with 4-bit source, 8-bit destination, startBit 8 and 2 pixels: byteCount
               // is 2, lastInputByte is 2, and 2 % 2 is below 1. If the bounds end further right,
               // 2 exceeds the 1 byte the pixels need, so one byte is dropped.
               --byteCount;
            }
         }
      }

      return byteCount;
   }
}
