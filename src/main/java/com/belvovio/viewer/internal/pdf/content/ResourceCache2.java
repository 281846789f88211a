/*
 * Deduplicates and names resources for output, with each name combined with `baseName`. Images are
 * first converted to a supported format, then cached by a hash of the converted bytes and named
 * `imageN.ext`. Font sources get an `.odttf` file name cached by their cache key, and that name in
 * turn keys a `GlyphMapper`. `extractText` and `getPageIndex` use that mapper. Bookmark keys get
 * sequential names.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.shapes.ImageFormatHelper;
import com.belvovio.viewer.internal.engine.core.render.graphics.common.ColorInfo;
import com.belvovio.viewer.internal.engine.core.render.graphics.common.StringBuilderUtils;

import java.util.HashMap;

public abstract class ResourceCache2 {
   private final HashMap imageCache = new HashMap();
   private final String baseName;
   private final StringBuilder textBuffer = new StringBuilder();
   private final HashMap convertedCache = new HashMap();
   private final HashMap pageCache = new HashMap();
   private int imageCounter;
   private final HashMap fileNameCache = new HashMap();
   private final HashMap bookmarkNames = new HashMap();
   private int bookmarkCount;
   private BigNumber resources = new BigNumber();

   protected ResourceCache2(String baseName) {
      this.baseName = baseName;
   }

   public String getFileName(ArgumentSource source) {
      return this.buildFileName(source);
   }

   public EncodedEntry getImage(byte[] data) throws Exception {
      // Conversion happens first, so the hash, the stored data and the loaded image all come from
      // the converted bytes.
      data = this.convertBytes(data);
      int hash = RectangleKey.computeHash(data);
      // Lookup uses only the integer hash, so data with an equal hash returns the entry already
      // stored.
      EncodedEntry entry = (EncodedEntry)this.imageCache.get(hash);
      if (entry == null) {
         entry = new EncodedEntry(this.buildImageName(data), ImageFormatHelper.loadImage(data), data);
         this.imageCache.put(hash, entry);
      }

      return entry;
   }

   public void initialize() throws Exception {
   }

   public String getBookmarkName(String key) {
      String name = (String)this.bookmarkNames.get(key);
      if (name != null) {
         return name;
      } else {
         // Names are numbered from 0 in order of first request: the first key gets `bookmark_0`,
         // the next `bookmark_1`, and a repeated key gets its existing name.
         name = "bookmark_" + this.bookmarkCount++;
         this.bookmarkNames.put(key, name);
         return name;
      }
   }

   private byte[] convertBytes(byte[] data) throws Exception {
      // An array's `hashCode` is identity-based, so only the same array instance hits this cache;
      // a copy with equal content is converted again.
      int hash = data.hashCode();
      byte[] converted = (byte[])this.convertedCache.get(hash);
      if (converted == null) {
         converted = ImageFormatUtil.toSupportedFormat(data);
         this.convertedCache.put(hash, converted);
      }

      return converted;
   }

   public String extractText(ArgumentSource source, String text) {
      GlyphMapper mapper = this.getOrCreateCache(source);
      // One buffer is shared by the instance and cleared on each call, so the returned string is
      // taken before the next call reuses it.
      this.textBuffer.setLength(0);
      IntPoint[] codePoints = CodePoints.getInstance().splitCodePoints(text);

      for(int i = 0; i < codePoints.length; ++i) {
         // Only code points with a glyph index of 0 or more are kept. For example, "aXb" with no
         // glyph for X yields "ab".
         if (mapper.getGlyphIndex(codePoints[i].x) >= 0) {
            String character = CodePoints.getInstance().codePointToString(codePoints[i].x);
            this.textBuffer.append(character);
         }
      }

      return StringBuilderUtils.asString(this.textBuffer);
   }

   public int getPageIndex(ArgumentSource source, int codePoint) {
      return this.getOrCreateCache(source).getGlyphIndex(codePoint);
   }

   private GlyphMapper getOrCreateCache(ArgumentSource source) {
      String fileName = this.buildFileName(source);
      GlyphMapper mapper = (GlyphMapper)this.pageCache.get(fileName);
      if (mapper == null) {
         // One mapper is built per file name; sources resolving to the same file name share it.
         mapper = new GlyphMapper(source, false, true);
         this.pageCache.put(fileName, mapper);
      }

      return mapper;
   }

   private String buildImageName(byte[] data) throws Exception {
      int imageType = ImageFormatHelper.detectImageType(data);
      StringBuilder builder = new StringBuilder(16);
      builder.append("image");
      // The counter is pre-incremented, so the first image is named `image1` followed by its
      // type's extension.
      builder.append(this.nextImageId());
      builder.append(ImageFormatHelper.getExtension(imageType));
      return this.qualifyName(StringBuilderUtils.asString(builder));
   }

   private String buildFileName(ArgumentSource source) {
      String name = (String)this.fileNameCache.get(source.getCacheKey());
      if (name == null) {
         byte[] key = new byte[16];
         ByteUtils.writeIntLE(hashString(source.getName()), key, 0);
         ByteUtils.writeIntLE(source.getStyle(), key, 4);
         // The name is a new `ColorInfo` formatted with "D" plus the `odttf` extension. It is
         // stored under the source's cache key, so later calls return the same name.
         ColorInfo id = ColorInfo.newInstance();
         String extension = "odttf";
         String idText = id.format("D");
         name = this.qualifyName(new StringBuilder().append(idText).append(".").append("odttf").toString());
         this.fileNameCache.put(source.getCacheKey(), name);
      }

      return name;
   }

   private String qualifyName(String name) {
      return UriUtil.combine(this.baseName, name);
   }

   // hashes the string two UTF-16 units at a time into two running values
   private static int hashString(String text) {
      int hash1 = 352654597;
      int hash2 = hash1;
      int index = 0;
      int low = 0;

      // Each pass consumes four characters, packing two into `low` for `hash1` and two into `high`
      // for `hash2`. Characters past the end count as 0.
      for(int remaining = text.length(); remaining > 0; remaining -= 4) {
         char c0 = text.charAt(index);
         char c1 = remaining > 1 ? text.charAt(index + 1) : 0;
         char c2 = remaining > 2 ? text.charAt(index + 2) : 0;
         char c3 = remaining > 3 ? text.charAt(index + 3) : 0;
         low = (c1 << 16) + c0;
         int high = (c3 << 16) + c2;
         // Addition binds tighter than XOR, so the shifted sum is formed first and then XORed with
         // `low`.
         hash1 = (hash1 << 5) + hash1 + (hash1 >> 27) ^ low;
         // With two or fewer characters left, `high` holds only zeros and `hash2` is not updated.
         // For "ab", only `hash1` changes before the loop ends.
         if (remaining <= 2) {
            break;
         }

         hash2 = (hash2 << 5) + hash2 + (hash2 >> 27) ^ high;
         index += 4;
      }

      // An empty string skips the loop and returns the combination of the two starting values.
      return hash1 + hash2 * 1566083941;
   }

   private int nextImageId() {
      return ++this.imageCounter;
   }

   public BigNumber getResources() {
      return this.resources;
   }

   public HashMap getPageCache() {
      return this.pageCache;
   }

   protected HashMap getImageCache() {
      return this.imageCache;
   }
}
