/*
 * Mutable holder for six float coefficients, named as scale, shear and translate parts, with
 * copying and exact value equality. copy and both clone hooks create a fresh instance and fill it
 * through copyTo. Because every field is a primitive, copies never share state with the original.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xslfo;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class Matrix2 extends CloneableBase {
   public float scaleX;
   public float shearY;
   public float shearX;
   public float scaleY;
   public float translateX;
   public float translateY;

   /**
    * Leaves all six fields at 0; copy relies on this before copyTo overwrites them.
    */
   public Matrix2() {
   }

   public Matrix2(float scaleX, float shearY, float shearX, float scaleY, float translateX, float translateY) {
      this.scaleX = scaleX;
      this.shearY = shearY;
      this.shearX = shearX;
      this.scaleY = scaleY;
      this.translateX = translateX;
      this.translateY = translateY;
   }

   public static boolean areEqual(Matrix2 first, Matrix2 second) {
      // first must be non-null, or equals is invoked on null. A null second yields false.
      return first.equals(second);
   }

   public void copyTo(Matrix2 target) {
      // Overwrites every field of target, which must be non-null. Passing this as target leaves it
      // unchanged.
      target.scaleX = this.scaleX;
      target.shearY = this.shearY;
      target.shearX = this.shearX;
      target.scaleY = this.scaleY;
      target.translateX = this.translateX;
      target.translateY = this.translateY;
   }

   public Matrix2 copy() {
      Matrix2 result = new Matrix2();
      this.copyTo(result);
      return result;
   }

   @Override
   public Object clone() {
      return this.copy();
   }

   private boolean valuesEqual(Matrix2 other) {
      // Exact float == comparison: 0.0 equals -0.0, while a NaN field makes two distinct instances
      // unequal.
      return other.scaleX == this.scaleX && other.shearY == this.shearY && other.shearX == this.shearX && other.scaleY == this.scaleY && other.translateX == this.translateX && other.translateY == this.translateY;
   }

   @Override
   public boolean equals(Object obj) {
      if (ObjectHelper.referenceEquals((Object)null, obj)) {
         return false;
      } else if (ObjectHelper.referenceEquals(this, obj)) {
         return true;
      } else {
         // Because of instanceof, a subclass instance compares equal when its six fields match.
         return !(obj instanceof Matrix2) ? false : this.valuesEqual((Matrix2)obj);
      }
   }

   @Override
   public Object Clone() {
      return this.copy();
   }

   @Override
   public void CloneTo(Object target) {
      // If target is not a Matrix2, the cast throws ClassCastException.
      this.copyTo((Matrix2)target);
   }
}
