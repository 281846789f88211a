/*
 * Stands for a document that is not encrypted. load wraps the LoadOptions2 in ExportOptions unless
 * it already is one, then hands the Document3 and Document2 to a MultipartResourceWriter.
 * isEncrypted returns false, and openDocument returns null because there is nothing to decrypt.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Document3;

final class PlainSource implements EncryptableDocument {
   private LoadOptions2 document;
   private Document3 key;
   private Document2 options;

   PlainSource(Document3 key, LoadOptions2 document, Document2 options) {
      this.document = document;
      this.key = key;
      this.options = options;
   }

   @Override
   public final void load() throws Exception {
      ExportOptions exportOptions = this.document instanceof ExportOptions?(ExportOptions)this.document:new ExportOptions(this.document);
      MultipartResourceWriter writer = new MultipartResourceWriter(exportOptions);
      writer.load(this.key, this.options);
   }

   @Override
   public final boolean isEncrypted() {
      return false;
   }

   @Override
   public final Document3 openDocument() {
      return null;
   }
}
