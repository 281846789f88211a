/*
 * Describes one image format: two GUIDs, MIME type, names, priority, extension, description and
 * header-matching data (signatures, masks and header size). loadAll builds an array of these from
 * the encoder format map that RasterImageCodec returns. The other members are accessors.
 * Extension, signatures, masks and header size can be set but have no getter here.
 */
package com.belvovio.viewer.internal.imaging3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.imageio4.RasterImageCodec;

import java.util.Collection;
import java.util.HashMap;

public final class FormatInfo implements Cloneable {
   private FontInfo formatGuid = new FontInfo();
   private String mimeType;
   private String shortName;
   private String displayName;
   private int priority;
   private String extension;
   private FontInfo containerGuid = new FontInfo();
   private String description;
   private byte[][] signatures;
   private byte[][] masks;
   private int headerSize;

   /**
    * Copies each value of the encoder format map into a new FormatInfo, field by field. The copy
    * is shallow: both FontInfo guids and the signature and mask arrays are the same objects as in
    * the source. The array order follows HashMap iteration order, which is unspecified. An empty
    * map gives an empty array.
    */
   public static FormatInfo[] loadAll() {
      HashMap formats = RasterImageCodec.getEncoderFormats();
      FormatInfo[] result = new FormatInfo[formats.size()];
      int index = 0;

      // The raw map's values are cast to FormatInfo as the loop assigns them, so a value of
      // another type throws ClassCastException here.
      for(FormatInfo source : (Collection<FormatInfo>)formats.values()) {
         result[index] = new FormatInfo();
         result[index].formatGuid = source.formatGuid;
         result[index].containerGuid = source.containerGuid;
         result[index].mimeType = source.mimeType;
         result[index].shortName = source.shortName;
         result[index].priority = source.priority;
         result[index].displayName = source.displayName;
         result[index].extension = source.extension;
         result[index].description = source.description;
         result[index].signatures = source.signatures;
         result[index].masks = source.masks;
         // index advances only after this last assignment, so every field set above goes into the
         // same new element.
         result[index++].headerSize = source.headerSize;
      }

      return result;
   }

   public FontInfo getFormatGuid() {
      return this.formatGuid;
   }

   /**
    * formatGuid is the copyTo target, so this writes the given guid into the existing formatGuid
    * object rather than replacing the reference.
    */
   public void copyFormatGuidTo(FontInfo guid) {
      guid.copyTo(this.formatGuid);
   }

   public String getMimeType() {
      return this.mimeType;
   }

   public void setMimeType(String mimeType) {
      this.mimeType = mimeType;
   }

   public String getDisplayName() {
      return this.displayName;
   }

   public void setDisplayName(String displayName) {
      this.displayName = displayName;
   }

   public int getPriority() {
      return this.priority;
   }

   public void setPriority(int priority) {
      this.priority = priority;
   }

   public void setExtension(String extension) {
      this.extension = extension;
   }

   public FontInfo getContainerGuid() {
      return this.containerGuid;
   }

   /**
    * Same as copyFormatGuidTo: the given guid is written into the existing containerGuid object.
    */
   public void copyContainerGuidTo(FontInfo guid) {
      guid.copyTo(this.containerGuid);
   }

   public String getDescription() {
      return this.description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public void setSignatures(byte[][] signatures) {
      this.signatures = signatures;
   }

   public void setMasks(byte[][] masks) {
      this.masks = masks;
   }

   public void setHeaderSize(int headerSize) {
      this.headerSize = headerSize;
   }
}
