/*
 * Adds page layout settings to the base ones: a layout value, column and row counts, margin, a
 * fit-to-page flag, spacing and scale. All are plain fields with get/set pairs. Nothing here
 * checks ranges or relates columns to rows, so zero or negative counts pass through unchanged.
 */
package com.belvovio.viewer.internal.engine.core.render.common.options;

import com.belvovio.viewer.internal.barcode.settings.Pdf417EncodeMode;

public class PageOptions extends BaseOptions {
   private Pdf417EncodeMode layout;
   private int columns;
   private int rows;
   private int margin;
   private boolean fitToPage;
   private int spacing;
   /**
    * Starts at 0, not 1, when it is never set.
    */
   private int scale;

   public Pdf417EncodeMode getLayout() {
      return this.layout;
   }

   public void setLayout(Pdf417EncodeMode layout) {
      this.layout = layout;
   }

   public int getColumns() {
      return this.columns;
   }

   public void setColumns(int columns) {
      this.columns = columns;
   }

   public int getRows() {
      return this.rows;
   }

   public void setRows(int rows) {
      this.rows = rows;
   }

   public int getMargin() {
      return this.margin;
   }

   public void setMargin(int margin) {
      this.margin = margin;
   }

   public boolean getFitToPage() {
      return this.fitToPage;
   }

   public void setFitToPage(boolean fitToPage) {
      this.fitToPage = fitToPage;
   }

   public int getSpacing() {
      return this.spacing;
   }

   public void setSpacing(int spacing) {
      this.spacing = spacing;
   }

   public int getScale() {
      return this.scale;
   }

   public void setScale(int scale) {
      this.scale = scale;
   }
}
