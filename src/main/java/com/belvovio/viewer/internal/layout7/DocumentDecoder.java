/*
 * Parses a byte image into a document and returns the first child of its first paragraph, or null
 * if any step throws. For content types that DocumentLoader4 marks as special, it picks the parsed
 * charset or the default one, converts the original bytes through CharsetInfo's codec, parses them
 * again, and attaches that charset to the result with setFrame. If the conversion or the second
 * parse fails, the first document is used and the frame is set to null.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.WordDecoder;

final class DocumentDecoder implements ImageDecoder {

   @Override
   public final Paragraph decode(byte[] imageBytes, int contentType) throws Exception {
      Paragraph p;
      try {
         Document2 decoded = new Document2(0);
         ParsedDocument dec = parse(imageBytes, decoded);
         CharsetInfo plain = null;
         if (DocumentLoader4.isSpecialType(contentType)) {
            plain = dec.getCharset() != null ? dec.getCharset() : CharsetInfo.defaultCharset();

            try {
               byte[] decryptedBytes = CharsetInfo.convert(CharsetInfo.getCodec(), plain, imageBytes);
               decoded = (Document2)parse(decryptedBytes, new Document2(0)).getDocument();
            } catch (Exception e) {
               plain = null;
            }
         }

         Paragraph source = (Paragraph)decoded.getFirstSection().getBody().getFirstParagraph().getFirstChild();
         source.setFrame(plain);
         p = source;
      } catch (Exception e) {
         p = null;
      }

      return p;
   }

   // A trailing zero byte is not part of the parsed content.
   private static ParsedDocument parse(byte[] bytes, Document2 document) throws Exception {
      // An empty array makes bytes[bytes.length - 1] throw, and decode turns that into a null
      // result.
      WordDecoder reader = new WordDecoder(new ByteBuffer2(bytes, 0, bytes[bytes.length - 1] == 0 ? bytes.length - 1 : bytes.length));
      ParsedDocument result = ServiceLocator.createStreamWriter(reader.readStream(), document);
      result.finish();
      return result;
   }
}
