/*
 * Holds coding settings as plain mutable fields: a length, a count, an index array and five
 * boolean switches. A new instance has length and count 0, no index array and every switch false.
 * Nothing ties count to the length of indices, so callers must keep them consistent.
 */
package com.belvovio.viewer.internal.jpeg2000.internal.codingoptions;

public class CodingOptions {
   private long length;
   private int count;
   private int[] indices;
   private boolean reversible;
   private boolean useSop;
   private boolean useEph;
   private boolean useMct;
   private boolean useRgn;

   public long getLength() {
      return this.length;
   }

   public void setLength(long length) {
      this.length = length;
   }

   public int getCount() {
      return this.count;
   }

   public void setCount(int count) {
      this.count = count;
   }

   public int[] getIndices() {
      return this.indices;
   }

   /**
    * Stores the caller's array itself, so later edits to it show through getIndices.
    */
   public void setIndices(int[] indices) {
      this.indices = indices;
   }

   public boolean isReversible() {
      return this.reversible;
   }

   public void setReversible(boolean reversible) {
      this.reversible = reversible;
   }

   public boolean isUseSop() {
      return this.useSop;
   }

   public void setUseSop(boolean useSop) {
      this.useSop = useSop;
   }

   public boolean isUseEph() {
      return this.useEph;
   }

   public void setUseEph(boolean useEph) {
      this.useEph = useEph;
   }

   public boolean isUseMct() {
      return this.useMct;
   }

   public void setUseMct(boolean useMct) {
      this.useMct = useMct;
   }

   public boolean isUseRgn() {
      return this.useRgn;
   }

   public void setUseRgn(boolean useRgn) {
      this.useRgn = useRgn;
   }
}
