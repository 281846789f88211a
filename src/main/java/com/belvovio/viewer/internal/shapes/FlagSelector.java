/*
 * Tests a term against four flags. The term is evaluated into a reused scratch value, and when its
 * type is 5 the low byte of its code picks which flag to return.
 */
package com.belvovio.viewer.internal.shapes;

class FlagSelector implements Shape3 {
   private boolean[] flags;
   private CellValue scratchResult = new CellValue();
   private CellValue lastResult;

   FlagSelector(boolean first, boolean result, boolean value, boolean ms) {
      this.flags = new boolean[]{first, result, value, ms};
   }

   @Override
   public boolean matches(AbstractTermArray arrayTerm, int fmlaErrors) {
      this.lastResult = arrayTerm.getTerm(fmlaErrors, this.scratchResult);
      if (this.lastResult.type == 5) {
         int pageNumber = ((ArrayValue)this.lastResult.value).getCode() & 255;
         // The low byte must be 0 to 3, because flags has four entries.
         return this.flags[pageNumber];
      } else {
         return false;
      }
   }
}
