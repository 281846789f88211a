/*
 * Wraps another builder and cuts the table it produces down to at most maxPages rows and maxItems
 * columns. When anything was cut, it appends a paragraph holding the marker text. truncate builds
 * the table from the source, trims it in place and returns it, and create forwards to truncate.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.records2.Enumerables;

class DocumentTruncator implements ModelBuilder {
   private final int maxPages;
   private final int maxItems;
   private final ModelBuilder<TableSection> source;
   private final String marker;

   public DocumentTruncator(ModelBuilder<TableSection> source, String marker, int maxPages, int maxItems) {
      this.source = source;
      this.marker = marker;
      this.maxPages = maxPages;
      this.maxItems = maxItems;
   }

   public TableSection truncate() {
      TableSection table = (TableSection)this.source.create();
      this.applyLimits(table);
      return table;
   }

   /**
    * Example: 5 rows, 4 columns, maxPages 3, maxItems 2. This removes 2 trailing rows, drops the
    * column list to 2 entries and removes the last 2 cells of each of the 3 remaining rows. The
    * marker then goes into the last cell of row 3.
    */
   private void applyLimits(TableSection component) {
      TableSection table = component;
      int rowCount = Enumerables.count(table);
      // The column count is read before any column is removed, because the per-row loop below
      // needs the original width to know how many cells to drop.
      int columnCount = component.getColumns().size();
      // The flag is taken before trimming, since afterwards both counts are within the limits.
      boolean isTruncated = component.getColumns().size() > this.maxItems || rowCount > this.maxPages;

      // Rows are removed from the end, so the first maxPages rows keep their order.
      for(; rowCount > this.maxPages; --rowCount) {
         table.removeChild(table.getLastChild());
      }

      while(component.getColumns().size() > this.maxItems) {
         component.getColumns().removeAt(component.getColumns().size() - 1);
      }

      for(TableRow row : (Iterable<TableRow>)table) {
         // This runs columnCount minus maxItems times, and not at all when the table already fits,
         // removing each row's trailing cells to match the trimmed column list.
         for(int i = this.maxItems; i < columnCount; ++i) {
            row.removeChild(row.getLastChild());
         }
      }

      // The marker is added as a new last paragraph of the last cell of the last remaining row.
      if (isTruncated) {
         TableCell lastCell = (TableCell)component.getLastChild().getLastChild();
         lastCell.appendChildLast(RichTextFactory.createParagraph(this.marker));
      }

   }

   @Override
   public Object create() {
      return this.truncate();
   }
}
