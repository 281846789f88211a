/*
 * Tracks a Worksheet2 style's flag bits and a fill fetched lazily from the owner's fillProvider.
 * getFill acquires at most once until release, and release returns the fill only when one was
 * acquired, which keeps the two calls paired.
 */
package com.belvovio.viewer.internal.shapes;

class StyleFlags2 {
   private final Worksheet2 owner;
   private int flags = 0;
   private boolean resolved = false;
   private CellRange cachedFill;

   StyleFlags2(Worksheet2 owner) {
      this.cachedFill = CellRange.UNIT;
      this.owner = owner;
   }

   int getFlags() {
      return this.flags;
   }

   void addFlags(int mask) {
      this.flags |= mask;
   }

   void removeFlags(int mask) {
      this.flags &= ~mask;
   }

   CellRange getFill() {
      if(!this.resolved) {
         this.resolved = true;
         this.cachedFill = this.owner.fillProvider.acquireFill();
      }

      return this.cachedFill;
   }

   void release() {
      if(this.resolved) {
         this.resolved = false;
         this.owner.fillProvider.releaseFill();
      }

   }

   // The low 20 bits must all be set locally; bit 20 allows falling back to the owner's defaults.
   boolean hasFlags(int mask) {
      int localBits = mask & 0xfffff;
      // For mask 0x100003, bits 0 and 1 must be set locally; otherwise bit 20 lets
      // defaultFlags.contains decide.
      return (this.flags & localBits) == localBits?true:(mask & 1048576) != 0 && this.owner.getStyle().defaultFlags.contains(mask);
   }

   boolean matchesFlags(int mask) {
      // Any of the mask's bits 20 to 31 set locally is a match; otherwise bit 0 of the mask allows
      // the owner's defaultFlags.intersects check.
      if((this.flags & -1048576 & mask) != 0) {
         return true;
      } else {
         return (mask & 1) != 0 && this.owner.getStyle().defaultFlags.intersects(mask);
      }
   }
}
