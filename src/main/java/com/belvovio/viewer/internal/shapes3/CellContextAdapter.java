/*
 * Presents a Paragraph2 as a ShapeSource: its format is wrapped once, at construction, in a
 * GlyphSourceAdapter, its runs are exposed as a portion view, and visibility reports the
 * paragraph's dirty flag.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;

class CellContextAdapter implements ShapeSource {
   private final ValueSource styleStore;
   public final Paragraph2 sheet;

   public CellContextAdapter(Paragraph2 sheet) {
      this.sheet = sheet;
      // The cast requires the paragraph's format to be a ParagraphFormat3; any other type fails
      // here, at construction.
      this.styleStore = new GlyphSourceAdapter((ParagraphFormat3)this.sheet.getParagraphFormat());
   }

   @Override
   public final boolean isVisible() {
      return this.sheet.isDirty();
   }

   @Override
   public final ValueSource getFormat() {
      return this.styleStore;
   }

   @Override
   public final Enumerable<TextPortion> getChildren() {
      return ((TextPortionCollection2)this.sheet.getRuns()).getPortionView();
   }
}
