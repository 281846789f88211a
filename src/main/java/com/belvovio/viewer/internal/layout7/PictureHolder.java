/*
 * Keeps a picture's image bytes and file name in a DocumentSecret and normalises any bytes stored
 * through setBytes. Empty input clears the data. Data the converter can decode goes through it.
 * EMF and WMF are rendered to a raster with ShapeLoader and ImageSaver. An ICO keeps only its
 * first image, and everything else is kept in a supported format or converted to PNG.
 * getImageBytes returns the stored data, falling back to bytes assembled from the document by key
 * name and then to an empty image. Dimensions are cached and reset on every store. A static
 * directory and counter allow optionally dumping incoming bytes.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.layout7.internal.ContentChecker;
import com.belvovio.viewer.internal.layout7.internal.DirectoryUtil;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.layout7.internal.FileNameUtil;
import com.belvovio.viewer.internal.layout7.internal.ImageData;
import com.belvovio.viewer.internal.layout7.internal.ImageUtil;
import com.belvovio.viewer.internal.layout7.internal.ImageWriter;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.layout7.internal.NameFormatter;
import com.belvovio.viewer.internal.layout7.internal.ShapeLoader;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.awt.image.BufferedImage;

final class PictureHolder {
   private static boolean enabled = false;
   private Document2 document;
   private DocumentSecret source;
   private ConverterStep converter;
   /**
    * Lazily filled by getDimensions and reset to null by setBytes, so it always matches the
    * current data.
    */
   private ImageDimensions imageDimensions;
   /**
    * When non-null, trySetBytes first writes the incoming bytes to a numbered file in this
    * directory.
    */
   private static String TMP_IMAGES_PATH;
   /**
    * Shared by all instances and incremented before use, so the first dumped file is numbered 1.
    */
   private static int fileCounter;

   PictureHolder(Document2 doc, DocumentSecret s, ConverterStep converter) {
      this.document = doc;
      this.source = s;
      this.converter = converter;
   }

   // Reads the ICONDIR header and returns the image of the requested entry as PNG or BMP bytes.
   private static byte[] readIconImage(Document3 source, int requestedId) throws Exception {
      BinaryReader sr = new BinaryReader(source);
      // Skips the reserved and type fields of the ICONDIR header.
      sr.readUInt16();
      sr.readUInt16();
      // Masked so the image count is read unsigned.
      int entriesCount = sr.readUInt16() & '\uffff';
      if (requestedId < 0 || requestedId >= entriesCount) {
         throw new IllegalArgumentException(new StringBuilder("Couldn't extract image with index ").append(requestedId).append(" from .ico file, because it contains only ").append(entriesCount).append(" image(s).").toString());
      } else {
         for(int i = 0; i < entriesCount; ++i) {
            // Each ICONDIRENTRY is 16 bytes. A stored width or height of 0 stands for 256 pixels.
            int ico_width = sr.readByte() & 255;
            ico_width = ico_width == 0 ? 256 : ico_width;
            int ico_height = sr.readByte() & 255;
            ico_height = ico_height == 0 ? 256 : ico_height;
            sr.readByte();
            sr.readByte();
            sr.readUInt16();
            sr.readUInt16();
            // Only the byte size and data offset matter. Colour count, reserved, planes and bit
            // count are read and discarded.
            int size = (int)(long)sr.readUInt32();
            long offset = sr.readUInt32() & 4294967295L;
            // Entries before the requested one are read in full, which keeps the reader aligned on
            // entry boundaries.
            if (i == requestedId) {
               byte[] imageBytes = new byte[size];
               long oldPos = source.getPosition();
               source.seek(offset);
               sr.read(imageBytes, 0, size);
               // With several entries and the data not at the saved position, the stream goes back
               // to the image start before decoding. Otherwise it returns to the position saved
               // before the seek.
               if (entriesCount > 1 && oldPos != offset) {
                  source.seek(offset);
               } else {
                  source.seek(oldPos);
               }

               // PNG data is returned as stored. Any other entry is decoded as BMP from the
               // reader, using the size and the width and height from the directory entry.
               return ImageUtil.isPng(imageBytes) ? imageBytes : ImageUtil.decodeBmp(sr, size, ico_width, ico_height);
            }
         }

         throw new IllegalStateException("Couldn't extract BMP/PNG image from .ico file.");
      }
   }

   static byte[] extractIcon(byte[] imageBytes, int requestedId) throws Exception {
      // Validation runs on the raw bytes before any stream is opened. The stream is closed even
      // when reading throws.
      checkIconEntry(imageBytes, requestedId);
      ByteBuffer2 stream = new ByteBuffer2(imageBytes);
      try {
         return readIconImage(stream, requestedId);
      } finally {
         stream.close();
      }
   }

   // Ensures that the image data of the requested ICONDIR entry lies within the file.
   private static void checkIconEntry(byte[] imageBytes, int requestedId) {
      // Null or short input, or a negative index, passes through silently, leaving readIconImage
      // to report those cases.
      if (imageBytes == null || imageBytes.length < 6 || requestedId < 0) {
         return;
      }

      // Little-endian count from bytes 4 and 5. For example, 0x02 0x00 gives 2.
      int entriesCount = (imageBytes[4] & 255) + ((imageBytes[5] & 255) << 8);
      // Entries start after the 6-byte header, 16 bytes apiece. Index 2 starts at 6 + 32 = 38,
      // with the size at +8 and the offset at +12.
      long entry = 6L + 16L * (long)requestedId;
      if (requestedId >= entriesCount || entry + 16L > (long)imageBytes.length) {
         return;
      }

      long size = readUInt32(imageBytes, (int)entry + 8);
      long offset = readUInt32(imageBytes, (int)entry + 12);
      // Long arithmetic keeps offset + size from overflowing. For a 1000-byte file, offset 900
      // with size 200 gives 1100, which throws.
      if (offset + size > (long)imageBytes.length) {
         throw new IllegalStateException("Couldn't extract BMP/PNG image from .ico file.");
      }
   }

   private static long readUInt32(byte[] bytes, int index) {
      // Assembled little-endian into a long so a set top bit stays positive. For example, 00 00 00
      // 80 gives 2147483648.
      return ((long)(bytes[index] & 255)) | ((long)(bytes[index + 1] & 255) << 8) | ((long)(bytes[index + 2] & 255) << 16) | ((long)(bytes[index + 3] & 255) << 24);
   }

   static int readIconCount(byte[] imageBytes) throws Exception {
      ImageUtil.isIcon(imageBytes);
      // Input shorter than 6 bytes throws an index exception here.
      return (imageBytes[4] & 255) + ((imageBytes[5] & 255) << 8);
   }

   final void setFromImage(BufferedImage image) throws Exception {
      if (image == null) {
         throw new NullPointerException("Value cannot be null.\r\nParameter name: image");
      } else {
         ByteBuffer2 ms = new ByteBuffer2();
         try {
            // Encoding and then going through setFromStream sends the image through the same
            // normalisation as raw bytes.
            ImageWriter.write(image, ms);
            this.setFromStream(ms);
         } finally {
            ms.close();
         }
      }
   }

   final void setFromStream(Document3 stream) throws Exception {
      if (stream == null) {
         throw new NullPointerException("Value cannot be null.\r\nParameter name: stream");
      } else {
         this.setBytes(ArchiveUtil.readAll(stream));
      }
   }

   final byte[] getImageBytes() throws Exception {
      byte[] keyData;
      // Stored key data wins when it has content. Otherwise getFallbackBytes supplies bytes.
      return ContentChecker.hasContent(keyData = this.getKeyData()) ? keyData : this.getFallbackBytes();
   }

   /**
    * Returns false only when storing throws. writeTempFile absorbs its own errors.
    */
   final boolean trySetBytes(byte[] imageBytes) throws Exception {
      boolean flag;
      try {
         if (TMP_IMAGES_PATH != null) {
            this.writeTempFile(imageBytes);
         }

         this.setBytes(imageBytes);
         flag = true;
      } catch (Exception e) {
         flag = false;
      }

      return flag;
   }

   final byte[] loadBytes() throws Exception {
      return NodeHelper.assemble(this.source.getKeyName(), (LoadedDocument)this.document);
   }

   private boolean isCompressed(byte[] data) throws Exception {
      // True only for non-empty data, with a converter present, that ImageUtil reports as
      // decodable. This selects the converter branch in setBytes.
      return ContentChecker.hasContent(data) && this.converter != null && ImageUtil.isDecodable(data);
   }

   final byte[] transformImage(byte[] data, Transform2 nodeCount, Transform2 vectorCount, int mode) throws Exception {
      // Only setBytes calls this, and only after isCompressed has confirmed the converter is
      // non-null.
      return this.converter.convert(data, this.document, nodeCount, vectorCount, mode);
   }

   static byte[] normalizeImage(byte[] imageBytes) throws Exception {
      if (imageBytes == null) {
         return null;
      } else {
         byte[] bytes = ArchiveUtil.copyBytes(imageBytes);
         byte[] result = bytes;
         // Format codes listed in isSupportedFormat keep their format and lose a header only when
         // needsTrim says so. Any other format is converted to PNG.
         if (isSupportedFormat(ImageUtil.getFormatCode(bytes))) {
            if (ImageUtil.needsTrim(result)) {
               result = ImageUtil.stripHeader(result, ImageUtil.getHeaderSize(result));
            }
         } else {
            result = ImageUtil.toPng(result);
         }

         return result;
      }
   }

   final String getKeyName() throws Exception {
      return this.source.getKeyName();
   }

   final void setKeyName(String value) throws Exception {
      this.source.setKeyName(value);
   }

   final byte[] getKeyData() throws Exception {
      return this.source.getKeyData();
   }

   /**
    * Branch order matters: data the converter can decode takes that path before the EMF, WMF and
    * ICO checks are reached.
    */
   final void setBytes(byte[] imageBytes) throws Exception {
      this.imageDimensions = null;
      if (!ContentChecker.hasContent(imageBytes)) {
         this.source.setKeyData((byte[])null);
      } else if (this.isCompressed(imageBytes)) {
         this.source.setKeyData(this.transformImage(imageBytes, (Transform2)null, (Transform2)null, 2));
      } else if (ImageUtil.isEmf(imageBytes)) {
         // EMF and WMF both render with header stripping off, so the whole byte array is parsed.
         this.source.setKeyData(this.renderPage(imageBytes, false));
      } else if (ImageUtil.isWmf(imageBytes)) {
         this.source.setKeyData(this.renderPage(imageBytes, false));
      } else if (ImageUtil.isIcon(imageBytes)) {
         // Only the first icon, at index 0, is kept.
         this.source.setKeyData(extractIcon(imageBytes, 0));
      } else {
         this.source.setKeyData(normalizeImage(imageBytes));
      }
   }

   final boolean hasImage() throws Exception {
      return !this.hasValidKey() && !this.hasFileName() ? false : true;
   }

   final ImageDimensions getDimensions() throws Exception {
      if (this.imageDimensions == null) {
         // Computed once from the packed size of the key data. Without valid data the size is 0 by
         // 0.
         this.imageDimensions = this.hasValidKey() ? new ImageDimensions(ImageUtil.getPackedSize(this.getKeyData())) : new ImageDimensions(0, 0);
      }

      return this.imageDimensions;
   }

   final boolean hasFileName() throws Exception {
      return StringUtils.hasText(this.source.getKeyName());
   }

   final boolean isNameOnly() throws Exception {
      return this.hasFileName() && !this.hasValidKey();
   }

   final boolean hasValidKey() throws Exception {
      return this.source.isValid();
   }

   /**
    * With valid data this returns the data's format code. With only a file name it returns
    * ImageUtil.getWidthFromName of that name, and otherwise 0.
    */
   final int getSize() throws Exception {
      if (this.hasValidKey()) {
         return ImageUtil.getFormatCode(this.getKeyData());
      } else {
         return this.hasFileName() && this.source.getKeyName().length() > 0 ? ImageUtil.getWidthFromName(this.source.getKeyName()) : 0;
      }
   }

   private void writeTempFile(byte[] imageBytes) throws Exception {
      try {
         if (!DirectoryUtil.exists(TMP_IMAGES_PATH)) {
            DirectoryUtil.createDirectory(TMP_IMAGES_PATH);
         }

         // The name joins the directory, the base name of the document's source path, the running
         // counter and the formatted format code, separated by dots.
         String fileName = TMP_IMAGES_PATH + FileNameUtil.SEPARATOR + FileNameUtil.getBaseName(this.document.getSourcePath()) + "." + nextCounter() + "." + NameFormatter.format(ImageUtil.getFormatCode(imageBytes));
         Document3 fs = ArchiveUtil.openFile(fileName);
         try {
            fs.write(imageBytes, 0, imageBytes.length);
            fs.flush();
         } finally {
            fs.close();
         }
      } catch (Exception e) {
         // Any error is absorbed so a failed dump never stops the bytes from being stored.
         e.getMessage();
      }

   }

   private static int nextCounter() {
      return ++fileCounter;
   }

   private byte[] getFallbackBytes() throws Exception {
      byte[] imageBytes;
      return (imageBytes = this.loadBytes()) != null ? imageBytes : ImageUtil.getEmptyImage();
   }

   // When needsHeaderStrip is set, the first 512 bytes are skipped before parsing.
   private byte[] renderPage(byte[] imageBytes, boolean needsHeaderStrip) throws Exception {
      byte[] fileData = imageBytes;
      if (needsHeaderStrip) {
         // setBytes always passes false, so this branch is not reached from there.
         fileData = new byte[imageBytes.length - 512];
         ArrayReverser.copy(imageBytes, 512, fileData, 0, fileData.length);
      }

      ImageData imageData = new ShapeLoader(this.document.getTextProperties()).parse(fileData);
      ImageSaveOptions info = new ImageSaveOptions(DocumentLoader4.getIndexOfCode(6));
      DrawingShape da;
      (da = new DrawingShape()).add(new Matrix3());
      // Shifts the content by the negative frame origin so rendering starts at the frame's
      // top-left corner.
      da.getMatrix().translate(-imageData.getFrame().getX(), -imageData.getFrame().getY(), 1);
      da.add(imageData.getContent());
      ByteBuffer2 ms = new ByteBuffer2();
      try {
         // The drawing is saved into an in-memory stream and read back as bytes, and the stream is
         // closed in every case.
         ImageSaver.save(da, imageData.getFrame().getBits(), ms, info, this.document.getTextRuns());
         return ArchiveUtil.readAll(ms);
      } finally {
         ms.close();
      }
   }

   /**
    * Codes 2 to 6 and 44 are the formats normalizeImage keeps as stored.
    */
   private static boolean isSupportedFormat(int formatCode) {
      switch(formatCode) {
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 44:
         return true;
      default:
         return false;
      }
   }

   static {
      TMP_IMAGES_PATH = null;
      fileCounter = 0;
   }
}
