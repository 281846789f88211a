/*
 * Reads and writes the JFIF APP0 segment: version, density unit, X and Y densities, and an
 * optional uncompressed RGB thumbnail. read returns null unless the identifier starts with JFIF.
 * On success it packs the thumbnail triplets into ints and renders them into a JpegImage2. write
 * checks the thumbnail dimensions and size first, then emits the marker, length, identifier,
 * version bytes and densities, followed by the thumbnail pixels read back from the renderer or two
 * zero dimensions.
 */
package com.belvovio.viewer.internal.jpeg2;

import com.belvovio.viewer.internal.c.a.cd.g.lzw.codeexceptions.LzwInvalidCodeException;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Renderer;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class JfifSegment {
   private short xDensity;
   private short yDensity;
   private short version;
   private byte densityUnits;
   private Renderer thumbnail;
   static final byte[] identifier = new byte[]{'J', 'F', 'I', 'F', 0};

   public JfifSegment() {
      // The default version 258 is 0x0102, which is high byte 1 and low byte 2.
      this.version = 258;
      this.thumbnail = null;
   }

   public byte getDensityUnits() {
      return this.densityUnits;
   }

   public void setDensityUnits(byte value) {
      this.densityUnits = value;
   }

   public Renderer getThumbnail() {
      return this.thumbnail;
   }

   public short getXDensity() {
      return this.xDensity;
   }

   public void setXDensity(short value) {
      this.xDensity = value;
   }

   public short getYDensity() {
      return this.yDensity;
   }

   public void setYDensity(short value) {
      this.yDensity = value;
   }

   public static JfifSegment read(JpegBitReader reader) {
      JfifSegment segment = null;
      int length = 0;
      int[] lengthHolder = new int[]{0};
      reader.readUnsignedShort(lengthHolder);
      length = lengthHolder[0];
      byte[] identifierBytes = new byte[5];
      reader.readBytes(identifierBytes, 5);
      if(Strings.startsWith(Charsets.getDefault().getString(identifierBytes, 0, identifierBytes.length), "JFIF")) {
         segment = new JfifSegment();
         int version = 0;
         int[] holder = new int[]{0};
         reader.readUnsignedShort(holder);
         version = holder[0];
         holder[0] = 0;
         reader.readUnsignedByte(holder);
         segment.densityUnits = (byte)holder[0];
         int xDensity = 0;
         int[] xDensityHolder = new int[]{0};
         reader.readUnsignedShort(xDensityHolder);
         xDensity = xDensityHolder[0];
         int yDensity = 0;
         int[] yDensityHolder = new int[]{0};
         reader.readUnsignedShort(yDensityHolder);
         yDensity = yDensityHolder[0];
         // Stored as shorts, so densities of 32768..65535 read back negative from the getters.
         segment.xDensity = (short)xDensity;
         segment.yDensity = (short)yDensity;
         holder[0] = 0;
         reader.readUnsignedByte(holder);
         int thumbnailWidth = holder[0];
         holder[0] = 0;
         reader.readUnsignedByte(holder);
         int thumbnailHeight = holder[0];
         // A thumbnail is built only when both dimensions are nonzero; otherwise the thumbnail
         // stays null.
         if(thumbnailHeight != 0 && thumbnailWidth != 0) {
            int pixelCount = thumbnailHeight * thumbnailWidth;
            int[] pixels = new int[pixelCount];

            // Thumbnail pixels are stored as RGB triplets
            for(int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
               holder[0] = 0;
               reader.readUnsignedByte(holder);
               int red = holder[0];
               holder[0] = 0;
               reader.readUnsignedByte(holder);
               int green = holder[0];
               holder[0] = 0;
               reader.readUnsignedByte(holder);
               int blue = holder[0];
               // Packs the bytes as 0xRRGGBB with no alpha byte; for example, (10, 20, 30) gives
               // 0x0A141E.
               pixels[pixelIndex] = (red << 16) + (green << 8) + blue;
            }

            segment.thumbnail = new JpegImage2(thumbnailWidth, thumbnailHeight);
            segment.thumbnail.renderRegion(new ColorModelSource(0, 0, thumbnailWidth, thumbnailHeight), pixels);
         }

         segment.version = (short)version;
      }

      return segment;
   }

   public static void write(JfifSegment segment, JpegStreamWriter writer) {
      if(segment.thumbnail != null) {
         // Each dimension is written below as a single byte, which caps it at 255.
         if(segment.thumbnail.getHeight() > 255 || segment.thumbnail.getWidth() > 255) {
            throw new LzwInvalidCodeException("Thumbnail width or height cannot be over 255 pixels.");
         }

         // The segment size is three bytes per pixel plus 16 fixed bytes, compared against the
         // limit derived from 0xFFFF. A 100×100 thumbnail gives 30016.
         if(segment.thumbnail.getWidth() * segment.thumbnail.getHeight() * 3 + 16 > TypeHelper.toInt(Integer.valueOf('\uffff'), 8)) {
            throw new LzwInvalidCodeException("Thumbnail data cannot be over 21839 bytes long. Please, consider smaller thumbnail image.");
         }
      }

      // APP0 marker
      writer.writeByte((byte)-1);
      writer.writeByte((byte)-32);
      // The 16 fixed bytes are the length (2), identifier (5), version (2), unit (1), densities
      // (4) and thumbnail dimensions (2).
      writer.writeShort(TypeHelper.toInt(Integer.valueOf(16 + (segment.thumbnail != null?segment.thumbnail.getWidth() * segment.thumbnail.getHeight() * 3:0)), 9));
      writer.writeByte((byte)74);
      writer.writeByte((byte)70);
      writer.writeByte((byte)73);
      writer.writeByte((byte)70);
      writer.writeByte((byte)0);
      writer.writeByte((byte)1);
      writer.writeByte((byte)1);
      writer.writeByte(segment.densityUnits);
      writer.writeShort(TypeHelper.toInt(Short.valueOf(segment.xDensity), 7));
      writer.writeShort(TypeHelper.toInt(Short.valueOf(segment.yDensity), 7));
      if(segment.thumbnail != null) {
         writer.writeByte(TypeHelper.toByte(Integer.valueOf(segment.thumbnail.getWidth()), 9));
         writer.writeByte(TypeHelper.toByte(Integer.valueOf(segment.thumbnail.getHeight()), 9));
         int[] pixels = segment.getThumbnail().getRegion(new ColorModelSource(0, 0, segment.thumbnail.getWidth(), segment.thumbnail.getHeight()));

         for(int index = 0; index < pixels.length; index++) {
            int pixel = pixels[index];
            // Splits each pixel into R, G and B bytes, the reverse of read's packing. Any alpha
            // bits are dropped.
            writer.writeByte(TypeHelper.toByte(Integer.valueOf(pixel >> 16 & 255), 9));
            writer.writeByte(TypeHelper.toByte(Integer.valueOf(pixel >> 8 & 255), 9));
            writer.writeByte(TypeHelper.toByte(Integer.valueOf(pixel & 255), 9));
         }
      } else {
         // Without a thumbnail, the width and height are written as 0.
         writer.writeByte((byte)0);
         writer.writeByte((byte)0);
      }
   }

}
