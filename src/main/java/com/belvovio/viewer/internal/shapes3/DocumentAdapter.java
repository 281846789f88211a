/*
 * Exposes one Workbook through the ShapeProperties3 interface: enabled state is its dirty flag,
 * the document path is its reference sheet, and named sheets resolve to their range source. The
 * fill style is a WorkbookAdapter over the same workbook and the line style a ShapeTriggerRegistry
 * given this adapter.
 */
package com.belvovio.viewer.internal.shapes3;

class DocumentAdapter implements ShapeProperties3 {
   private Workbook workbook;
   private final MetricsProvider metricsProvider;
   private final ContentWriter2 contentWriter;

   @Override
   public final boolean isEnabled() {
      return this.workbook.isDirty();
   }

   public final String getDocumentPath() {
      return this.workbook.getReferenceSheet();
   }

   @Override
   public final MetricsProvider getFillStyle() {
      return this.metricsProvider;
   }

   @Override
   public final ContentWriter2 getLineStyle() {
      return this.contentWriter;
   }

   public DocumentAdapter(Workbook workbook) {
      this.workbook = workbook;
      this.metricsProvider = new WorkbookAdapter(workbook);
      this.contentWriter = new ShapeTriggerRegistry(this);
   }

   @Override
   public final CellRangeSource getAttribute(String worksheet) {
      return ((WorksheetCollection)this.workbook.getSheets()).findSheet(worksheet).getRangeSource();
   }
}
