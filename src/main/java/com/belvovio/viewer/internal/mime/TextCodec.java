/*
 * Reversible byte encoding for strings. encode turns text into UTF-8 and XORs every byte with a
 * fixed mask, and decode applies the same XOR before reading UTF-8. The stored byte constants are
 * turned into text through decode. getCombined joins the prefix, separator and suffix bytes first
 * and decodes them as a single string.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;

class TextCodec {
   private static final byte[] headerBytes = new byte[]{};
   private static final byte[] trailerBytes = new byte[]{};
   private static final byte[] footerBytes = new byte[]{};
   private static final byte[] nameBytes = new byte[]{};
   private static final byte[] labelBytes = new byte[]{};
   private static final byte[] prefixBytes = new byte[]{};
   private static final byte[] suffixBytes = new byte[]{};
   /**
    * Built at class load by encoding PREFIX_TEXT followed by ". ", so it is stored in the same
    * masked form that decode expects.
    */
   private static final byte[] separatorBytes = encode(StringHelper.concatStrings(new String[]{CommonStrings.PREFIX_TEXT, ". "}));
   private static final byte[] fallbackBytes = new byte[]{};

   // Each byte is XOR-ed with 0x1E before text decoding.
   static String decode(byte[] encodedBytes) {
      // A null array is treated as having no bytes, so decode does not throw.
      byte[] mergedBytes = encodedBytes != null ? encodedBytes : new byte[0];
      byte[] result = new byte[mergedBytes.length];

      for(int index = 0; index < mergedBytes.length; ++index) {
         byte singleByte = mergedBytes[index];
         // Masking with 255 keeps the byte unsigned. Applying the same XOR twice restores each
         // byte, so decode(encode(s)) returns s for text that round-trips through UTF-8.
         result[index] = (byte)((singleByte & 255) ^ 30);
      }

      return Encoding2.getUtf8Encoding().getString(result);
   }

   static byte[] buildCombinedBytes() {
      // Joins three arrays in order: prefix at offset 0, separator right after it, then suffix.
      // For example, lengths 2, 3 and 1 give a 6-byte array with the suffix at offset 5.
      byte[] mergedBytes = new byte[prefixBytes.length + separatorBytes.length + suffixBytes.length];
      ArrayCopy.copy(SystemArray.wrap(prefixBytes), 0, SystemArray.wrap(mergedBytes), 0, prefixBytes.length);
      ArrayCopy.copy(SystemArray.wrap(separatorBytes), 0, SystemArray.wrap(mergedBytes), prefixBytes.length, separatorBytes.length);
      ArrayCopy.copy(SystemArray.wrap(suffixBytes), 0, SystemArray.wrap(mergedBytes), prefixBytes.length + separatorBytes.length, suffixBytes.length);
      return mergedBytes;
   }

   static byte[] encode(String text) {
      // Null text is encoded as if it were the empty string.
      String safeText = text != null ? text : "";
      byte[] rawBytes = Encoding2.getUtf8Encoding().getBytes(safeText);
      byte[] result = new byte[rawBytes.length];

      for(int index = 0; index < rawBytes.length; ++index) {
         byte val = rawBytes[index];
         result[index] = (byte)((val & 255) ^ 30);
      }

      return result;
   }

   static String getName() {
      return decode(nameBytes);
   }

   static String getLabel() {
      return decode(labelBytes);
   }

   static String getCombined() {
      return decode(buildCombinedBytes());
   }

   static String getFallback() {
      return decode(fallbackBytes);
   }
}
