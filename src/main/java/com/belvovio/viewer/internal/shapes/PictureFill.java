/*
 * Describes a picture fill whose image is either a picture-store entry, pointed at by imageId, or
 * a built-in symbol chosen by type when imageId is -1. For a symbol, the bytes come from
 * SeriesSerializer.getSymbolBytes. getImageRecord, readBytes and getImageData read the image, and
 * getImageRecord also registers a symbol in the store on demand. setImageData and loadImage store
 * new bytes and derive type from them. The fill field holds a FillData or a FontBlock, switched by
 * setPictureFill. Opacity is kept as a percent times 1000, and copyState and isEqualTo handle
 * image, type, opacity and fill together.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.engine.model.system.runtime.MathUtil;
import java.util.Arrays;

public class PictureFill extends FillBase {
   /**
    * -1 means no stored image; any other value is an index into the owner's picture store images.
    */
   int imageId;
   int mode;
   /**
    * Opacity percent times 1000, so the default 100000 means 100.
    */
   private int opacityScaled;
   String name;
   int type;
   private Object fill;
   private Workbook2 owner;

   PictureFill(Workbook2 owner) {
      super();
      // Type 24 together with imageId -1 is the empty state: getImageData returns null and
      // getImageRecord adds nothing.
      this.type = 24;
      this.name = "";
      this.mode = 0;
      this.imageId = -1;
      this.opacityScaled = 100000;
      this.owner = owner;
      this.fill = new FillData();
   }

   void setImageId(int imageId) {
      this.imageId = imageId;
      // The type follows the stored image only for a real index; setting -1 leaves the previous
      // type in place.
      if (imageId != -1) {
         this.type = typeOf(this.getImageRecord());
      }

   }

   EncryptedBlock getImageRecord() {
      // A symbol type with no stored image is parsed at the current DPI and added to the picture
      // store here. Calling this method can therefore change imageId as a side effect.
      if (this.imageId == -1 && this.type != 24) {
         PictureRecord record = new PictureRecord();
         record.parse(SeriesSerializer.getSymbolBytes(this.type), UnitConverter.getDpi());
         this.imageId = this.owner.getSheets().getPictureStore().getImages().add(record, true);
      }

      return this.imageId == -1 ? null : this.owner.getSheets().getPictureStore().getImages().getImage(this.imageId);
   }

   static int typeOf(EncryptedBlock block) {
      // The format code goes through toImageType first; only an unmapped code (24) leads to
      // sniffing the header with PenDocumentRef.detectType, and a null header keeps 24.
      int result = toImageType(block.getFormatCode());
      switch (result) {
         case 24:
            byte[] header = block.getHeader();
            if (header != null) {
               result = PenDocumentRef.detectType(header);
            }
            break;
         default:
            return result;
      }

      return result;
   }

   // Maps a stored picture format code to a type; 24 when the code has no mapping.
   static int toImageType(byte formatCode) {
      switch (formatCode) {
         case 0:
            return 13;
         case 1:
            return 3;
         case 2:
            return 5;
         case 3:
            return 23;
         case 4:
            return 21;
         case 5:
            return 12;
         case 6:
            return 6;
         case 7:
            return 18;
         case 8:
            return 8;
         case 9:
            return 22;
         case 10:
            return 2;
         case 11:
            return 7;
         case 12:
            return 10;
         case 13:
            return 17;
         case 14:
            return 14;
         case 15:
            return 19;
         case 16:
            return 0;
         case 17:
            return 15;
         case 18:
            return 16;
         case 19:
            return 1;
         case 20:
            return 4;
         case 21:
            return 20;
         case 22:
            return 11;
         case 23:
            return 9;
         default:
            return 24;
      }
   }

   byte[] readBytes() throws Exception {
      // Unlike getImageRecord, this returns the symbol bytes directly without adding them to the
      // store.
      if (this.imageId == -1 && this.type != 24) {
         return SeriesSerializer.getSymbolBytes(this.type);
      } else {
         return this.imageId == -1 ? null : this.owner.getSheets().getPictureStore().getImages().getImage(this.imageId).getRawBytes();
      }
   }

   void loadImage(byte[] data) {
      // Parses data at the current DPI, adds it to the picture store, and takes the type from the
      // parsed record.
      PictureRecord record = new PictureRecord();
      record.parse(data, UnitConverter.getDpi());
      this.imageId = this.owner.getSheets().getPictureStore().getImages().add(record, true);
      this.type = typeOf(record);
   }

   public int getType() {
      return this.type;
   }

   public byte[] getImageData() {
      Object result = null;
      if (this.imageId == -1) {
         if (this.type != 24) {
            // The symbol is parsed into a temporary record only to get its image bytes; imageId
            // stays -1.
            PictureRecord record = new PictureRecord();
            record.parse(SeriesSerializer.getSymbolBytes(this.type), UnitConverter.getDpi());
            return record.getImageBytes();
         } else {
            return null;
         }
      } else {
         return this.owner.getSheets().getPictureStore().getImages().getImage(this.imageId).getImageBytes();
      }
   }

   public void setImageData(byte[] value) {
      // The store returns the index of the added image. The type then comes from that image's
      // header, or 24 when it has none.
      this.imageId = this.owner.getSheets().getPictureStore().addImage(value, null);
      byte[] header = this.owner.getSheets().getPictureStore().getImages().getImage(this.imageId).getHeader();
      if (header != null) {
         this.type = PenDocumentRef.detectType(header);
      } else {
         this.type = 24;
      }

   }

   int getImageSize() throws Exception {
      EncryptedBlock record = this.getImageRecord();
      // Returns 0 when there is neither a stored image nor a symbol type.
      return record == null ? 0 : record.getLength();
   }

   public boolean isPictureFill() {
      // A FontBlock in fill marks picture-fill mode; a FillData marks the other mode.
      return this.fill instanceof FontBlock;
   }

   public void setPictureFill(boolean value) {
      if (value) {
         // The object is replaced only when the mode actually changes, so switching to the current
         // mode keeps the existing settings.
         if (this.fill instanceof FillData) {
            this.fill = new FontBlock();
         }
      } else if (this.fill instanceof FontBlock) {
         this.fill = new FillData();
      }

   }

   public FillData getFillData() {
      // Returns null in picture-fill mode, so callers must check isPictureFill or handle null.
      return this.isPictureFill() ? null : (FillData)this.fill;
   }

   public void setFillData(FillData value) {
      this.fill = value;
   }

   FillData getFillDataOrNull() {
      return this.isPictureFill() ? null : (FillData)this.fill;
   }

   public FontBlock getPictureFill() {
      return this.isPictureFill() ? (FontBlock)this.fill : null;
   }

   public void setPictureFillData(FontBlock value) {
      this.fill = value;
   }

   int getOpacityScaled() {
      return this.opacityScaled;
   }

   void setOpacityScaled(int value) {
      this.opacityScaled = value;
   }

   int getOpacity() {
      // Integer division drops the fraction; for example, 45500 gives 45.
      return this.opacityScaled / 1000;
   }

   void setOpacity(int value) {
      this.opacityScaled = value * 1000;
   }

   public double getTransparencyValue() {
      // Example: opacityScaled 75000 gives opacity 75, and transparency is (100 - 75) / 100 =
      // 0.25, rounded to two places.
      return MathUtil.round((double)(100 - this.getOpacity()) / 100.0D, 2);
   }

   public void setTransparency(double transparency) {
      // Values outside 0.0 to 1.0 throw FormatException2. Inside the range, 0.3 becomes opacity
      // 100 - 30 = 70, stored as 70000. The int cast truncates, so 0.255 gives 100 - 25 = 75.
      if (!(transparency < 0.0D) && !(transparency > 1.0D)) {
         this.setOpacity(100 - (int)(100.0D * transparency));
      } else {
         throw new FormatException2(6, "Transparency must between 0.0 (opaque) and 1.0 (clear)");
      }
   }

   @Override
   int getFillType() {
      return 4;
   }

   @Override
   void copyFrom(FillBase source, CopyContext context) {
      this.copyState((PictureFill)source, context);
   }

   void copyState(PictureFill source, CopyContext context) {
      // Within the same workbook, the image index is shared and the record's reference count is
      // raised by one. Across workbooks, the bytes are copied into this owner's store.
      if (source.imageId != -1) {
         if (source.owner == this.owner) {
            this.imageId = source.imageId;
            this.getImageRecord().addReferences(1);
         } else {
            this.setImageData(source.getImageData());
         }
      }

      // type is assigned after setImageData, so the source's type replaces the one sniffed from
      // the copied header.
      this.type = source.type;
      this.opacityScaled = source.opacityScaled;
      // A fresh fill object of the source's kind is made and filled with copyFrom, so the two
      // fills are not shared.
      if (source.fill instanceof FontBlock) {
         this.fill = new FontBlock();
         ((FontBlock)this.fill).copyFrom(source.getPictureFill());
      } else {
         this.fill = new FillData();
         ((FillData)this.fill).copyFrom(source.getFillData());
      }

   }

   boolean isEqualTo(PictureFill other) {
      // Image bytes are compared only when both sides hold a stored image; if just one does, the
      // checks below decide.
      if (this.imageId != -1 && other.imageId != -1 && !Arrays.equals(this.getImageData(), other.getImageData())) {
         return false;
      }

      if (this.type != other.type) {
         return false;
      } else if (this.opacityScaled != other.opacityScaled) {
         return false;
      } else if (other.fill == null && this.fill == null) {
         return true;
      } else if (other.fill != null && this.fill != null) {
         // Both fills must be of the same kind before their contents are compared.
         if ((this.fill instanceof FontBlock) != (other.fill instanceof FontBlock)) {
            return false;
         }
         if (other.fill instanceof FontBlock) {
            if (!((FontBlock)this.fill).isSameAs(other.getPictureFill())) {
               return false;
            }
         } else if (!((FillData)this.fill).isSameAs(other.getFillData())) {
            return false;
         }

         return true;
      } else {
         return false;
      }
   }
}
