/*
 * Paragraph converter that shortens text longer than maxLength. Such text becomes a single run of
 * its first maxLength characters plus the suffix, in the default font and with default paragraph
 * properties. Shorter or equal-length text keeps its own runs and properties. Example: maxLength
 * 5, suffix "..." and text "Hello world" give "Hello...".
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

class TruncatedTextSource extends AbstractParagraphConverter {
   private final String suffix;
   private final int maxLength;

   public TruncatedTextSource(RichText wrapper, ElementFactory2 context, String suffix, int maxLength) {
      super(wrapper, context);
      this.suffix = suffix;
      this.maxLength = maxLength;
   }

   public final int getMaxLength() {
      return this.maxLength;
   }

   @Override
   public IGenericEnumerable<TextRun> getRuns() {
      if (this.isTruncated()) {
         List<TextRun> runs = new List(1);
         // Original run formatting is dropped, and the suffix does not count toward maxLength.
         runs.add(new TextRun(StringUtils.substring(this.getNode().getText(), 0, this.getMaxLength()) + this.suffix, FontSettings.createDefault()));
         return runs;
      } else {
         return this.getNode().getRuns();
      }
   }

   @Override
   public TextStyle2 getStyle() {
      return this.isTruncated() ? RichTextFactory.createDefaultProperties() : this.getNode().getProperties();
   }

   /**
    * Text of exactly maxLength characters is not truncated.
    */
   private boolean isTruncated() {
      return this.getNode().getText().length() > this.getMaxLength();
   }
}
