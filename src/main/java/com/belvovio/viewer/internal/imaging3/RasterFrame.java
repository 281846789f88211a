/*
 * Describes one raster buffer over a byte array wrapped in a MemoryTarget: its width, height,
 * stride, bit depth and channel count. Two static helpers size a padded row and find the unused
 * bytes left in it. readPixels reads one pixel's bytes after checking its coordinates.
 */
package com.belvovio.viewer.internal.imaging3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MemoryTarget;
import com.belvovio.viewer.internal.drawing10.ImageWriter2;
import com.belvovio.viewer.internal.ported.platform.system.base.handles.Handle;

public final class RasterFrame {
   private MemoryTarget buffer;
   private int height;
   private int width;
   private int stride;
   private int bitDepth;
   private int channels;

   public RasterFrame() {
   }

   public RasterFrame(int width, int height, int bitDepth, int stride, int channels, byte[] data) {
      this.height = height;
      this.width = width;
      this.stride = stride;
      this.bitDepth = bitDepth;
      this.channels = channels;
      // The array is wrapped through Handle.of. readPixels later reads it back as a byte array
      // through getHandle().getTarget().
      this.buffer = new MemoryTarget(Handle.of(data));
   }

   public int getHeight() {
      return this.height;
   }

   public int getWidth() {
      return this.width;
   }

   public int getBitDepth() {
      return this.bitDepth;
   }

   public MemoryTarget getBuffer() {
      return this.buffer;
   }

   public void setBuffer(MemoryTarget buffer) {
      this.buffer = buffer;
   }

   // Bytes per row, padded to a 4-byte boundary.
   public static int computeRowSize(int pixelCount, int bitsPerPixel) {
      // Example: 10 pixels at 24 bits make 240 bits. 240 / 32 * 4 = 28, plus 4 for the 16 leftover
      // bits, gives 32. The product pixelCount * bitsPerPixel is int arithmetic and must fit in an
      // int.
      return pixelCount * bitsPerPixel / 32 * 4 + (pixelCount * bitsPerPixel % 32 > 0 ? 4 : 0);
   }

   // Bytes of a row of the given size left over after the given number of pixels.
   public static int computeOffset(int pixelCount, int bitsPerPixel, int rowSize) {
      // Below 8 bits several pixels share a byte, so the used byte count rounds up: 10 pixels at 4
      // bits use 5 bytes and leave 3 of an 8-byte row. At 8 bits or more each pixel takes
      // bitsPerPixel / 8 bytes, so 10 pixels at 24 bits in a 32-byte row leave 2.
      if (bitsPerPixel < 8) {
         int pixelsPerByte = 8 / bitsPerPixel;
         int usedBytes = pixelCount / pixelsPerByte + (pixelCount % pixelsPerByte == 0 ? 0 : 1);
         return rowSize - usedBytes;
      } else {
         return rowSize - pixelCount * (bitsPerPixel >> 3);
      }
   }

   public int getStride() {
      return this.stride;
   }

   public void copyTo(RasterFrame target) {
      target.height = this.height;
      target.width = this.width;
      target.bitDepth = this.bitDepth;
      target.channels = this.channels;
      target.stride = this.stride;
      // The target gets a new MemoryTarget around this buffer's handle, so no byte data is copied
      // here and both frames refer to the same handle.
      target.buffer = new MemoryTarget(this.getBuffer().getHandle());
   }

   public void readPixels(int x, int y, int[] pixel) {
      // Both coordinates must lie inside the frame; otherwise this throws
      // ArrayIndexOutOfBoundsException.
      if (x >= 0 && x <= this.width - 1 && y >= 0 && y <= this.height - 1) {
         int bytesPerPixel = ImageWriter2.getBitsPerPixel(this.bitDepth) >> 3;
         // A bit depth under 8 bits per pixel gives 0 bytes, which leaves pixel untouched.
         if (bytesPerPixel != 0) {
            int rowStride = this.stride;
            byte[] data = (byte[])this.buffer.getHandle().getTarget();
            // Example: x = 2 and y = 1 at 3 bytes per pixel with stride 32 start at byte 38. pixel
            // needs room for bytesPerPixel values. Each byte is sign-extended, so stored values
            // above 127 arrive negative.
            int offset = x * bytesPerPixel + y * rowStride;

            for(int index = 0; index < bytesPerPixel; ++index) {
               pixel[index] = data[offset++];
            }
         }
      } else {
         throw new ArrayIndexOutOfBoundsException("x or y out of locked area");
      }
   }
}
