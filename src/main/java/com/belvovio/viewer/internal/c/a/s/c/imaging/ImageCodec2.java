/*
 * Wraps one javax.imageio ImageReader or ImageWriter for a single image format and moves pages
 * between it and PageImage objects. Static factories choose a built-in reader or writer by format
 * id, taken from a stream's leading bytes or from an ImageFormat2. When no built-in one exists,
 * they fall back to the first ImageIO provider registered for the format's MIME type. Two lazily
 * built, cached tables of PageInfo describe the decodable and encodable formats, with built-in
 * codecs taking precedence over installed ImageIO providers. An instance needs setInput3 before
 * any read or write; pageIndex selects the frame to read, and the sequenceStarted flag gates
 * sequence writes.
 */
package com.belvovio.viewer.internal.c.a.s.c.imaging;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.common.system.exceptions.BaseRecord;
import com.belvovio.viewer.internal.core.common.system.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.core.common.system.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.core.common.system.drawing.bmp.DateTime;
import com.belvovio.viewer.internal.core.common.system.drawing.bmp.GraphicsState;
import com.belvovio.viewer.internal.imaging2.FrameDimension2;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.imaging2.PageImage;
import com.belvovio.viewer.internal.imaging2.PageInfo;
import com.belvovio.viewer.internal.imaging2.PageList;
import com.belvovio.viewer.internal.c.a.s.c.graphics.IntToByteConverter;
import com.belvovio.viewer.internal.imageio3.GifImageWriter;
import com.belvovio.viewer.internal.imageio3.ViewerImageReader;
import com.belvovio.viewer.internal.core.common.system.drawing.icon.BasicAllocator;
import com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.imagewriter.SequenceImageWriter;
import com.belvovio.viewer.internal.jpeg9.JpegImageReader;
import com.belvovio.viewer.internal.jpeg9.JpegImageWriter;
import com.belvovio.viewer.internal.core.common.system.drawing.png.AdaptiveResampler;
import com.belvovio.viewer.internal.core.common.system.drawing.pngencoder.PngImageWriter;
import com.belvovio.viewer.internal.imageio2.TiffImageReader;
import com.belvovio.viewer.internal.imageio2.TiffImageWriter;
import com.belvovio.viewer.internal.core.common.system.drawing.util.CrossPaintContext;
import com.belvovio.viewer.internal.core.common.system.runtime.awt.imageio.plugins.jpeg.decoder.DisposableIterator;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.LocaleHolder;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.spi.ImageReaderWriterSpi;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * Instances come only from the static factories or subclasses, since the constructor is protected.
 * The factories fill either the reader or the writer, never both.
 */
public class ImageCodec2 implements Disposable {
   /**
    * Assigned through setReader, which also re-derives format from the reader's provider MIME
    * types.
    */
   private ImageReader reader = null;
   /**
    * Assigned through setWriter, which re-derives format the same way setReader does.
    */
   private ImageWriter writer = null;
   /**
    * Object passed to setInput3; it serves as the reader's input and the writer's output.
    * readFrame, readMetadata and writeImage throw while it is null, and readPicture casts it to
    * ImageInputStream when resolution must be read from the stream.
    */
   private Object input = null;
   /**
    * Null when neither a MIME lookup nor a factory could map the codec to a known ImageFormat2.
    */
   private ImageFormat2 format = null;
   /**
    * Frame number read by readPicture; starts at 0 and only nextPicture changes it.
    */
   private int pageIndex = 0;
   /**
    * Changed only by setSequenceStarted and cleared by endWriteSequence2 or by writeAll when the
    * writer cannot write sequences. appendToSequence and endWriteSequence2 throw while it is
    * false.
    */
   private boolean sequenceStarted = false;
   /**
    * Filled in the static initializer for bmp, png, jpeg, gif, tiff and icon only. buildFormatInfo
    * reads it only after createDecoder or createEncoder returned a codec, and those return one for
    * exactly these six ids, so the lookup there finds an entry.
    */
   private static HashMap<StyleGuid, FormatInfo> formatInfos = new HashMap<>(6);
   /**
    * Caches built on the first call of getDecoderInfos or getEncoderInfos, keyed by format id with
    * PageInfo values; nothing in this class resets them afterwards.
    */
   private static HashMap decoderInfos = null;
   private static HashMap encoderInfos = null;
   /**
    * Eight format ids used as keys in every table here and compared with equals; callers mostly
    * pass copies.
    */
   static StyleGuid bmpFormatId = new StyleGuid("557cf400-1a04-11d3-9a73-0000f81ef32e");
   static StyleGuid jpegFormatId = new StyleGuid("557cf401-1a04-11d3-9a73-0000f81ef32e");
   static StyleGuid gifFormatId = new StyleGuid("557cf402-1a04-11d3-9a73-0000f81ef32e");
   static StyleGuid emfFormatId = new StyleGuid("557cf403-1a04-11d3-9a73-0000f81ef32e");
   static StyleGuid wmfFormatId = new StyleGuid("557cf404-1a04-11d3-9a73-0000f81ef32e");
   static StyleGuid tiffFormatId = new StyleGuid("557cf405-1a04-11d3-9a73-0000f81ef32e");
   static StyleGuid pngFormatId = new StyleGuid("557cf406-1a04-11d3-9a73-0000f81ef32e");
   static StyleGuid iconFormatId = new StyleGuid("557cf407-1a04-11d3-9a73-0000f81ef32e");
   private static final StyleGuid[] allFormatIds = new StyleGuid[]{bmpFormatId, jpegFormatId, gifFormatId, emfFormatId, wmfFormatId, tiffFormatId, pngFormatId, iconFormatId};
   /**
    * Keys are MIME strings, some holding several comma-separated types in one key, and wmf appears
    * under two keys. The key becomes a PageInfo encoding, and findFormatByMimeTypes matches it by
    * substring, so a provider type such as image/x-icon still finds the combined icon key.
    */
   private static final Dictionary2<String, StyleGuid> mimeTypeToFormatId = new Dictionary2<String, StyleGuid>() {
      {
         this.addItem("image/bmp, image/x-bmp, image/x-windows-bmp", ImageCodec2.bmpFormatId);
         this.addItem("image/png", ImageCodec2.pngFormatId);
         this.addItem("image/gif", ImageCodec2.gifFormatId);
         this.addItem("image/jpeg", ImageCodec2.jpegFormatId);
         this.addItem("image/tiff", ImageCodec2.tiffFormatId);
         this.addItem("image/x-emf", ImageCodec2.emfFormatId);
         this.addItem("windows/metafile", ImageCodec2.wmfFormatId);
         this.addItem("image/x-wmf", ImageCodec2.wmfFormatId);
         this.addItem("image/vnd.microsoft.icon, image/x-icon", ImageCodec2.iconFormatId);
      }
   };
   /**
    * Keyed by ImageFormat2.toString() text. getDefaultResolution multiplies each dpi by unitScale:
    * Bmp gives 96 × 0.254 = 24.384 on both axes, Jpeg gives 72, and a format with no entry gives 0
    * on both axes.
    */
   private static final Dictionary2<String, DefaultResolution> defaultResolutions = new Dictionary2<String, DefaultResolution>() {
      {
         this.addItem("Bmp", new DefaultResolution(96, 96, 0.254F));
         this.addItem("Jpeg", new DefaultResolution(72, 72, 1.0F));
         this.addItem("Png", new DefaultResolution(96, 96, 1.0F));
         this.addItem("Tiff", new DefaultResolution(96, 96, 1.0F));
      }
   };
   /**
    * Each format has a signature table and a mask table whose rows pair by index; gif and tiff
    * each have two alternative rows. fillSignatures hands out these static arrays themselves
    * rather than copies.
    */
   static byte[][] bmpData = new byte[][]{IntToByteConverter.intsToBytes(new int[]{66, 77}, null)};
   static byte[][] bmpMask = new byte[][]{IntToByteConverter.intsToBytes(new int[]{255, 255}, null)};
   static byte[][] jpegData = new byte[][]{IntToByteConverter.intsToBytes(new int[]{255, 216}, null)};
   static byte[][] jpegMask = new byte[][]{IntToByteConverter.intsToBytes(new int[]{255, 255}, null)};
   static byte[][] pngData = new byte[][]{IntToByteConverter.intsToBytes(new int[]{137, 80, 78, 71, 13, 10, 26, 10}, null)};
   static byte[][] pngMask = new byte[][]{IntToByteConverter.intsToBytes(new int[]{255, 255, 255, 255, 255, 255, 255, 255}, null)};
   static byte[][] gifData = new byte[][]{IntToByteConverter.intsToBytes(new int[]{71, 73, 70, 56, 57, 97}, null), IntToByteConverter.intsToBytes(new int[]{71, 73, 70, 56, 55, 97}, null)};
   static byte[][] gifMask = new byte[][]{IntToByteConverter.intsToBytes(new int[]{255, 255, 255, 255, 255, 255}, null), IntToByteConverter.intsToBytes(new int[]{255, 255, 255, 255, 255, 255}, null)};
   static byte[][] iconData = new byte[][]{IntToByteConverter.intsToBytes(new int[]{0, 0, 1, 0}, null)};
   static byte[][] iconMask = new byte[][]{IntToByteConverter.intsToBytes(new int[]{255, 255, 255, 255}, null)};
   static byte[][] tiffData = new byte[][]{IntToByteConverter.intsToBytes(new int[]{73, 73}, null), IntToByteConverter.intsToBytes(new int[]{77, 77}, null)};
   static byte[][] tiffMask = new byte[][]{IntToByteConverter.intsToBytes(new int[]{255, 255}, null), IntToByteConverter.intsToBytes(new int[]{255, 255}, null)};
   static byte[][] wmfData = new byte[][]{IntToByteConverter.intsToBytes(new int[]{215, 205, 198, 154}, null)};
   static byte[][] wmfMask = new byte[][]{IntToByteConverter.intsToBytes(new int[]{255, 255, 255, 255}, null)};
   /**
    * The row is 44 bytes long: forty zeros followed by four signature bytes.
    */
   static byte[][] emfData = new byte[][]{IntToByteConverter.intsToBytes(new int[]{
         0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
         0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
         0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
         0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
         32, 69, 77, 70}, null)};
   /**
    * Its mask matches emfData in length: 0 over the first forty positions and 255 over the last
    * four.
    */
   static byte[][] emfMask = new byte[][]{IntToByteConverter.intsToBytes(new int[]{
         0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
         0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
         0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
         0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
         255, 255, 255, 255}, null)};
   /**
    * Private and never reassigned, so createDecoder always builds DisposableIterator for JPEG.
    */
   private static boolean useAlternateJpegDecoder = false;

   protected ImageCodec2() {
   }

   public ImageReader getReader() {
      return this.reader;
   }

   /**
    * Does nothing to format when the reader or its provider is null, so dispose keeps the last
    * format. The first call also triggers building the decoder table.
    */
   void setReader(ImageReader reader) {
      this.reader = reader;
      if (reader != null) {
         if (reader.getOriginatingProvider() != null) {
            this.format = findFormatByMimeTypes(reader.getOriginatingProvider().getMIMETypes());
         }
      }
   }

   public ImageWriter getWriter() {
      return this.writer;
   }

   /**
    * Resolves the format against the decoder table, not the encoder table, so a writer's format is
    * found only when some decoder entry's encoding contains one of its MIME types.
    */
   void setWriter(ImageWriter writer) {
      this.writer = writer;
      if (writer != null) {
         if (writer.getOriginatingProvider() != null) {
            this.format = findFormatByMimeTypes(writer.getOriginatingProvider().getMIMETypes());
         }
      }
   }

   Object getInput() {
      return this.input;
   }

   /**
    * A null input is stored but not forwarded, so the reader or writer keeps its previous stream
    * while readFrame and writeImage start throwing.
    */
   public void setInput3(Object input) {
      this.input = input;
      if (input != null) {
         if (this.getReader() != null) {
            this.getReader().setInput(input);
         }

         if (this.getWriter() != null) {
            this.getWriter().setOutput(input);
         }
      }

   }

   /**
    * Returns null when neither the signature check nor any installed ImageIO reader recognises the
    * stream.
    */
   public static ImageCodec2 createForStream(ImageInputStream stream) {
      ImageCodec2 codec = detectReader(stream);
      if (codec == null) {
         codec = fromReaderIterator(ImageIO.getImageReaders(stream));
      }

      return codec;
   }

   // Picks a built-in reader from the signature in the first eight bytes of the stream.
   private static ImageCodec2 detectReader(ImageInputStream stream) {
      StyleGuid formatId = null;

      try {
         // mark and reset leave the eight bytes unread for the reader that later consumes the
         // stream. A stream shorter than eight bytes makes readFully throw, and the method then
         // returns null.
         byte[] header = new byte[8];
         stream.mark();
         stream.readFully(header);
         stream.reset();
         // Java bytes are signed, so values above 127 are tested as negatives: for example, 137 −
         // 256 = −119 and 216 − 256 = −40.
         if (header[0] == 66 && header[1] == 77) {
            formatId = bmpFormatId.copy();
         } else if (header[0] == -119 && header[1] == 80 && header[2] == 78 && header[3] == 71 && header[4] == 13 && header[5] == 10 && header[6] == 26 && header[7] == 10) {
            formatId = pngFormatId.copy();
         } else if (header[0] == -1 && header[1] == -40) {
            formatId = jpegFormatId.copy();
         } else if (header[0] == 71 && header[1] == 73 && header[2] == 70 && header[3] == 56 && (header[4] == 55 || header[4] == 57) && header[5] == 97) {
            formatId = gifFormatId.copy();
         } else if (header[0] == 73 && header[1] == 73 && header[2] == 42 && header[3] == 0 || header[0] == 77 && header[1] == 77 && header[2] == 0 && header[3] == 42) {
            formatId = tiffFormatId.copy();
         } else {
            // Icon bytes need zeros at indexes 0, 1 and 3, a 1 or 2 at index 2, and a positive
            // index 4, which as a signed byte means 1 to 127. Any other header returns null.
            if (header[0] != 0 || header[1] != 0 || header[3] != 0 || (header[2] != 1 && header[2] != 2) || header[4] <= 0) {
               return null;
            }

            formatId = iconFormatId.copy();
         }
      } catch (IOException e) {
         return null;
      }

      // Every id chosen above has a built-in decoder, so createReader returns a codec here.
      return createReader(formatId);
   }

   /**
    * A null imageFormat maps to StyleGuid.EMPTY, which has no built-in decoder, and so reaches the
    * fallback. The same path is taken for emf and wmf.
    */
   public static ImageCodec2 createForFormat(ImageFormat2 imageFormat) {
      StyleGuid formatId = toFormatId(imageFormat).copy();
      ImageCodec2 codec = createReader(formatId);
      if (codec == null) {
         codec = createReaderFallback(formatId);
      }

      return codec;
   }

   /**
    * setReader has already derived format from MIME types; the assignment after it overrides that
    * with the requested id's format, so format matches the request even when the MIME lookup
    * fails.
    */
   private static ImageCodec2 createReader(StyleGuid formatId) {
      ImageReader reader = createDecoder(formatId);
      if (reader != null) {
         ImageCodec2 codec = new ImageCodec2();
         codec.setReader(reader);
         codec.format = toFormat(formatId);
         return codec;
      } else {
         return null;
      }
   }

   /**
    * Any failure in the lookup, including the exception from getDecoderInfo for an unknown id, is
    * swallowed. The table's encoding is passed to ImageIO verbatim, even when it lists several
    * types. A null result ends in FontFormatException2 naming the format, or the id's own text
    * when toFormat does not know it.
    */
   private static ImageCodec2 createReaderFallback(StyleGuid formatId) {
      ImageCodec2 codec = null;

      try {
         codec = fromReaderIterator(ImageIO.getImageReadersByMIMEType(getDecoderInfo(formatId.copy()).getEncoding()));
      } catch (Exception e) {
         ;
      }

      if (codec == null) {
         ImageFormat2 imageFormat = toFormat(formatId.copy());
         String formatName = imageFormat != null ? imageFormat.toString() : formatId.toString();
         throw new FontFormatException2(StringUtil.format("The '{0}' format decoder is not installed.", formatName));
      } else {
         return codec;
      }
   }

   /**
    * Takes only the first reader; format comes solely from setReader and may stay null.
    */
   private static ImageCodec2 fromReaderIterator(Iterator readers) {
      if (!readers.hasNext()) {
         return null;
      } else {
         ImageCodec2 codec = new ImageCodec2();
         codec.setReader((ImageReader)readers.next());
         return codec;
      }
   }

   /**
    * Unlike decoding, getEncoderInfo substitutes PNG's entry for an unknown id. For example, an id
    * without a built-in encoder and without its own table entry asks ImageIO for PNG writers, and
    * the codec returned then has whatever format setWriter derives.
    */
   public static ImageCodec2 createForWrite(StyleGuid formatId) {
      ImageCodec2 codec = createWriter(formatId);
      if (codec == null) {
         try {
            codec = fromWriterIterator(ImageIO.getImageWritersByMIMEType(getEncoderInfo(formatId.copy()).getEncoding()));
         } catch (Exception e) {
            ;
         }

         if (codec == null) {
            ImageFormat2 imageFormat = toFormat(formatId.copy());
            String formatName = imageFormat != null ? imageFormat.toString() : formatId.toString();
            throw new FontFormatException2(StringUtil.format("The '{0}' format encoder is not installed.", formatName));
         }
      }

      return codec;
   }

   /**
    * Same override of the MIME-derived format as in createReader.
    */
   private static ImageCodec2 createWriter(StyleGuid formatId) {
      ImageWriter writer = createEncoder(formatId);
      if (writer != null) {
         ImageCodec2 codec = new ImageCodec2();
         codec.setWriter(writer);
         codec.format = toFormat(formatId);
         return codec;
      } else {
         return null;
      }
   }

   private static ImageCodec2 fromWriterIterator(Iterator writers) {
      if (!writers.hasNext()) {
         return null;
      } else {
         ImageCodec2 codec = new ImageCodec2();
         codec.setWriter((ImageWriter)writers.next());
         return codec;
      }
   }

   /**
    * Two passes: built-in codecs first, then installed ImageIO readers, but only for ids not yet
    * present, so built-in entries win. The merged map is cached on the first call.
    */
   public static HashMap getDecoderInfos() {
      if (decoderInfos == null) {
         HashMap infos = new HashMap(10);
         Iterator entries = mimeTypeToFormatId.iterator();

         PageInfo info;
         while(entries.hasNext()) {
            KeyValuePair2 entry = (KeyValuePair2)entries.next();
            StyleGuid formatId = (StyleGuid)entry.getValue();
            info = buildFormatInfo(formatId, (String)entry.getKey(), true);
            // getWidth holds the "*.ext" pattern list; entries without patterns are left out of
            // the table.
            if (info != null && info.getWidth() != null) {
               infos.put(formatId.copy(), info);
            }
         }

         // Contains only ids with at least one installed ImageIO reader, since buildInfo leaves
         // the pattern list null otherwise.
         HashMap installedInfos = (new DecoderLookup()).buildInfos();
         Iterator keys = installedInfos.keySet().iterator();

         while(keys.hasNext()) {
            StyleGuid key = (StyleGuid)keys.next();
            if (!infos.containsKey(key.clone())) {
               infos.put(key.clone(), installedInfos.get(key));
            }
         }

         decoderInfos = infos;
      }

      return decoderInfos;
   }

   /**
    * Mirrors getDecoderInfos, using built-in writers and installed ImageIO writers.
    */
   public static HashMap getEncoderInfos() {
      if (encoderInfos == null) {
         HashMap infos = new HashMap(10);
         Iterator entries = mimeTypeToFormatId.iterator();

         while(entries.hasNext()) {
            KeyValuePair2 entry = (KeyValuePair2)entries.next();
            StyleGuid formatId = (StyleGuid)entry.getValue();
            PageInfo info = buildFormatInfo(formatId, (String)entry.getKey(), false);
            if (info != null) {
               if (info.getWidth() != null) {
                  infos.put(formatId.copy(), info);
               }
            }
         }

         HashMap installedInfos = (new EncoderLookup()).buildInfos();
         Iterator keys = installedInfos.keySet().iterator();

         while(keys.hasNext()) {
            StyleGuid key = (StyleGuid)keys.next();
            if (!infos.containsKey(key.clone())) {
               infos.put(key.copy(), installedInfos.get(key));
            }
         }

         encoderInfos = infos;
      }

      return encoderInfos;
   }

   /**
    * Creates a reader or a writer only to test whether a built-in codec exists for the id, and
    * returns null when there is none, as for emf and wmf. The info carries: margins set to the id,
    * bounds set to the ImageFormat2 guid, encoding set to the MIME key, and name taken from
    * description 0 when decoding or 1 when encoding.
    */
   private static PageInfo buildFormatInfo(StyleGuid formatId, String mimeType, boolean forDecoding) {
      PageInfo info = new PageInfo();
      info.setMargins(formatId.copy());
      // All values in mimeTypeToFormatId are among the eight ids that toFormat knows, so this is
      // non-null.
      info.setBounds(toFormat(formatId.copy()).getGuid().copy());
      info.setEncoding(mimeType);
      ImageReader reader = null;
      ImageWriter writer = null;
      if (forDecoding) {
         reader = createDecoder(formatId.copy());
      } else {
         writer = createEncoder(formatId.copy());
      }

      if (reader == null && writer == null) {
         return null;
      } else {
         FormatInfo formatInfo = (FormatInfo)formatInfos.get(formatId.copy());
         info.setName(forDecoding ? formatInfo.descriptions[0] : formatInfo.descriptions[1]);
         String[] extensions = formatInfo.extensions;
         int count = extensions.length;

         // Joins the extensions with semicolons: tiff's {"tif","tiff"} gives "*.tif" and then
         // "*.tif;*.tiff".
         for(int index = 0; index < count; ++index) {
            String extension = extensions[index];
            if (info.getWidth() != null) {
               info.setWidth(info.getWidth() + ";*." + extension);
            } else {
               info.setWidth("*." + extension);
            }
         }

         // Starts from a fixed base value and ORs in 2 when a reader was created or 1 when a
         // writer was; only one of the two applies here.
         info.setRotation(65540);
         if (reader != null) {
            info.setRotation(info.getRotation() | 2);
         } else {
            info.setRotation(info.getRotation() | 1);
         }

         // The CrossPaintContext objects act as out-parameters that fillSignatures fills; the raw
         // types are cast back to byte[][].
         CrossPaintContext masks = new CrossPaintContext<>(null);
         CrossPaintContext signatures = new CrossPaintContext<>(null);
         fillSignatures(toFormat(formatId), masks, signatures);
         info.setImageData((byte[][])masks.value);
         info.setThumbnailData((byte[][])signatures.value);
         info.setLabel(StringUtil.join(";", formatInfo.formatNames));
         info.setFlags(formatInfo.version);
         return info;
      }
   }

   /**
    * Returns null only when PNG also has no encoder entry.
    */
   public static PageInfo getEncoderInfo(StyleGuid formatId) {
      PageInfo info = (PageInfo)getEncoderInfos().get(formatId.copy());
      if (info == null) {
         info = (PageInfo)getEncoderInfos().get(pngFormatId.copy());
      }

      return info;
   }

   /**
    * Unlike getEncoderInfo, throws FontFormatException2 instead of substituting another format.
    */
   static PageInfo getDecoderInfo(StyleGuid formatId) {
      PageInfo info = (PageInfo)getDecoderInfos().get(formatId.copy());
      if (info == null) {
         ImageFormat2 imageFormat = toFormat(formatId.copy());
         String formatName = imageFormat != null ? imageFormat.toString() : formatId.toString();
         throw new FontFormatException2(StringUtil.format("The '{0}' format decoder is not installed.", formatName));
      } else {
         return info;
      }
   }

   /**
    * Uses the first decoder entry whose encoding contains any of the given types as a substring.
    * HashMap iteration order decides between several matches.
    */
   private static ImageFormat2 findFormatByMimeTypes(String[] mimeTypes) {
      for (PageInfo info : (Collection<PageInfo>) getDecoderInfos().values()) {
         for (String mimeType : mimeTypes) {
            if (info.getEncoding().contains(mimeType)) {
               // margins holds the format id written by buildFormatInfo or buildInfo.
               return toFormat(info.getMargins());
            }
         }
      }

      return null;
   }

   /**
    * Returns null for any id outside the eight, StyleGuid.EMPTY included.
    */
   public static ImageFormat2 toFormat(StyleGuid formatId) {
      if (formatId.equals(bmpFormatId.copy())) {
         return ImageFormat2.getBmp();
      } else if (formatId.equals(jpegFormatId.copy())) {
         return ImageFormat2.getJpeg();
      } else if (formatId.equals(gifFormatId.copy())) {
         return ImageFormat2.getGif();
      } else if (formatId.equals(emfFormatId.copy())) {
         return ImageFormat2.getEmf();
      } else if (formatId.equals(wmfFormatId.copy())) {
         return ImageFormat2.getWmf();
      } else if (formatId.equals(tiffFormatId.copy())) {
         return ImageFormat2.getTiff();
      } else if (formatId.equals(pngFormatId.copy())) {
         return ImageFormat2.getPng();
      } else if (formatId.equals(iconFormatId.copy())) {
         return ImageFormat2.getIcon();
      } else {
         return null;
      }
   }

   /**
    * Returns the static id instances themselves, not copies; a null or unrecognised format yields
    * StyleGuid.EMPTY.
    */
   public static StyleGuid toFormatId(ImageFormat2 imageFormat) {
      if (imageFormat == null) {
         return StyleGuid.EMPTY;
      } else if (imageFormat.getGuid().equals(ImageFormat2.getBmp().getGuid().copy())) {
         return bmpFormatId;
      } else if (imageFormat.getGuid().equals(ImageFormat2.getJpeg().getGuid().copy())) {
         return jpegFormatId;
      } else if (imageFormat.getGuid().equals(ImageFormat2.getGif().getGuid().copy())) {
         return gifFormatId;
      } else if (imageFormat.getGuid().equals(ImageFormat2.getEmf().getGuid().copy())) {
         return emfFormatId;
      } else if (imageFormat.getGuid().equals(ImageFormat2.getWmf().getGuid().copy())) {
         return wmfFormatId;
      } else if (imageFormat.getGuid().equals(ImageFormat2.getTiff().getGuid().copy())) {
         return tiffFormatId;
      } else if (imageFormat.getGuid().equals(ImageFormat2.getPng().getGuid().copy())) {
         return pngFormatId;
      } else {
         return imageFormat.getGuid().equals(ImageFormat2.getIcon().getGuid().copy()) ? iconFormatId : StyleGuid.EMPTY;
      }
   }

   // Fills the byte masks and the matching file signatures of the given format.
   public static void fillSignatures(ImageFormat2 imageFormat, CrossPaintContext<byte[][]> masks, CrossPaintContext<byte[][]> signatures) {
      // A null format leaves both holders untouched.
      if (imageFormat != null) {
         if (imageFormat.getGuid().equals(ImageFormat2.getBmp().getGuid().copy())) {
            masks.value = bmpMask;
            signatures.value = bmpData;
         } else if (imageFormat.getGuid().equals(ImageFormat2.getJpeg().getGuid().copy())) {
            masks.value = jpegMask;
            signatures.value = jpegData;
         } else if (imageFormat.getGuid().equals(ImageFormat2.getGif().getGuid().copy())) {
            masks.value = gifMask;
            signatures.value = gifData;
         } else if (imageFormat.getGuid().equals(ImageFormat2.getEmf().getGuid().copy())) {
            masks.value = emfMask;
            signatures.value = emfData;
         } else if (imageFormat.getGuid().equals(ImageFormat2.getWmf().getGuid().copy())) {
            masks.value = wmfMask;
            signatures.value = wmfData;
         } else if (imageFormat.getGuid().equals(ImageFormat2.getTiff().getGuid().copy())) {
            masks.value = tiffMask;
            signatures.value = tiffData;
         } else if (imageFormat.getGuid().equals(ImageFormat2.getPng().getGuid().copy())) {
            masks.value = pngMask;
            signatures.value = pngData;
         } else if (imageFormat.getGuid().equals(ImageFormat2.getIcon().getGuid().copy())) {
            masks.value = iconMask;
            signatures.value = iconData;
         } else {
            // Unknown formats get empty tables rather than null.
            masks.value = new byte[0][];
            signatures.value = new byte[0][];
         }

      }
   }

   /**
    * Returns the frame dimension stored in each PageImage: time for GIF, resolution for icon, and
    * page for every other case, a null format included.
    */
   private FrameDimension2 getPixelFormat() {
      if (this.getFormat() == null) {
         return FrameDimension2.getPage();
      } else if (this.getFormat().getGuid().equals(ImageFormat2.getBmp().getGuid().copy())) {
         return FrameDimension2.getPage();
      } else if (this.getFormat().getGuid().equals(ImageFormat2.getJpeg().getGuid().copy())) {
         return FrameDimension2.getPage();
      } else if (this.getFormat().getGuid().equals(ImageFormat2.getGif().getGuid().copy())) {
         return FrameDimension2.getTime();
      } else if (this.getFormat().getGuid().equals(ImageFormat2.getEmf().getGuid().copy())) {
         return FrameDimension2.getPage();
      } else if (this.getFormat().getGuid().equals(ImageFormat2.getWmf().getGuid().copy())) {
         return FrameDimension2.getPage();
      } else if (this.getFormat().getGuid().equals(ImageFormat2.getTiff().getGuid().copy())) {
         return FrameDimension2.getPage();
      } else if (this.getFormat().getGuid().equals(ImageFormat2.getPng().getGuid().copy())) {
         return FrameDimension2.getPage();
      } else {
         return this.getFormat().getGuid().equals(ImageFormat2.getIcon().getGuid().copy()) ? FrameDimension2.getResolution() : FrameDimension2.getPage();
      }
   }

   /**
    * Returns null when pageIndex is past the last frame. If reading metadata throws a runtime
    * exception, the picture is built with null metadata. The frames argument is always null here.
    */
   public PageImage readPicture() {
      Image image = this.readFrame(this.pageIndex);
      if (image == null) {
         return null;
      } else {
         Image[] frames = null;
         IIOMetadata metadata = null;

         try {
            metadata = this.readMetadata(this.pageIndex);
         } catch (RuntimeException e) {
            ;
         }

         Object unused = null;
         // BufferedImage.getProperty returns Image.UndefinedProperty for an unset name, so the
         // check decides whether the reader supplied dpi values.
         Object dpiXProperty = ((BufferedImage)image).getProperty("dpiX");
         float[] resolution;
         if (!dpiXProperty.equals(Image.UndefinedProperty)) {
            float dpiX = (Float)dpiXProperty;
            float dpiY = (Float)((BufferedImage)image).getProperty("dpiY");
            resolution = new float[]{dpiX, dpiY};
         } else {
            // This path requires the input to be an ImageInputStream. An empty result falls back
            // to the per-format defaults.
            resolution = ColorConverter2.readResolution((ImageInputStream)this.getInput());
            if (resolution.length == 0) {
               resolution = this.getDefaultResolution();
            }
         }

         PageImage picture = new PageImage(image, frames, this.getFormat(), resolution[0], resolution[1], this.getPixelFormat());
         picture.setMetadata(metadata);
         // Only depths above 32 set a pixelFormat property: 48 selects one constant, and any other
         // value, such as 64, selects the other.
         Object bitsPerPixelProperty = ((BufferedImage)image).getProperty("bitspPixel");
         if (!bitsPerPixelProperty.equals(Image.UndefinedProperty)) {
            int bitsPerPixel = (Integer)bitsPerPixelProperty;
            if (bitsPerPixel > 32) {
               picture.setProperty("pixelFormat", bitsPerPixel == 48 ? 2498570 : 3424269);
            }
         }

         return picture;
      }
   }

   /**
    * A format with no table entry, such as Gif, yields 0 on both axes, the same as a null format.
    */
   private float[] getDefaultResolution() {
      if (this.getFormat() == null) {
         return new float[]{0.0F, 0.0F};
      }
      ImageCodec2.DefaultResolution[] found = new DefaultResolution[]{null};
      defaultResolutions.tryGetValue(this.getFormat().toString(), found);
      DefaultResolution defaults = found[0];
      return defaults == null ? new float[]{0.0F, 0.0F} : new float[]{(float)defaults.dpiX * defaults.unitScale, (float)defaults.dpiY * defaults.unitScale};
   }

   /**
    * Increments before reading, so the first call reads frame 1. The index keeps growing even when
    * null is returned, so calls past the end keep returning null.
    */
   public PageImage nextPicture() {
      ++this.pageIndex;
      return this.readPicture();
   }

   /**
    * IO failures are rethrown as BaseRecord with the original cause.
    */
   private Image readFrame(int frameIndex) {
      if (this.getInput() == null) {
         throw new RuntimeException("Input stream not specified");
      } else if (!this.hasFrame(frameIndex)) {
         return null;
      } else {
         try {
            return this.getReader().read(frameIndex);
         } catch (IOException e) {
            throw new BaseRecord(e.getMessage(), e);
         }
      }
   }

   /**
    * getNumImages(true) allows the reader to scan the stream to count frames, which can mean
    * reading the whole input.
    */
   private boolean hasFrame(int frameIndex) {
      try {
         return frameIndex < this.getReader().getNumImages(true);
      } catch (IOException e) {
         throw new BaseRecord(e.getMessage(), e);
      }
   }

   /**
    * Does nothing for a null or empty list. With a sequence started and supported, it prepares a
    * sequence and writes only page 0 into it. Otherwise it clears the flag and writes page 0 as a
    * single image, or, when no sequence was started, writes the page at the list's current
    * position.
    */
   public void writeAll(PageList pages) {
      if (pages != null) {
         if (pages.getCount() != 0) {
            if (this.sequenceStarted) {
               if (this.getWriter().canWriteSequence()) {
                  try {
                     this.getWriter().prepareWriteSequence(null);
                     IIOImage image = this.toIIOImage(pages.getPage(0));
                     this.getWriter().writeToSequence(image, null);
                  } catch (IOException e) {
                     throw new BaseRecord(e.getMessage(), e);
                  }
               } else {
                  this.setSequenceStarted(false);
                  this.writePicture(pages.getPage(0));
               }
            } else {
               this.writePicture(pages.getPage(pages.getPosition()));
            }

         }
      }
   }

   /**
    * Prepares the writer but does not set sequenceStarted. The caller must call
    * setSequenceStarted(true) before appendToSequence, and endWriteSequence2 afterwards.
    */
   public void beginWriteSequence() {
      try {
         this.getWriter().prepareWriteSequence(null);
      } catch (IOException e) {
         throw new BaseRecord(e.getMessage(), e);
      }
   }

   /**
    * The null check reports the parameter as "pic".
    */
   public void appendToSequence(PageImage picture) {
      if (picture == null) {
         throw new ArgumentNullException3("pic");
      } else if (this.sequenceStarted) {
         try {
            IIOImage image = this.toIIOImage(picture);
            this.getWriter().writeToSequence(image, null);
         } catch (IOException e) {
            throw new BaseRecord(e.getMessage(), e);
         }
      } else {
         throw new ImageFormatException("Can't write to sequence");
      }
   }

   public void endWriteSequence2() {
      if (!this.sequenceStarted) {
         throw new ImageFormatException("Not started");
      } else {
         try {
            this.getWriter().endWriteSequence();
         } catch (IOException e) {
            throw new BaseRecord(e.getMessage(), e);
         } finally {
            // Clears the flag even when the writer throws, so a failed end still leaves the codec
            // out of sequence mode.
            this.sequenceStarted = false;
         }

      }
   }

   /**
    * Writes one image with default write parameters; IO errors become BaseRecord.
    */
   public void writePicture(PageImage picture) {
      try {
         IIOImage image = this.toIIOImage(picture);
         this.writeImage(image, null);
      } catch (IOException e) {
         throw new BaseRecord(e.getMessage(), e);
      }
   }

   /**
    * The stored input doubles as the output destination, so it must be set before writing.
    */
   private void writeImage(IIOImage image, ImageWriteParam param) throws IOException {
      if (this.getInput() == null) {
         throw new RuntimeException("Output stream not specified");
      } else if (param == null) {
         this.getWriter().write(image);
      } else {
         this.getWriter().write(image.getMetadata(), image, param);
      }

   }

   /**
    * Pictures with properties are rewrapped: a new BufferedImage shares the original raster and
    * colour model but carries the properties, so pixel data is not duplicated. The picture's
    * frames become the IIOImage thumbnails.
    */
   private IIOImage toIIOImage(PageImage picture) {
      Image[] frames = picture.getFrames();
      Image image = picture.getImage();
      if (picture.getProperties().size() > 0) {
         image = new BufferedImage(((BufferedImage)image).getColorModel(), ((BufferedImage)image).getRaster(), ((BufferedImage)image).isAlphaPremultiplied(), picture.getProperties());
      }

      return this.createIIOImage(image, frames, picture.getMetadata());
   }

   /**
    * Rejects anything that is not a BufferedImage with FontFormatException2, because IIOImage is
    * built here only from a BufferedImage.
    */
   private IIOImage createIIOImage(Image image, Image[] thumbnails, IIOMetadata metadata) {
      ArrayList thumbnailList = null;
      if (thumbnails != null) {
         thumbnailList = new ArrayList(thumbnails.length);

         for(int index = 0; index < thumbnails.length; ++index) {
            thumbnailList.add(thumbnails[index]);
         }
      }

      if (image instanceof BufferedImage) {
         return new IIOImage((BufferedImage)image, thumbnailList, metadata);
      } else {
         throw new FontFormatException2("Only raster formats are supported");
      }
   }

   /**
    * Same input precondition and BaseRecord wrapping as readFrame.
    */
   private IIOMetadata readMetadata(int frameIndex) {
      if (this.getInput() == null) {
         throw new RuntimeException("Input stream not specified");
      } else {
         try {
            return this.getReader().getImageMetadata(frameIndex);
         } catch (IOException e) {
            throw new BaseRecord(e.getMessage(), e);
         }
      }
   }

   public ImageFormat2 getFormat() {
      return this.format;
   }

   /**
    * Disposes and clears both codecs, so a second call does nothing. format and input keep their
    * values.
    */
   @Override
   public void dispose() {
      if (this.getReader() != null) {
         this.getReader().dispose();
         this.setReader((ImageReader)null);
      }

      if (this.getWriter() != null) {
         this.getWriter().dispose();
         this.setWriter((ImageWriter)null);
      }

   }

   public void setSequenceStarted(boolean sequenceStarted) {
      this.sequenceStarted = sequenceStarted;
   }

   /**
    * Returns a fresh built-in reader for bmp, png, jpeg, gif, tiff or icon, and null for any other
    * id, emf and wmf included.
    */
   private static ImageReader createDecoder(StyleGuid formatId) {
      if (bmpFormatId.equals(formatId)) {
         return new GraphicsState(null);
      } else if (pngFormatId.equals(formatId)) {
         return new AdaptiveResampler(null);
      } else if (jpegFormatId.equals(formatId)) {
         return useAlternateJpegDecoder ? new JpegImageReader(null) : new DisposableIterator(null);
      } else if (gifFormatId.equals(formatId)) {
         return new ViewerImageReader(null);
      } else if (tiffFormatId.equals(formatId)) {
         return new TiffImageReader(null);
      } else {
         return iconFormatId.equals(formatId) ? new BasicAllocator(null) : null;
      }
   }

   /**
    * Returns a fresh built-in writer for the same six ids as createDecoder, and null otherwise.
    */
   private static ImageWriter createEncoder(StyleGuid formatId) {
      if (bmpFormatId.equals(formatId)) {
         return new DateTime(null);
      } else if (pngFormatId.equals(formatId)) {
         return new PngImageWriter(null);
      } else if (jpegFormatId.equals(formatId)) {
         return new JpegImageWriter(null);
      } else if (gifFormatId.equals(formatId)) {
         return new GifImageWriter(null);
      } else if (tiffFormatId.equals(formatId)) {
         return new TiffImageWriter(null);
      } else {
         return iconFormatId.equals(formatId) ? new SequenceImageWriter(null) : null;
      }
   }

   static {
      // Each entry lists the reader description then the writer description, version 1, file
      // extensions, format names and MIME types. buildFormatInfo reads the descriptions by index 0
      // and 1.
      formatInfos.put(bmpFormatId, new FormatInfo(new String[]{"Aspose BMP image reader", "Aspose BMP image writer"}, 1, new String[]{"bmp"}, new String[]{"bmp", "BMP"}, new String[]{"image/bmp"}));
      formatInfos.put(pngFormatId, new FormatInfo(new String[]{"Aspose PNG image reader", "Aspose PNG image writer"}, 1, new String[]{"png"}, new String[]{"png", "PNG"}, new String[]{"image/png", "image/x-png"}));
      formatInfos.put(jpegFormatId, new FormatInfo(new String[]{"Aspose JPEG image reader", "Aspose JPEG image writer"}, 1, new String[]{"jpg", "jpeg"}, new String[]{"JPEG", "jpeg", "JPG", "jpg"}, new String[]{"image/jpeg", "image/jpg"}));
      formatInfos.put(gifFormatId, new FormatInfo(new String[]{"Aspose GIF image reader", "Aspose GIF image writer"}, 1, new String[]{"gif"}, new String[]{"gif", "GIF"}, new String[]{"image/gif"}));
      formatInfos.put(tiffFormatId, new FormatInfo(new String[]{"Aspose TIFF image reader", "Aspose TIFF image writer"}, 1, new String[]{"tif", "tiff"}, new String[]{"tif", "TIF", "tiff", "TIFF"}, new String[]{"image/tiff"}));
      formatInfos.put(iconFormatId, new FormatInfo(new String[]{"Aspose ICON image reader", "Aspose ICON image writer"}, 1, new String[]{"ico"}, new String[]{"ico", "ICO"}, new String[]{"image/vnd.microsoft.icon, image/x-icon"}));
   }

   /**
    * buildFormatInfo reads descriptions, version, extensions and formatNames from it.
    */
   private static class FormatInfo {
      String[] descriptions;
      int version;
      String[] extensions;
      String[] formatNames;
      String[] mimeTypes;

      private FormatInfo(String[] descriptions, int version, String[] extensions, String[] formatNames, String[] mimeTypes) {
         this.descriptions = descriptions;
         this.version = version;
         this.extensions = extensions;
         this.formatNames = formatNames;
         this.mimeTypes = mimeTypes;
      }
   }

   /**
    * unitScale multiplies both dpi values in getDefaultResolution.
    */
   private static class DefaultResolution {
      public int dpiX;
      public int dpiY;
      public float unitScale;

      private DefaultResolution(int dpiX, int dpiY, float unitScale) {
         this.dpiX = dpiX;
         this.dpiY = dpiY;
         this.unitScale = unitScale;
      }
   }

   /**
    * Looks up installed ImageIO writers by MIME type and takes the provider from the first writer.
    */
   private static class EncoderLookup extends ProviderLookup {
      @Override
      protected Iterator getIterator(String mimeType) {
         return ImageIO.getImageWritersByMIMEType(mimeType);
      }

      @Override
      protected ImageReaderWriterSpi getProvider(Iterator writers) {
         return ((ImageWriter)writers.next()).getOriginatingProvider();
      }
   }

   /**
    * Looks up installed ImageIO readers by MIME type and takes the provider from the first reader.
    */
   private static class DecoderLookup extends ProviderLookup {
      @Override
      protected Iterator getIterator(String mimeType) {
         return ImageIO.getImageReadersByMIMEType(mimeType);
      }

      @Override
      protected ImageReaderWriterSpi getProvider(Iterator readers) {
         return ((ImageReader)readers.next()).getOriginatingProvider();
      }
   }

   /**
    * Subclasses supply only the ImageIO lookup and the provider extraction; buildInfos and
    * buildInfo build the PageInfo entries the same way for readers and writers.
    */
   abstract static class ProviderLookup {
      protected abstract Iterator getIterator(String mimeType);

      protected abstract ImageReaderWriterSpi getProvider(Iterator iterator);

      /**
       * Copies the ids into the info's own guid objects. If no provider is found, the info is
       * returned without a pattern list, and buildInfos then drops it.
       */
      private PageInfo buildInfo(StyleGuid formatId, StyleGuid formatGuid, String mimeType) {
         PageInfo info = new PageInfo();
         formatId.copyTo(info.getMargins());
         formatGuid.copyTo(info.getBounds());
         info.setEncoding(mimeType);
         Object unused = null;

         Iterator providers;
         try {
            // A runtime failure of the lookup returns null, which buildInfos skips.
            providers = this.getIterator(mimeType);
         } catch (RuntimeException e) {
            return null;
         }

         if (providers.hasNext()) {
            ImageReaderWriterSpi provider = this.getProvider(providers);
            info.setName(provider.getDescription(LocaleHolder.current()));
            String[] suffixes = provider.getFileSuffixes();
            int count = suffixes.length;

            for(int index = 0; index < count; ++index) {
               String suffix = suffixes[index];
               if (info.getWidth() != null) {
                  info.setWidth(info.getWidth() + ";*." + suffix);
               } else {
                  info.setWidth("*." + suffix);
               }
            }

            // Sets flag bits from the provider's type: 2 for an ImageReaderSpi and 1 for an
            // ImageWriterSpi.
            info.setRotation(65540);
            if (provider instanceof ImageReaderSpi) {
               info.setRotation(info.getRotation() | 2);
            }

            if (provider instanceof ImageWriterSpi) {
               info.setRotation(info.getRotation() | 1);
            }

            CrossPaintContext masks = new CrossPaintContext<>(null);
            CrossPaintContext signatures = new CrossPaintContext<>(null);
            fillSignatures(toFormat(formatId), masks, signatures);
            info.setImageData((byte[][])masks.value);
            info.setThumbnailData((byte[][])signatures.value);
            info.setLabel(StringUtil.join(";", provider.getFormatNames()));

            try {
               // Parses the provider version as a number and truncates it: "1.0" gives 1 and "2.5"
               // gives 2. If parsing throws a runtime exception, the flags fall back to 1.
               info.setFlags((int)ObjectConverter.parseDouble(provider.getVersion()));
            } catch (RuntimeException e) {
               info.setFlags(1);
            }
         }

         return info;
      }

      /**
       * Queries ImageIO with each map key verbatim, so a combined key is passed as one string.
       * Only entries that got file patterns are kept.
       */
      HashMap buildInfos() {
         HashMap infos = new HashMap(10);
         Iterator entries = ImageCodec2.mimeTypeToFormatId.iterator();

         while(entries.hasNext()) {
            KeyValuePair2 entry = (KeyValuePair2)entries.next();
            StyleGuid formatId = (StyleGuid)entry.getValue();
            PageInfo info = this.buildInfo(formatId, toFormat(formatId.copy()).getGuid(), (String)entry.getKey());
            if (info != null && info.getWidth() != null) {
               infos.put(formatId.copy(), info);
            }
         }

         return infos;
      }
   }
}
