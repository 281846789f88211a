/*
 * Adds duplex, copy count and paper size to the base settings. Copies starts at 0, and any int is
 * accepted.
 */
package com.belvovio.viewer.internal.engine.core.render.common.options;

public class PrintOptions extends BaseOptions {
   private boolean duplex;
   private int copies;
   private int paperSize;

   public boolean getDuplex() {
      return this.duplex;
   }

   public void setDuplex(boolean duplex) {
      this.duplex = duplex;
   }

   public int getCopies() {
      return this.copies;
   }

   public void setCopies(int copies) {
      this.copies = copies;
   }

   public int getPaperSize() {
      return this.paperSize;
   }

   /**
    * Paper size is a bare int; this class attaches no meaning to its values.
    */
   public void setPaperSize(int paperSize) {
      this.paperSize = paperSize;
   }
}
