/*
 * Counts inserts and deletes, and reports the running totals to a RunVisitor as RangeOptions.
 * recordInsert and recordDelete only mark a report as pending. flushPending sends one non-final
 * report and clears the mark, while notifyChange sends a final report whether or not one is
 * pending. The totals are never reset, so two inserts and a delete followed by flushPending report
 * (2, 1, false).
 */
package com.belvovio.viewer.internal.layout7;

final class ChangeTracker {
   private Object value;
   private int insertCount;
   private int deleteCount;
   private boolean pending;
   private RunVisitor visitor;

   ChangeTracker(RunVisitor visitor, Object value) {
      this.value = value;
      this.visitor = visitor;
   }

   final Object getValue() {
      return this.value;
   }

   final void flushPending() {
      if (this.pending) {
         this.pending = false;
         this.raiseChange(false);
      }
   }

   final void recordInsert() {
      ++this.insertCount;
      this.pending = true;
   }

   final void recordDelete() {
      ++this.deleteCount;
      this.pending = true;
   }

   final void notifyChange() {
      this.raiseChange(true);
   }

   private void raiseChange(boolean isFinal) {
      // With no visitor, changes are still counted but nothing is reported.
      if (this.visitor != null) {
         this.visitor.visit(new RangeOptions(this.insertCount, this.deleteCount, isFinal));
      }
   }
}
