/*
 * Computes where a rectangle lands after the rotate/flip codes, a crop or a rescale. The rectangle
 * is held in sourceRect and is set through copySourceTo. Each operation reads sourceRect and
 * replaces transformedRect. Rotations swap width and height and rebuild the top-left corner from
 * the opposite edges about the integer center. The resize and scale paths both go through
 * applyScale, which rejects NaN or infinite factors. Both getters return the live rectangles
 * rather than copies, so changes a caller makes to them reach this object.
 */
package com.belvovio.viewer.internal.geometry8;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.exceptions.ImagingException2;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RasterCache;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

// Applies rotate/flip, scale and crop operations to a rectangle around a fixed center.
public class RotateFlipRect implements RasterCache {
   private final Rectangle2 sourceRect = new Rectangle2();
   private Rectangle2 transformedRect = new Rectangle2();
   private final int centerX;
   private final int centerY;

   public RotateFlipRect(int centerX, int centerY) {
      this.centerX = centerX;
      this.centerY = centerY;
   }

   public final Rectangle2 getTransformedRect() {
      return this.transformedRect;
   }

   public final Rectangle2 getSourceRect() {
      return this.sourceRect;
   }

   public final void copySourceTo(Rectangle2 rect) {
      // Passes sourceRect to rect.copyTo, which fills it from the argument, so later operations
      // see the argument's values. sourceRect itself is final and is never replaced.
      rect.copyTo(this.sourceRect);
   }

   @Override
   public final void rotateFlip(int rotateFlipType) {
      // Each operation gets a copy of sourceRect, so the private helpers can read it freely. Codes
      // 0 and 14 are not handled and throw.
      switch(rotateFlipType) {
         case 1:
         case 15:
            this.rotate90(this.sourceRect.copy());
            break;
         case 2:
         case 12:
            this.rotate180(this.sourceRect.copy());
            break;
         case 3:
         case 13:
            this.rotate270(this.sourceRect.copy());
            break;
         case 4:
         case 10:
            this.flipX(this.sourceRect.copy());
            break;
         case 5:
         case 11:
            this.rotate90FlipX(this.sourceRect.copy());
            break;
         case 6:
         case 8:
            this.flipY(this.sourceRect.copy());
            break;
         case 7:
         case 9:
            this.rotate90FlipY(this.sourceRect.copy());
            break;
         default:
            throw new ImagingException2("Unsupported rotate flip operation.");
      }

   }

   @Override
   public final void resize(int newWidth, int newHeight, int resizeType) {
      // Derives each factor as old size over new size, e.g. width 200 to 100 gives scaleX 2.0. A
      // zero new size gives an infinite or NaN factor, which applyScale rejects.
      this.applyScale(newWidth, newHeight, (double)this.sourceRect.getWidth() / newWidth, (double)this.sourceRect.getHeight() / newHeight);
   }

   @Override
   public final void scale(double scaleX, double scaleY, int resizeType) {
      // New size is the source size divided by the factor, rounded half to even, e.g. width 101
      // with scaleX 2 gives 50.5, then 50. The factors are checked only afterwards, in applyScale.
      this.applyScale(TypeHelper.toInt32(MathHelper.RoundToEven(this.sourceRect.getWidth() / scaleX)), TypeHelper.toInt32(MathHelper.RoundToEven(this.sourceRect.getHeight() / scaleY)), scaleX, scaleY);
   }

   @Override
   public final void applyEffect(float value, boolean flag, Color2 color) {
      throw new NotImplementedException();
   }

   @Override
   public final void crop(Rectangle2 rect) {
      // Clips rect to the bounds implied by the center, from (0, 0) to twice the center. Center
      // (50, 30) gives a 100 by 60 area. sourceRect is not used.
      this.transformedRect = Rectangle2.intersect(new Rectangle2(0, 0, MathHelper.Abs(this.centerX * 2), MathHelper.Abs(this.centerY * 2)), rect);
   }

   private void applyScale(int newWidth, int newHeight, double scaleX, double scaleY) {
      // scaleX is checked before scaleY, so when both are invalid the ScaleX message is thrown.
      if(!DoubleUtil.isNaN(scaleX) && !DoubleUtil.isInfinity(scaleX)) {
         if(!DoubleUtil.isNaN(scaleY) && !DoubleUtil.isInfinity(scaleY)) {
            int left = this.sourceRect.getLeft();
            int top = this.sourceRect.getTop();
            int scaledLeft = TypeHelper.toInt32(MathHelper.RoundToEven(left / scaleX));
            int scaledTop = TypeHelper.toInt32(MathHelper.RoundToEven(top / scaleY));
            // Only the corner is divided by the factors, e.g. left 50 with scaleX 2 gives 25. The
            // size is taken from the caller as given.
            this.transformedRect = new Rectangle2(scaledLeft, scaledTop, newWidth, newHeight);
         } else {
            throw new ArithmeticException("ScaleY is not a valid number");
         }
      } else {
         throw new ArithmeticException("ScaleX is not a valid number");
      }
   }

   private void rotate90FlipX(Rectangle2 rect) {
      int left = rect.getLeft();
      int height = rect.getHeight();
      int width = rect.getWidth();
      // The nested center terms reduce to left' = cx + (top - cy). With center (50, 50) and a rect
      // at left 10, top 20, 30 wide and 40 high, the result is at (20, 10), 40 wide and 30 high.
      this.transformedRect = new Rectangle2(this.centerX + (this.centerX - (this.centerX - (rect.getTop() - this.centerY))), this.centerY + (left - this.centerX), height, width);
   }

   private void rotate90(Rectangle2 rect) {
      int left = rect.getLeft();
      int height = rect.getHeight();
      int width = rect.getWidth();
      // The new left comes from the bottom edge because that edge becomes the leftmost after the
      // turn. For the same rect, whose bottom is 60, the new corner is (40, 10) and the size is 40
      // by 30.
      this.transformedRect = new Rectangle2(this.centerX - (rect.getBottom() - this.centerY), this.centerY + (left - this.centerX), height, width);
   }

   private void rotate90FlipY(Rectangle2 rect) {
      int height = rect.getHeight();
      int width = rect.getWidth();
      // Uses the bottom and right edges, so the rect lands at left cx - (bottom - cy) and top cy -
      // (right - cx), with width and height swapped.
      this.transformedRect = new Rectangle2(this.centerX - (rect.getBottom() - this.centerY), this.centerY + -(rect.getRight() - this.centerX), height, width);
   }

   private void rotate270(Rectangle2 rect) {
      int height = rect.getHeight();
      int width = rect.getWidth();
      // Reduces to left' = cx + (top - cy) and top' = cy - (right - cx), with width and height
      // swapped.
      this.transformedRect = new Rectangle2(this.centerX + (this.centerX - (this.centerX - (rect.getTop() - this.centerY))), this.centerY + -(rect.getRight() - this.centerX), height, width);
   }

   private void flipX(Rectangle2 rect) {
      int top = rect.getTop();
      int height = rect.getHeight();
      int width = rect.getWidth();
      // The mirrored right edge becomes the new left, e.g. right 40 about cx 50 gives left 60.
      this.transformedRect = new Rectangle2(this.centerX + (this.centerX - rect.getRight()), top, width, height);
   }

   private void flipY(Rectangle2 rect) {
      int left = rect.getLeft();
      int height = rect.getHeight();
      int width = rect.getWidth();
      this.transformedRect = new Rectangle2(left, this.centerY + (this.centerY - rect.getBottom()), width, height);
   }

   private void rotate180(Rectangle2 rect) {
      int height = rect.getHeight();
      int width = rect.getWidth();
      this.transformedRect = new Rectangle2(this.centerX + (this.centerX - rect.getRight()), this.centerY + (this.centerY - rect.getBottom()), width, height);
   }
}
