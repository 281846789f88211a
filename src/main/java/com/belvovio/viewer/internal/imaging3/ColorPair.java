/*
 * Stores a pair of colors. Each getter returns duplicate() of its stored color, not the field.
 * Each copy...To method passes the stored color as the copyTo target of the given color, so it
 * writes into the pair.
 */
package com.belvovio.viewer.internal.imaging3;

import com.belvovio.viewer.internal.drawing10.ArgbColor;

public final class ColorPair {
   private ArgbColor first = new ArgbColor();
   private ArgbColor second = new ArgbColor();

   public ArgbColor getFirst() {
      return this.first.duplicate();
   }

   public void copyFirstTo(ArgbColor color) {
      color.copyTo(this.first);
   }

   public ArgbColor getSecond() {
      return this.second.duplicate();
   }

   public void copySecondTo(ArgbColor color) {
      color.copyTo(this.second);
   }
}
