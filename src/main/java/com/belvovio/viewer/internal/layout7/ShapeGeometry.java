/*
 * Stores a shape's position, size, flip, rotation and lock flag as doubles, and builds matrices
 * around its center. Points are packed into a long by GeometryMath, with x read back from the low
 * 32 bits through Float.intBitsToFloat. buildTransform moves the center to the origin, flips,
 * rotates, and moves back; scale moves the location about the center the same way and multiplies
 * the size. copy and copyTo share the rotation Angle object and do not carry the cached rotation
 * center.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.Matrix3;

class ShapeGeometry {
   /**
    * Read only by getRotationCenter; when GeometryMath.isUnset reports it unset, half the width
    * and height is used instead.
    */
   private long cachedRotationCenter = 0L;
   private int flip = 0;
   private Angle rotation = new Angle();
   private boolean locked;
   private double width;
   private double height;
   private double x;
   private double y;

   final Matrix3 buildTransform() {
      Matrix3 matrix = new Matrix3();
      long center = this.getCenterPoint();
      // The cast to int keeps the low 32 bits, which hold x as float bits; y comes from unpackY.
      matrix.translate(-Float.intBitsToFloat((int)center), -GeometryMath.unpackY(center), 1);
      // flip: 1 = horizontal, 2 = vertical, 3 = both
      boolean flipX = this.flip == 1 || this.flip == 3;
      boolean flipY = this.flip == 2 || this.flip == 3;
      // Example: flip 3 scales by (-1, -1), mirroring around the center before rotation is
      // applied.
      matrix.scale(flipX ? -1.0F : 1.0F, flipY ? -1.0F : 1.0F, 1);
      matrix.rotate((float)this.rotation.getDegrees(), 1);
      matrix.translate(Float.intBitsToFloat((int)center), GeometryMath.unpackY(center), 1);
      return matrix;
   }

   /**
    * Non-final hooks that return a neutral scale of 1 here.
    */
   float getScaleX() {
      return 1.0F;
   }

   float getScaleY() {
      return 1.0F;
   }

   void scale(double scaleX, double scaleY) {
      Matrix3 matrix = new Matrix3();
      long center = this.getCenterPoint();
      matrix.translate(-Float.intBitsToFloat((int)center), -GeometryMath.unpackY(center), 1);
      matrix.scale((float)scaleX, (float)scaleY, 1);
      matrix.translate(Float.intBitsToFloat((int)center), GeometryMath.unpackY(center), 1);
      // Example: x=0, y=0, width and height 10 give center (5,5); scaling by 2 moves the location
      // to (-5,-5) and the size to 20, so the center stays at (5,5).
      this.setLocation(matrix.transformPoint(this.getLocation()));
      this.width *= scaleX;
      this.height *= scaleY;
   }

   void translate(float dx, float dy) {
      this.x += (double)dx;
      this.y += (double)dy;
   }

   ShapeGeometry copy() {
      ShapeGeometry clone = new ShapeGeometry();
      this.copyTo(clone);
      return clone;
   }

   public final boolean sameAs(ShapeGeometry other) {
      // Uses approximate equality for the doubles and compares rotation by its raw value; the
      // cached rotation center is not compared.
      return other.flip == this.flip && other.locked == this.locked && DoubleComparer.approxEqual(other.height, this.height) && DoubleComparer.approxEqual(other.rotation.getRawValue(), this.rotation.getRawValue()) && DoubleComparer.approxEqual(other.width, this.width) && DoubleComparer.approxEqual(other.x, this.x) && DoubleComparer.approxEqual(other.y, this.y);
   }

   protected final void copyTo(ShapeGeometry other) {
      other.flip = this.flip;
      other.height = this.height;
      // Assigns the same Angle object rather than a copy, and leaves cachedRotationCenter at the
      // target's own value.
      other.rotation = this.rotation;
      other.locked = this.locked;
      other.width = this.width;
      other.x = this.x;
      other.y = this.y;
   }

   final int getFlip() {
      return this.flip;
   }

   final void setFlip(int value) {
      this.flip = value;
   }

   final Angle getRotation() {
      return this.rotation;
   }

   final void setRotation(Angle value) {
      this.rotation = value;
   }

   final double getWidth() {
      return this.width;
   }

   final void setWidth(double value) {
      this.width = value;
   }

   final double getHeight() {
      return this.height;
   }

   final void setHeight(double value) {
      this.height = value;
   }

   final double getX() {
      return this.x;
   }

   final void setX(double value) {
      this.x = value;
   }

   final double getY() {
      return this.y;
   }

   final void setY(double value) {
      this.y = value;
   }

   final long getLocation() {
      // Packing narrows x and y to float, so setLocation(getLocation()) can lose precision.
      return GeometryMath.packPoint((float)this.x, (float)this.y);
   }

   final void setLocation(long value) {
      this.x = (double)Float.intBitsToFloat((int)value);
      this.y = (double)GeometryMath.unpackY(value);
   }

   final BoundsRect getBounds() {
      return new BoundsRect((float)this.x, (float)this.y, (float)this.width, (float)this.height);
   }

   final long getRotationCenter() {
      // The default center is relative to the shape (half width, half height), unlike
      // getCenterPoint, which adds x and y.
      return GeometryMath.isUnset(this.cachedRotationCenter) ? GeometryMath.packPoint((float)(this.width / 2.0), (float)(this.height / 2.0)) : this.cachedRotationCenter;
   }

   final void setRotationCenter(long value) {
      this.cachedRotationCenter = value;
   }

   final long getCenterPoint() {
      return GeometryMath.packPoint((float)(this.x + this.width / 2.0), (float)(this.y + this.height / 2.0));
   }

   static {
      // Constructs a ShapeTransform2 once when the class initializes; the instance is not kept.
      new ShapeTransform2();
   }
}
