package com.belvovio.viewer.internal.imaging.internal.photoshop;

import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.JpegOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BufferUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ColorChannels;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.JpegImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

/**
 * Image thumbnail resource.
 */
public class ThumbnailResource extends ResourceBlock2 {
   /**
    * Size of the header written by writeHeader: six int fields and two short fields, at four and
    * two bytes each 6*4 + 2*2 = 28.
    */
   private static final int HEADER_SIZE = 28;

   private JpegOptions2 colorModel = new JpegOptions2();
   private int[] pixels;
   private int format;
   private int width;
   private int height;
   /**
    * These defaults are the only values beforeWrite accepts.
    */
   private short bitsPerPixel = 24;
   private short planes = 1;
   private byte[] cachedData;

   /**
    * Initializes a new instance of the ThumbnailResource class.
    */
   public ThumbnailResource() {
      this.setResourceId((short) 1036);
   }

   /**
    * Gets the color model of thumbnail that admits only JPEG color model.
    *
    * @return the color model.
    * @see JpegOptions2
    */
   public JpegOptions2 getColorModel() {
      return this.colorModel;
   }

   /**
    * Sets the color model of thumbnail that admits only JPEG color model.
    *
    * @param colorModel the color model.
    * @see JpegOptions2
    */
   public void setColorModel(JpegOptions2 colorModel) {
      this.colorModel = colorModel;
   }

   /**
    * Gets format of thumbnail.
    *
    * @return the thumbnail format.
    */
   public int getFormat() {
      return this.format;
   }

   /**
    * Sets format of thumbnail.
    *
    * @param format the thumbnail format.
    */
   public void setFormat(int format) {
      this.format = format;
   }

   /**
    * Gets width of thumbnail.
    *
    * @return the width of thumbnail.
    */
   public int getWidth() {
      return this.width;
   }

   /**
    * Sets width of thumbnail.
    *
    * @param width the width of thumbnail.
    */
   public void setWidth(int width) {
      this.width = width;
   }

   /**
    * Gets height of thumbnail.
    *
    * @return the height of thumbnail.
    */
   public int getHeight() {
      return this.height;
   }

   /**
    * Sets height of thumbnail.
    *
    * @param height the height of thumbnail.
    */
   public void setHeight(int height) {
      this.height = height;
   }

   /**
    * Gets required get row stride.
    *
    * @return the get row stride.
    */
   public int getRowStride() {
      // Bits per row are rounded up to a 32-bit boundary. For example, width 10 at 24 bpp gives
      // (240 + 31) / 32 = 8 words, so 32 bytes.
      return ((this.width * this.bitsPerPixel + 31) / 32) * 4;
   }

   /**
    * Gets required image size in bytes.
    *
    * @return the required image size.
    */
   public int getImageSize() {
      // Padded size of the raw bitmap. For example, 10 x 5 at 24 bpp with one plane gives 32 * 5 *
      // 1 = 160 bytes.
      return this.getRowStride() * this.height * this.planes;
   }

   /**
    * Gets required image get data length2 in bytes.
    *
    * @return the required image get data length2.
    */
   public int getDataLength2() {
      // Any non-zero format reports the JPEG length, which encodes the pixels again unless cached
      // mode holds the bytes.
      return this.format == 0 ? this.getImageSize() : this.encodeThumbnail().length;
   }

   /**
    * Gets number of bits per pixel in thumbnail. Should be 24.
    *
    * @return the number of bits per pixel in thumbnail.
    */
   public short getBitsPerPixel() {
      return this.bitsPerPixel;
   }

   /**
    * Sets number of bits per pixel in thumbnail. Should be 24.
    *
    * @param bitsPerPixel the number of bits per pixel in thumbnail.
    */
   public void setBitsPerPixel(short bitsPerPixel) {
      this.bitsPerPixel = bitsPerPixel;
   }

   /**
    * Gets number of planes in thumbnail.
    *
    * @return the number of planes in thumbnail.
    */
   public short getPlanes() {
      return this.planes;
   }

   /**
    * Sets number of planes in thumbnail.
    *
    * @param planes the number of planes in thumbnail.
    */
   public void setPlanes(short planes) {
      this.planes = planes;
   }

   /**
    * Gets image pixels. Should be ARGB32bpp.
    *
    * @return the image pixels.
    */
   public int[] getPixels() {
      return this.pixels;
   }

   /**
    * Sets image pixels. Should be ARGB32bpp.
    *
    * @param pixels the image pixels.
    */
   public void setPixels(int[] pixels) {
      this.pixels = pixels;
   }

   /**
    * Gets pixel colors.
    */
   public Color2[] getPixelColors() {
      return ColorChannels.toColors(this.pixels);
   }

   /**
    * Sets pixel colors.
    */
   public void setPixelColors(Color2[] pixelColors) {
      this.pixels = ColorChannels.toArgb(pixelColors);
   }

   /**
    * Gets resource content size.
    *
    * @return the resource content size.
    */
   @Override
   public int getContentSize() {
      // Raw content is three unpadded channel planes, so it counts width*height*3 rather than
      // getImageSize.
      int size = HEADER_SIZE;
      if (this.format == 1) {
         size += this.encodeThumbnail().length;
      } else {
         size += this.width * this.height * 3;
      }

      return size;
   }

   @Override
   public int getDataLength() {
      return 5;
   }

   @Override
   public void beforeWrite() {
      // Null pixels count as zero length, so a 0 x 0 thumbnail with no pixels passes this check.
      int len = this.pixels == null ? 0 : this.pixels.length;
      // 0 for empty data
      if (this.width * this.height != len) {
         throw new ImagingException("The multiplication of width and height properties should correspond to the thumbnail data size.", this);
      }

      // The header derives stride and size from planes and bitsPerPixel, while writeContent always
      // emits three 8-bit channels, so only these values are accepted.
      if (this.planes != 1) {
         throw new ImagingException("Only single plane is supported.", this);
      }

      if (this.bitsPerPixel != 24) {
         throw new ImagingException("Only 24 bits per pixel is supported.", this);
      }

   }

   /**
    * Writes the resource content into stream.
    *
    * @param stream Target stream.
    */
   @Override
   protected void writeContent(OffsetStream stream) {
      // Raw data is planar: all red bytes, then all green bytes, then all blue bytes.
      if (this.format == 0) {
         this.writeHeader(stream);
         int channelLength = this.width * this.height;
         int totalLength = channelLength * 3;
         ByteBuffer2 buffer2 = BufferUtils.createByteBuffer(totalLength);
         ByteBuffer2 buffer = buffer2;

         try {
            // The buffer holds everything, so one pass fills all three planes. For example, 4
            // pixels put red at 0-3, green at 4-7 and blue at 8-11.
            if (buffer.getLength() == totalLength) {
               int len = this.pixels.length;
               int len2 = len * 2;

               for (int i = 0; i < this.pixels.length; i++) {
                  int color = this.pixels[i];
                  byte r = (byte) ((color >> 16) & 0xFF);
                  byte g = (byte) ((color >> 8) & 0xFF);
                  byte b = (byte) (color & 0xFF);
                  buffer.setByte(i, r);
                  buffer.setByte(i + len, g);
                  buffer.setByte(i + len2, b);
               }

               buffer.writeTo(stream.getBaseStream());
            } else {
               // The buffer is smaller than the data, so each channel is streamed through it in
               // chunks. stop2 carries the fill level from one channel to the next, so green bytes
               // follow red bytes in the same buffer.
               int src = 0;
               int stop = this.pixels.length;
               int stop2 = 0;

               while (stop > 0) {
                  // Take as many pixels as remain, but no more than the free space in the buffer.
                  int count = MathUtils.min(stop, buffer.getLength() - stop2);
                  stop -= count;

                  while (count > 0) {
                     byte r = (byte) ((this.pixels[src++] >> 16) & 0xFF);
                     buffer.setByte(stop2++, r);
                     count--;
                  }

                  if (stop2 == buffer.getLength()) {
                     buffer.writeTo(stream.getBaseStream());
                     stop2 = 0;
                  }
               }

               src = 0;
               stop = this.pixels.length;

               while (stop > 0) {
                  int count = MathUtils.min(stop, buffer.getLength() - stop2);
                  stop -= count;

                  while (count > 0) {
                     byte g = (byte) ((this.pixels[src++] >> 8) & 0xFF);
                     buffer.setByte(stop2++, g);
                     count--;
                  }

                  if (stop2 == buffer.getLength()) {
                     buffer.writeTo(stream.getBaseStream());
                     stop2 = 0;
                  }
               }

               src = 0;
               stop = this.pixels.length;

               while (stop > 0) {
                  int count = MathUtils.min(stop, buffer.getLength() - stop2);
                  stop -= count;

                  while (count > 0) {
                     byte b = (byte) (this.pixels[src++] & 0xFF);
                     buffer.setByte(stop2++, b);
                     count--;
                  }

                  if (stop2 == buffer.getLength()) {
                     buffer.writeTo(stream.getBaseStream());
                     stop2 = 0;
                  }
               }

               // Flush whatever the last channel left in the partly filled buffer.
               buffer.writeTo(stream.getBaseStream(), 0L, stop2);
            }
         } finally {
            // The buffer is released here even if writing throws.
            BufferUtils.disposeBuffer(buffer2);
         }
      } else {
         // Encoding before the header means a JPEG failure throws before any bytes reach the
         // stream.
         byte[] buffer = this.encodeThumbnail();
         this.writeHeader(stream);
         stream.write(buffer);
      }

   }

   @Override
   protected void onCachedMode() {
      // In cached mode the encoded JPEG is kept, so size queries and the write reuse it. Changes
      // to pixels or size made meanwhile are not reflected in it.
      if (this.format == 1) {
         this.cachedData = this.encodeThumbnail();
      }

      super.onCachedMode();
   }

   @Override
   protected void onNormalMode() {
      // Dropping the cache makes the next request encode the current pixels.
      this.cachedData = null;
      super.onNormalMode();
   }

   /**
    * The field order is fixed. The last three fields are computed from the current width, bits per
    * pixel, planes and format.
    */
   protected void writeHeader(OffsetStream stream) {
      stream.write(ByteConverter2.intToBytes(this.format));
      stream.write(ByteConverter2.intToBytes(this.width));
      stream.write(ByteConverter2.intToBytes(this.height));
      stream.write(ByteConverter2.intToBytes(this.getRowStride()));
      stream.write(ByteConverter2.intToBytes(this.getImageSize()));
      stream.write(ByteConverter2.intToBytes(this.getDataLength2()));
      stream.write(ByteConverter2.shortToBytes(this.bitsPerPixel));
      stream.write(ByteConverter2.shortToBytes(this.planes));
   }

   /**
    * Returns the cached bytes when present. Otherwise it encodes anew on every call without
    * storing the result.
    */
   private byte[] encodeThumbnail() {
      byte[] temp = this.cachedData;
      if (this.cachedData == null) {
         MemoryStream2 ms = new MemoryStream2();

         try {
            // Pixels are handed over as ARGB32 for the whole width x height bounds.
            JpegImage2 jpeg = new JpegImage2(this.colorModel, this.width, this.height);

            try {
               jpeg.setAutoClose(true);
               jpeg.saveArgb32Pixels(jpeg.getBounds(), this.pixels);
               jpeg.save(ms);
            } finally {
               jpeg.close();
            }

            temp = ms.toArray();
         } finally {
            ms.dispose();
         }
      }

      return temp;
   }
}
