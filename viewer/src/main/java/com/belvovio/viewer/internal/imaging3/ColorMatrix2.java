/*
 * Stores a 5 by 5 float matrix as 25 fields named by row and column, starting as the identity
 * matrix. setElement writes any cell addressed by row and column 0 to 4. The getters read columns
 * 0 to 3 of every row.
 */
package com.belvovio.viewer.internal.imaging3;

public final class ColorMatrix2 {
   /**
    * This initializer zeroes m04, which is why the constructor's assignment chains leave it out.
    */
   private float m04 = 0.0F;
   private float m00;
   private float m01;
   private float m02;
   private float m03;
   private float m10;
   private float m11;
   private float m12;
   private float m13;
   private float m14;
   private float m20;
   private float m21;
   private float m22;
   private float m23;
   private float m24;
   private float m30;
   private float m31;
   private float m32;
   private float m33;
   private float m34;
   private float m40;
   private float m41;
   private float m42;
   private float m43;
   private float m44;

   /**
    * Sets the diagonal cells m00, m11, m22, m33 and m44 to 1 and every other cell to 0, which
    * gives the identity.
    */
   public ColorMatrix2() {
      this.m01 = this.m02 = this.m03 = 0.0F;
      this.m10 = this.m12 = this.m13 = this.m14 = 0.0F;
      this.m20 = this.m21 = this.m23 = this.m24 = 0.0F;
      this.m30 = this.m31 = this.m32 = this.m34 = 0.0F;
      this.m40 = this.m41 = this.m42 = this.m43 = 0.0F;
      this.m00 = this.m11 = this.m22 = this.m33 = this.m44 = 1.0F;
   }

   /**
    * row selects the outer case and column the inner one, and each match returns at once. A column
    * outside 0 to 4 matches no inner case, so control falls through the later rows without a match
    * and reaches the throw. A row outside 0 to 4 reaches it directly. Example: setElement(2, 4,
    * 0.5f) sets m24, while setElement(0, 5, 1f) and setElement(-1, 0, 1f) throw.
    */
   public void setElement(int row, int column, float value) {
      switch(row) {
      case 0:
         switch(column) {
         case 0:
            this.m00 = value;
            return;
         case 1:
            this.m01 = value;
            return;
         case 2:
            this.m02 = value;
            return;
         case 3:
            this.m03 = value;
            return;
         case 4:
            this.m04 = value;
            return;
         }
      // Besides row 1, this case is reached by fall-through from row 0 when its column matched
      // nothing. The column is unchanged, so nothing matches here either.
      case 1:
         switch(column) {
         case 0:
            this.m10 = value;
            return;
         case 1:
            this.m11 = value;
            return;
         case 2:
            this.m12 = value;
            return;
         case 3:
            this.m13 = value;
            return;
         case 4:
            this.m14 = value;
            return;
         }
      case 2:
         switch(column) {
         case 0:
            this.m20 = value;
            return;
         case 1:
            this.m21 = value;
            return;
         case 2:
            this.m22 = value;
            return;
         case 3:
            this.m23 = value;
            return;
         case 4:
            this.m24 = value;
            return;
         }
      case 3:
         switch(column) {
         case 0:
            this.m30 = value;
            return;
         case 1:
            this.m31 = value;
            return;
         case 2:
            this.m32 = value;
            return;
         case 3:
            this.m33 = value;
            return;
         case 4:
            this.m34 = value;
            return;
         }
      case 4:
         switch(column) {
         case 0:
            this.m40 = value;
            return;
         case 1:
            this.m41 = value;
            return;
         case 2:
            this.m42 = value;
            return;
         case 3:
            this.m43 = value;
            return;
         case 4:
            this.m44 = value;
            return;
         }
      }

      throw new IndexOutOfBoundsException("Index was outside the bounds of the array");
   }

   public float getM00() {
      return this.m00;
   }

   public float getM01() {
      return this.m01;
   }

   public float getM02() {
      return this.m02;
   }

   public float getM03() {
      return this.m03;
   }

   public float getM10() {
      return this.m10;
   }

   public float getM11() {
      return this.m11;
   }

   public float getM12() {
      return this.m12;
   }

   public float getM13() {
      return this.m13;
   }

   public float getM20() {
      return this.m20;
   }

   public float getM21() {
      return this.m21;
   }

   public float getM22() {
      return this.m22;
   }

   public float getM23() {
      return this.m23;
   }

   public float getM30() {
      return this.m30;
   }

   public float getM31() {
      return this.m31;
   }

   public float getM32() {
      return this.m32;
   }

   public float getM33() {
      return this.m33;
   }

   public float getM40() {
      return this.m40;
   }

   public float getM41() {
      return this.m41;
   }

   public float getM42() {
      return this.m42;
   }

   public float getM43() {
      return this.m43;
   }
}
