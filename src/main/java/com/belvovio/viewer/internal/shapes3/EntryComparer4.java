/*
 * Gives HashComparerBase its hash and equality hooks for ComparisonKey values: hash and equal cast
 * their Object arguments and forward to hashEntry and equalsEntry, which both use the ratio,
 * offset, scale and fill style, the fill style being compared and hashed through the shared
 * FillStyleComparer.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

class EntryComparer4 extends HashComparerBase {
   public static final EntryComparer4 INSTANCE = new EntryComparer4();

   protected boolean equalsEntry(ComparisonKey first, ComparisonKey second) {
      return CommonUtil.doubleEquals(first.getRatio(), second.getRatio()) && CommonUtil.floatEquals(first.getOffset(), second.getOffset()) && CommonUtil.doubleEquals(first.getScale(), second.getScale()) && FillStyleComparer.INSTANCE.equals(first.getFillStyle(), second.getFillStyle());
   }

   protected int hashEntry(ComparisonKey key) {
      // Combines the same four fields that equalsEntry compares, multiplying the running total
      // before adding each one; int overflow wraps silently.
      int hash = -324743029 + DoubleHelper.hashCode2(key.getRatio());
      hash = hash * 486187739 + FloatUtil.hashFloat(key.getOffset());
      hash = hash * 486187739 + DoubleHelper.hashCode2(key.getScale());
      hash = hash * 486187739 + FillStyleComparer.INSTANCE.hashOfObject(key.getFillStyle());
      return hash;
   }

   @Override
   protected int hash(Object obj) {
      return this.hashEntry((ComparisonKey)obj);
   }

   @Override
   protected boolean equal(Object obj1, Object obj2) {
      return this.equalsEntry((ComparisonKey)obj1, (ComparisonKey)obj2);
   }
}
