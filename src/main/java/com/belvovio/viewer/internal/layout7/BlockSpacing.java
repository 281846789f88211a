/*
 * Writes the ODF fo:padding and fo:margin attributes for the four sides of a block, plus border,
 * double-border and shadow output, through the shared exporter's content writer. writeSpacing runs
 * writeSide for top, bottom, left and right in that order, then writes the shadow. Each side
 * combines a value from getExplicitValue with the stored top or bottom margin, and subtracts the
 * border's space and line width when that side has a border. Integer.MIN_VALUE marks an unset
 * margin, so the setters must be called before writeSpacing for their values to count.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class BlockSpacing extends ElementState3 {
   String topValue;
   String bottomValue;
   String leftValue;
   String rightValue;
   /**
    * Integer.MIN_VALUE means unset; left and right have no stored margin, so getSideValue always
    * reports the sentinel for them.
    */
   private int topMargin = Integer.MIN_VALUE;
   private int bottomMargin = Integer.MIN_VALUE;
   /**
    * A value of 1 makes writeSide swap the two computed lengths for sides that have a border.
    */
   private int writingDirection;
   private boolean topExplicit;
   private boolean bottomExplicit;
   private OdtDocumentExporter writer;
   /**
    * Index 0 is top and 1 is bottom; any other side name falls through to the default branch.
    */
   private static final NameIndex sideNames = new NameIndex("top", "bottom");

   BlockSpacing(OdtDocumentExporter writer) {
      this.writer = writer;
   }

   final void writeSpacing() {
      this.writeSide("top");
      this.writeSide("bottom");
      this.writeSide("left");
      this.writeSide("right");
      this.writer.writeShadow(this.getBorders());
   }

   private void writeSide(String side) {
      int paddingValue = this.getExplicitValue(side);
      int marginValue = this.getSideValue(side);
      // Only top and bottom can be flagged explicit; left and right always get false here.
      boolean hasExplicit = "top".equals(side) && this.topExplicit || "bottom".equals(side) && this.bottomExplicit;
      // Falls back to 1440 when getExplicitValue returns the unset sentinel.
      int padding = paddingValue != Integer.MIN_VALUE ? paddingValue : 1440;
      int margin = 0;
      BorderInfo border;
      if ((border = this.getBorders().findBorder(side)) != null) {
         // Example: with no explicit flag, paddingValue 1440 and marginValue unset (MIN_VALUE),
         // 1440 <= MIN_VALUE is false, so the stored margin is not used.
         boolean isMarginSet = hasExplicit || paddingValue <= marginValue;
         if (isMarginSet) {
            padding = marginValue;
         }

         margin = ArchiveUtil.toInt((double)border.getSpace());
         int borderWidth = ArchiveUtil.toInt(border.getLineWidth());
         if (padding < 0) {
            padding = margin - borderWidth;
         } else {
            padding -= margin + borderWidth;
            if ("double".equals(StyleFormatter.formatStyle(border.getStyle())) && !isMarginSet) {
               padding -= borderWidth << 1;
            }
         }

         if (this.writingDirection == 1) {
            int temp = padding;
            padding = margin;
            margin = temp;
         }
      } else if (hasExplicit && marginValue != Integer.MIN_VALUE) {
         padding = marginValue;
      }

      // Clamps a negative border space so fo:padding is never written below zero.
      if (margin < 0) {
         margin = 0;
      }

      OdfXmlWriter styledContentWriter;
      (styledContentWriter = this.writer.getContentWriter()).setAttribute(StringUtil.format("fo:padding-{0}", side), this.writer.formatLength(margin));
      if (BorderUtil.hasBorder(border)) {
         this.writer.writeBorder(this.getBorders(), side);
      }

      styledContentWriter.setAttribute(StringUtil.format("fo:margin-{0}", side), this.writer.formatLength(padding));
      this.writer.writeDoubleBorderWidth(this.getBorders(), side);
   }

   private int getSideValue(String side) {
      switch (sideNames.indexOf(side)) {
         case 0:
            return this.topMargin;
         case 1:
            return this.bottomMargin;
         default:
            return Integer.MIN_VALUE;
      }
   }

   final void setTopMargin(int value) {
      this.topMargin = value;
   }

   final void setBottomMargin(int value) {
      this.bottomMargin = value;
   }

   final void setWritingDirection(int value) {
      this.writingDirection = value;
   }

   final void markTopExplicit(boolean value) {
      this.topExplicit = true;
   }

   final void markBottomExplicit(boolean value) {
      this.bottomExplicit = true;
   }
}
