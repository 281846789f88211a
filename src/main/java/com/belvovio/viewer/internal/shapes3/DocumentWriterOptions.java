/*
 * Mutable settings handed to DocumentWriter, whose constructor rejects them unless both the
 * template engine and the output saver are set. The three boolean flags have setters but no
 * getters here, and each starts as false because it is never initialised.
 */
package com.belvovio.viewer.internal.shapes3;

public class DocumentWriterOptions {
   private TemplateEngine templateEngine;
   private MarkerOutline outputSaver;
   private boolean embedFonts;
   private boolean exportNotes;
   private boolean compress;

   public final TemplateEngine getTemplateEngine() {
      return this.templateEngine;
   }

   public final void setTemplateEngine(TemplateEngine value) {
      this.templateEngine = value;
   }

   public final MarkerOutline getOutputSaver() {
      return this.outputSaver;
   }

   public final void setOutputSaver(MarkerOutline value) {
      this.outputSaver = value;
   }

   public final void setEmbedFonts(boolean value) {
      this.embedFonts = value;
   }

   public final void setExportNotes(boolean value) {
      this.exportNotes = value;
   }

   public final void setCompress(boolean value) {
      this.compress = value;
   }
}
