/*
 * Extends the render option set with one document-info object, kept by reference and handed back
 * unchanged by its getter.
 */
package com.belvovio.viewer.internal.engine.core.render.common.options;

public class AdvancedRenderOptions extends RenderOptions {
   private DocumentInfo documentInfo;

   public DocumentInfo getDocumentInfo() {
      return this.documentInfo;
   }

   public void setDocumentInfo(DocumentInfo documentInfo) {
      this.documentInfo = documentInfo;
   }
}
