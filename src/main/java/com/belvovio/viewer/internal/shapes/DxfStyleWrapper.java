/*
 * Works out, for one cell style, its display name, parent name and number-format name, and which
 * property groups differ from a parent or the workbook default. A wrapper is built around a
 * CellStyle and then set up once. Set-up goes either through initStyle, which resolves the names
 * and the parent before comparing, or through initDxf, which fixes the names and compares with no
 * parent. The results stay in the package-visible fields and the name getters.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.engine.shapes.common.text.lookup.KeywordIndex;

class DxfStyleWrapper {
   String numFmtName;
   /**
    * Set only when the fill must be written: the style has its own fill, or its fill pattern
    * differs from the parent's.
    */
   FontProperties2 fillOverride;
   private String styleDisplayName;
   private String parentStyleName;
   CellStyle sourceFormat;
   boolean alignmentChanged;
   boolean protectionChanged;
   boolean borderChanged;
   boolean fontChanged;
   boolean isDxf;
   /**
    * Set only by the unnamed branch of resolveStyleName when parentIndex is valid. While it is
    * null, every parent comparison in applyDifferences is skipped.
    */
   private CellStyle baseFormat;
   private static final KeywordIndex normalNameMatcher = new KeywordIndex("Normal");

   /**
    * A named style keeps its name unless the Normal matcher returns 0, which renames it "Default"
    * and marks every group as changed. An unnamed style becomes "ce" plus the formatted index.
    */
   private boolean resolveStyleName(CellStyle style, int index) {
      boolean isDefault = false;
      if (style.getName() != null) {
         this.styleDisplayName = style.getName();
         switch(normalNameMatcher.indexOf(this.styleDisplayName)) {
         case 0:
            this.styleDisplayName = "Default";
            isDefault = true;
            break;
         default:
            break;
         }
      } else {
         this.styleDisplayName = "ce" + RangeAddressFormatter.format(index);
         // The parent is taken only when parentIndex lies inside the workbook's style count;
         // otherwise no parent name is set.
         if (style.parentIndex >= 0 && style.parentIndex >= 0 && style.parentIndex < style.getWorkbook().getStyles().getCount()) {
            this.baseFormat = style.getWorkbook().getStyles().get(style.parentIndex);
            switch(normalNameMatcher.indexOf(this.baseFormat.getName())) {
            case 0:
               this.setParentStyleName("Default");
               break;
            default:
               this.setParentStyleName(this.baseFormat.getName());
            }
         }
      }

      return isDefault;
   }

   private void applyDifferences(CellStyle style, boolean isDefault) {
      CellStyle defaultStyle = style.getWorkbook().getDefaultStyle();
      if (style.hasFill()) {
         this.fillOverride = new FontProperties2(style.getFill());
      } else if (this.baseFormat != null && style.getFillPattern() != null) {
         FontInfo3 baseFill = this.baseFormat.hasFill() ? this.baseFormat.getFill() : style.getWorkbook().getDefaultFill();
         // A pattern type of 0 never forces an override. A fill equal to the parent's fill, or to
         // the workbook default when the parent has none, is skipped.
         if (style.getFill().getPatternType() != 0 && !style.getFill().isSameAs(baseFill, style.getWorkbook().getPalette(), style.getWorkbook().getPalette())) {
            this.fillOverride = new FontProperties2(style.getFill());
         }
      }

      this.sourceFormat = style;
      String formatCode = null;
      // Single-element arrays act as out-parameters for getNumberFormat.
      int[] numberHolder = new int[]{0};
      String[] formatHolder = new String[]{formatCode};
      style.getNumberFormat(numberHolder, formatHolder);
      int number = numberHolder[0];
      formatCode = formatHolder[0];
      if (style.hasNumberFormat()) {
         this.numFmtName = "N" + number;
      } else if (this.baseFormat != null && number != this.baseFormat.getNumber()) {
         this.numFmtName = "N" + number;
      }

      if (isDefault) {
         this.fontChanged = true;
         this.borderChanged = true;
         this.protectionChanged = true;
         this.alignmentChanged = true;
      } else {
         this.fontChanged = this.sourceFormat.hasFont();
         if (!this.fontChanged && this.baseFormat != null) {
            CellStyle fontSource = this.baseFormat.hasFont() ? this.baseFormat : defaultStyle;
            if (style.getFontName() != fontSource.getFontName() || style.getFontSize() != fontSource.getFontSize() || style.isBold() != fontSource.isBold() || style.isItalic() != fontSource.isItalic() || style.getUnderline() != fontSource.getUnderline() || style.isStrikeout() != fontSource.isStrikeout() || style.getFontColor() != fontSource.getFontColor()) {
               this.fontChanged = true;
            }
         }

         this.borderChanged = this.sourceFormat.hasBorder();
         // A style without its own border counts as changed only when it draws any border line and
         // the parent has no border.
         if (!this.borderChanged && this.baseFormat != null && !this.baseFormat.hasBorder() && style.hasAnyBorderLine()) {
            this.borderChanged = true;
         }

         this.protectionChanged = this.sourceFormat.hasProtection();
         if (!this.protectionChanged && this.baseFormat != null) {
            CellStyle protectionSource = this.baseFormat.hasProtection() ? this.baseFormat : defaultStyle;
            if (style.isLocked() != protectionSource.isLocked() || style.isHidden() != protectionSource.isHidden()) {
               this.protectionChanged = true;
            }
         }

         this.alignmentChanged = this.sourceFormat.hasAlignment();
         if (!this.alignmentChanged && this.baseFormat != null) {
            CellStyle alignmentSource = this.baseFormat.hasAlignment() ? this.baseFormat : defaultStyle;
            if (style.getAlignment() != alignmentSource.getAlignment()) {
               this.alignmentChanged = true;
            }
         }
      }

   }

   void initStyle(int index) {
      CellStyle style = this.sourceFormat;
      // resolveStyleName runs first, as the argument, so baseFormat is set before applyDifferences
      // compares against it.
      this.applyDifferences(style, this.resolveStyleName(style, index));
   }

   void initDxf(int index) {
      this.styleDisplayName = "Dxf" + index;
      this.parentStyleName = "Default";
      this.isDxf = true;
      this.applyDifferences(this.sourceFormat, false);
   }

   DxfStyleWrapper(CellStyle sourceFormat) {
      this.sourceFormat = sourceFormat;
      this.baseFormat = null;
   }

   String getStyleDisplayName() {
      return this.styleDisplayName;
   }

   String getParentStyleName() {
      return this.parentStyleName;
   }

   void setParentStyleName(String parentStyleName) {
      this.parentStyleName = parentStyleName;
   }
}
