/*
 * Rewrites and reads page metafiles. renderPageImage and renderPagePair load a WMF template, swap
 * the bitmaps in its image records and fill its text records with a caption, then draw the result
 * to bytes. The caption is split by wrapText into at most two lines against the template's bounds
 * width. extractPageText and extractEmfText pull text and bitmaps back out of a WMF or EMF stream.
 * Records are only removed after the walk over the attribute collection has ended. writeNameRecord
 * re-encodes a text record in code page 1252 and recomputes its size, while createBitmapHeader and
 * extractPixelRows turn a 4-byte-per-pixel raster into a bottom-up 24-bit DIB.
 */
package com.belvovio.viewer.internal.c.a.s.c.model;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.records4.BitmapInfoHeader;
import com.belvovio.viewer.internal.c.a.s.c.records4.DibImage;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.StringFormat2;
import com.belvovio.viewer.internal.metafile.records8.AlphaBlendRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ExtTextOutRecord;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;
import com.belvovio.viewer.internal.metafile4.EmfMetafile;
import com.belvovio.viewer.internal.vendor.imaging.core.formats.metafile.EmfReader;
import com.belvovio.viewer.internal.vendor.imaging.core.formats.metafile.WmfReader;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.ImageRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.TextRecord;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.engine.core.shared.imaging.wmf.WmfImage;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

public class PageBitmapBuilder {
   /**
    * Whenever text is non-empty, the template in source must hold at least two text records,
    * because lines are written into them by index and the second is looked up when only one line
    * fits. A null image leaves bitmap null, so image records pass through unchanged and no mask
    * record is removed.
    */
   public static byte[] renderPageImage(PixelFormats image, String text, AsyncStream source) {
      BufferStream output = new BufferStream();
      new ItemList<>();
      ItemList textRecords = new ItemList<>();
      ImageRecord maskRecord = null;
      RasterBitmap bitmap = null;
      if (image != null) {
         // The image is scaled to fill a fixed 256 by 256 square over a background-colored fill.
         int size = 256;
         bitmap = new RasterBitmap(size, size, 2498570);
         Graphics2 graphics = Graphics2.create(bitmap);

         try {
            graphics.fillRect(new SolidBrush2(ArgbColor.backgroundColor().duplicate()), new IntRect(0, 0, size, size));
            graphics.drawImage(image, new IntRect(0, 0, size, size), new IntRect(0, 0, image.getWidth(), image.getHeight()), 2);
         } finally {
            if (graphics != null) {
               graphics.dispose();
            }

         }
      }

      WmfReader reader = new WmfReader(source);

      try {
         WmfImage metafile = (WmfImage)reader.readImage();
         ItemList lines = wrapText(text, metafile.getRenderer().getBounds().getWidth());
         Iterator records = metafile.getAttributes().enumerate();

         try {
            while(records.hasNext()) {
               FormatRecord record = (FormatRecord)records.next();
               ImageRecord imageRecord = TypeUtil.cast(record, ImageRecord.class);
               if (imageRecord != null && bitmap != null) {
                  // monochrome bitmaps are masks and are removed below
                  if (imageRecord.getRenderer().getHeader().getBitCount() == 1) {
                     maskRecord = imageRecord;
                     continue;
                  }

                  int oldLength = imageRecord.getRenderer().getPixels().length;
                  DibImage dib = createBitmapHeader(bitmap);
                  // Grows the record's position by half the change in pixel bytes, the same
                  // 16-bit-word unit writeNameRecord uses for position. Replacing a 1,000-byte DIB
                  // with the 196,608 bytes of a 256 by 256 image at three bytes per pixel adds
                  // 97,804. The sum is masked to 32 unsigned bits.
                  imageRecord.setPosition((imageRecord.getPosition() & 4294967295L) + ((long)((dib.getPixels().length - oldLength) / 2) & 4294967295L) & 4294967295L);
                  imageRecord.setRenderer(dib);
                  imageRecord.setTimestamp(204L);
                  imageRecord.setLength4((short)bitmap.getWidth());
                  imageRecord.setType((short)bitmap.getHeight());
               }

               // Text records are only collected during the walk, so the attribute collection is
               // not changed while it is being enumerated.
               TextRecord textRecord = TypeUtil.cast(record, TextRecord.class);
               if (textRecord != null) {
                  textRecords.addItem(textRecord);
               }
            }
         } finally {
            if (TypeUtil.isAssignable(records, Disposable.class)) {
               ((Disposable)records).dispose();
            }

         }

         // wrapText returns no lines only when StringUtil.isEmpty(text) holds, and in that case
         // every collected text record is dropped from the page.
         if (lines.size() == 0) {
            Iterator textIterator = textRecords.iterate();

            try {
               while(textIterator.hasNext()) {
                  TextRecord textRecord = (TextRecord)textIterator.next();
                  metafile.getAttributes().removeEntry(textRecord);
               }
            } finally {
               if (TypeUtil.isAssignable(textIterator, Disposable.class)) {
                  ((Disposable)textIterator).dispose();
               }

            }
         } else {
            // Here wrapText has yielded one or two lines, and line i overwrites the i-th collected
            // text record.
            for(int index = 0; index < lines.size(); ++index) {
               writeNameRecord((TextRecord)textRecords.get_Item(index), (String)lines.get_Item(index));
            }

            // With a single line, the second text record is removed instead of being left with its
            // template text.
            if (lines.size() == 1) {
               metafile.getAttributes().removeEntry((DeepCopyable)textRecords.get_Item(1));
            }
         }

         // A mask is only recorded when a replacement bitmap exists, and it is removed after the
         // walk like the text records.
         if (maskRecord != null) {
            metafile.getAttributes().removeEntry(maskRecord);
         }

         metafile.draw(output);
         return output.toArray();
      } finally {
         if (reader != null) {
            reader.dispose();
         }

      }
   }

   /**
    * Copies the bitmaps of imageSource into the WMF template in target and captions it as
    * renderPageImage does. From the source, only records whose getSize is 2881 are read. A 1-bit
    * one becomes the mask DIB and any other the color DIB, with a later match replacing an earlier
    * one.
    */
   public static byte[] renderPagePair(String text, AsyncStream imageSource, AsyncStream target) {
      DibImage maskDib = null;
      DibImage colorDib = null;
      new ItemList<>();
      ItemList textRecords = new ItemList<>();
      BufferStream output = new BufferStream();
      WmfReader sourceReader = new WmfReader(imageSource);

      try {
         Iterator records = ((WmfImage)sourceReader.readImage()).getAttributes().enumerate();

         try {
            while(records.hasNext()) {
               FormatRecord record = (FormatRecord)records.next();
               if (record.getSize() == 2881) {
                  ImageRecord imageRecord = TypeUtil.cast(record, ImageRecord.class);
                  if (imageRecord.getRenderer().getHeader().getBitCount() == 1) {
                     maskDib = imageRecord.getRenderer();
                     continue;
                  }

                  colorDib = imageRecord.getRenderer();
               }
            }
         } finally {
            if (TypeUtil.isAssignable(records, Disposable.class)) {
               ((Disposable)records).dispose();
            }

         }
      } finally {
         if (sourceReader != null) {
            sourceReader.dispose();
         }

      }

      WmfReader targetReader = new WmfReader(target);

      try {
         WmfImage metafile = (WmfImage)targetReader.readImage();
         ItemList lines = wrapText(text, metafile.getRenderer().getBounds().getWidth());
         Iterator records = metafile.getAttributes().enumerate();

         try {
            while(records.hasNext()) {
               FormatRecord record = (FormatRecord)records.next();
               ImageRecord imageRecord = TypeUtil.cast(record, ImageRecord.class);
               if (imageRecord != null) {
                  if (imageRecord.getRenderer().getHeader().getBitCount() == 1) {
                     // When the source had no mask, a 1-bit target record is left untouched and
                     // also skips the empty-text changes below.
                     if (maskDib == null) {
                        continue;
                     }

                     imageRecord.setRenderer(maskDib);
                  } else if (colorDib != null) {
                     imageRecord.setRenderer(colorDib);
                  }

                  // For empty text, each replaced image record, mask or color, gets these fixed
                  // field values.
                  if (StringUtil.isEmpty(text)) {
                     imageRecord.setCount8((short)82);
                     imageRecord.setExtra((short)96);
                     imageRecord.setFlags((short)0);
                  }
               }

               TextRecord textRecord = TypeUtil.cast(record, TextRecord.class);
               if (textRecord != null) {
                  textRecords.addItem(textRecord);
               }
            }
         } finally {
            if (TypeUtil.isAssignable(records, Disposable.class)) {
               ((Disposable)records).dispose();
            }

         }

         // Text records are then dropped or rewritten exactly as in renderPageImage, with the same
         // need for two text records; no mask record is removed here.
         if (lines.size() == 0) {
            Iterator textIterator = textRecords.iterate();

            try {
               while(textIterator.hasNext()) {
                  TextRecord textRecord = (TextRecord)textIterator.next();
                  metafile.getAttributes().removeEntry(textRecord);
               }
            } finally {
               if (TypeUtil.isAssignable(textIterator, Disposable.class)) {
                  ((Disposable)textIterator).dispose();
               }

            }
         } else {
            for(int index = 0; index < lines.size(); ++index) {
               writeNameRecord((TextRecord)textRecords.get_Item(index), (String)lines.get_Item(index));
            }

            if (lines.size() == 1) {
               metafile.getAttributes().removeEntry((DeepCopyable)textRecords.get_Item(1));
            }
         }

         metafile.draw(output);
         return output.toArray();
      } finally {
         if (targetReader != null) {
            targetReader.dispose();
         }

      }
   }

   /**
    * Reads a WMF page and returns a bitmap as PNG bytes when one or two bitmap records are found,
    * and the bytes of source otherwise. Caption text goes to text[0], which is set to an empty
    * string first so it is never left unset.
    */
   public static byte[] extractPageText(BufferStream source, String[] text) {
      text[0] = "";
      ItemList bitmaps = new ItemList<>();
      ItemList texts = new ItemList<>();
      WmfReader reader = new WmfReader(source);

      try {
         Iterator records = ((WmfImage)reader.readImage()).getAttributes().enumerate();

         try {
            while(records.hasNext()) {
               FormatRecord record = (FormatRecord)records.next();
               if (record.getSize() == 2881) {
                  // Records with getSize 2881 become RasterBitmaps that this method disposes on
                  // both of its return paths.
                  bitmaps.addItem(TypeUtil.cast(record, ImageRecord.class).getRenderer().toBitmap(null));
               }

               if (record.getSize() == 2610) {
                  TextRecord textRecord = TypeUtil.cast(record, TextRecord.class);
                  // Text is decoded with code page 1252, the encoding writeNameRecord uses to
                  // store a caption.
                  String value = Encoding3.forCodePage(1252).decode(textRecord.getData());
                  if (!StringUtil.isEmpty(value)) {
                     // The empty check comes before one trailing NUL is stripped, so "ab\0" gives
                     // "ab" and a lone "\0" is still added as an empty string.
                     if (value.charAt(value.length() - 1) == '\0') {
                        value = StringUtil.substring(value, 0, value.length() - 1);
                     }

                     texts.addItem(value);
                  }
               }
            }
         } finally {
            if (TypeUtil.isAssignable(records, Disposable.class)) {
               ((Disposable)records).dispose();
            }

         }
      } finally {
         if (reader != null) {
            reader.dispose();
         }

      }

      // One or two text pieces are joined in record order; three or more leave text[0] empty.
      if (texts.size() <= 2) {
         Iterator textIterator = texts.iterate();

         try {
            while(textIterator.hasNext()) {
               String value = (String)textIterator.next();
               text[0] = StringUtil.concat(text[0], value);
            }
         } finally {
            if (TypeUtil.isAssignable(textIterator, Disposable.class)) {
               ((Disposable)textIterator).dispose();
            }

         }
      }

      // The last bitmap is encoded before all bitmaps are disposed, since a disposed bitmap can no
      // longer be written.
      if (bitmaps.size() <= 2 && bitmaps.size() != 0) {
         BufferStream png = new BufferStream();
         ((RasterBitmap)bitmaps.get_Item(bitmaps.size() - 1)).writeTo(png, ImageFormat2.getPng());
         Iterator bitmapIterator = bitmaps.iterate();

         try {
            while(bitmapIterator.hasNext()) {
               ((RasterBitmap)bitmapIterator.next()).dispose();
            }
         } finally {
            if (TypeUtil.isAssignable(bitmapIterator, Disposable.class)) {
               ((Disposable)bitmapIterator).dispose();
            }

         }

         return png.toArray();
      }

      Iterator bitmapIterator = bitmaps.iterate();

      try {
         while(bitmapIterator.hasNext()) {
            ((RasterBitmap)bitmapIterator.next()).dispose();
         }
      } finally {
         if (TypeUtil.isAssignable(bitmapIterator, Disposable.class)) {
            ((Disposable)bitmapIterator).dispose();
         }

      }

      // With no bitmap or more than two, the bitmaps are still disposed and source.toArray() is
      // returned.
      return source.toArray();
   }

   /**
    * Does the same for an EMF page. Records of type 114 give AlphaBlendRecord source bitmaps, and
    * records of type 84 give ExtTextOutRecord text decoded as Unicode, with no empty check or NUL
    * stripping. Only a single bitmap is returned, as a PNG after its background is made
    * transparent; any other count returns source.toArray().
    */
   public static byte[] extractEmfText(BufferStream source, String[] text) {
      text[0] = "";
      ItemList bitmaps = new ItemList<>();
      ItemList texts = new ItemList<>();
      EmfReader reader = new EmfReader(source);

      try {
         Iterator records = ((EmfMetafile)reader.readImage()).getAttributes().enumerate();

         try {
            while(records.hasNext()) {
               DocumentObject record = (DocumentObject)records.next();
               if (record.getType() == 114L) {
                  bitmaps.addItem(TypeUtil.cast(record, AlphaBlendRecord.class).getSourceBitmap().toBitmap(null));
               }

               if (record.getType() == 84L) {
                  ExtTextOutRecord textRecord = TypeUtil.cast(record, ExtTextOutRecord.class);
                  texts.addItem(Encoding3.getUnicode().decode(textRecord.getEmrText().getRawData()));
               }
            }
         } finally {
            if (TypeUtil.isAssignable(records, Disposable.class)) {
               ((Disposable)records).dispose();
            }

         }
      } finally {
         if (reader != null) {
            reader.dispose();
         }

      }

      if (texts.size() <= 2) {
         Iterator textIterator = texts.iterate();

         try {
            while(textIterator.hasNext()) {
               String value = (String)textIterator.next();
               text[0] = StringUtil.concat(text[0], value);
            }
         } finally {
            if (TypeUtil.isAssignable(textIterator, Disposable.class)) {
               ((Disposable)textIterator).dispose();
            }

         }
      }

      if (bitmaps.size() == 1) {
         BufferStream png = new BufferStream();
         ((RasterBitmap)bitmaps.get_Item(bitmaps.size() - 1)).makeBackgroundTransparent();
         ((RasterBitmap)bitmaps.get_Item(bitmaps.size() - 1)).writeTo(png, ImageFormat2.getPng());
         return png.toArray();
      } else {
         return source.toArray();
      }
   }

   /**
    * Splits text into at most two lines that fit maxWidth when measured in an 8-point "Segue UI"
    * font, dropping anything after the second line. If three characters fit, "abcdef" gives
    * ["abc", "def"]. For "abcdefgh", the overflow at "defg" ends the loop with ["abc", "def"] and
    * "gh" is lost. Empty text gives an empty list.
    */
   private static ItemList<String> wrapText(String text, int maxWidth) {
      ItemList lines = new ItemList<>();
      String current = "";
      float limit = maxWidth;
      float measuredWidth = 0.0F;
      if (StringUtil.isEmpty(text)) {
         return lines;
      } else {
         Graphics2 graphics = Graphics2.create(new RasterBitmap(200, 200));
         StringFormat2 format = new StringFormat2(StringFormat2.getGenericTypographic());
         format.setFormatFlags(format.getFormatFlags() | 2048);

         for(int index = 0; index < text.length(); ++index) {
            current = StringUtil.appendChar(current, text.charAt(index));
            // The whole running line is re-measured after each added character, and the X of the
            // returned point is compared with the limit.
            if (graphics.measureString(current, new FontValue("Segue UI", 8.0F), new FloatPoint(0.0F, 0.0F), format).getX() > limit) {
               // step back so the line breaks at a space where possible
               if (StringUtil.endsWith(current, " ") && lines.size() == 0) {
                  if (text.charAt(index) == ' ') {
                     --index;
                  } else {
                     while(text.charAt(index) != ' ') {
                        --index;
                     }
                  }
               } else {
                  // Stepping back one character leaves the overflowing character for the next
                  // line, which the loop's increment then appends to the fresh current.
                  --index;
               }

               if (lines.size() != 0) {
                  // The second line is current without its last, overflowing character: index
                  // minus the first line's length plus one is exactly that length. The break
                  // discards the rest of text.
                  lines.addItem(StringUtil.substring(current, 0, index - ((String)lines.get_Item(0)).length() + 1));
                  break;
               }

               lines.addItem(StringUtil.substring(text, 0, index + 1));
               current = "";
               measuredWidth = 0.0F;
            }
         }

         // After the loop, current holds the tail that never overflowed. It becomes the only line
         // when none broke, or the second line when one did.
         if (lines.size() == 0) {
            lines.addItem(current);
         } else if (lines.size() == 1) {
            lines.addItem(current);
         }

         return lines;
      }
   }

   /**
    * Wraps the bitmap's pixels in a DibImage with a 40-byte info header, 24 bits per pixel, no
    * palette and an image size equal to the pixel byte count. The positive height marks the rows
    * as bottom-up, which is the order extractPixelRows produces.
    */
   private static DibImage createBitmapHeader(RasterBitmap bitmap) {
      DibImage dib = new DibImage();
      byte[] pixels = extractPixelRows(bitmap);
      BitmapInfoHeader header = new BitmapInfoHeader();
      header.setBitCount(24);
      header.setSize(40L);
      header.setVersion(1);
      header.setWidth(bitmap.getWidth());
      header.setHeight(bitmap.getHeight());
      header.setImageSize((long)pixels.length & 4294967295L);
      dib.setHeader(header);
      dib.setPalette(new byte[0]);
      dib.setPixels(pixels);
      return dib;
   }

   private static byte[] extractPixelRows(RasterBitmap bitmap) {
      BitmapData2 data = null;

      try {
         data = bitmap.lockPixels(new IntRect(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1, bitmap.getLockMode());
         // The raw buffer holds stride times height bytes, and the output keeps three of every
         // four. A 256 by 256 bitmap with a 1,024-byte stride gives 262,144 bytes in and 196,608
         // out.
         int length = data.getStride() * bitmap.getHeight();
         byte[] source = new byte[length];
         byte[] pixels = new byte[length / 4 * 3];
         MemoryCopier.readBytes(data.getPixels(), source, 0, length);
         int row = 0;
         int sourceRow = bitmap.getHeight() - 1;

         // copies 4-byte pixels into 3-byte pixels with the rows in reverse order
         while(row < bitmap.getHeight()) {
            for(int column = 0; column < bitmap.getWidth(); ++column) {
               // Offsets multiply the row by getHeight, which equals the row length in pixels only
               // for a square bitmap such as the 256 by 256 one renderPageImage passes. There,
               // output row 0, column 2 reads source byte (255 * 256 + 2) * 4 and writes byte 6.
               pixels[(row * bitmap.getHeight() + column) * 3] = source[(sourceRow * bitmap.getHeight() + column) * 4];
               pixels[(row * bitmap.getHeight() + column) * 3 + 1] = source[(sourceRow * bitmap.getHeight() + column) * 4 + 1];
               pixels[(row * bitmap.getHeight() + column) * 3 + 2] = source[(sourceRow * bitmap.getHeight() + column) * 4 + 2];
            }

            ++row;
            --sourceRow;
         }

         return pixels;
      } finally {
         if (data != null) {
            bitmap.unlockRegion(data);
         }

      }
   }

   /**
    * Rewrites a text record for name and recomputes its position. "Page" encodes to 4 bytes, so (4
    * + 22) / 2 = 13, while "Pages" has 5 bytes and is padded to (5 + 22 + 1) / 2 = 14.
    */
   private static void writeNameRecord(TextRecord record, String name) {
      int headerSize = 22;
      record.setName(name);
      record.setData(Encoding3.forCodePage(1252).encode(name));
      // The character count matches the byte count because code page 1252 uses one byte per
      // character.
      record.setOffset((short)name.length());
      // record size in 16-bit words, with the text padded to an even byte count
      record.setPosition(((record.getData().length % 2 > 0 ? record.getData().length + headerSize + 1 : record.getData().length + headerSize) & 4294967295L) / 2L & 4294967295L);
   }
}
