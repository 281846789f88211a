/*
 * Moves one point through numbered rotate/flip codes, rotating or mirroring it about a center
 * fixed at construction. setSource stores a copy of the given point. rotateFlip and crop each read
 * a fresh copy of that source and replace transformed, and getTransformed returns a copy of the
 * result, so callers never share either stored point. Call setSource before transforming, or the
 * freshly built source point is used. getOrigin is a static lookup over the same codes and needs
 * no instance.
 */
package com.belvovio.viewer.internal.geometry8;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.exceptions.ImagingException2;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RasterCache;

// Applies rotate/flip operations to a single point around a fixed center.
public class RotateFlipPoint implements RasterCache {
   private PointF2 source = new PointF2();
   private PointF2 transformed = new PointF2();
   private final float centerX;
   private final float centerY;

   public RotateFlipPoint(float centerX, float centerY) {
      this.centerX = centerX;
      this.centerY = centerY;
   }

   public final PointF2 getSource() {
      return this.source.copy();
   }

   public final void setSource(PointF2 point) {
      this.source = point.copy();
   }

   public final PointF2 getTransformed() {
      return this.transformed.copy();
   }

   // Position of the image origin after the given rotate/flip type is applied.
   public static Point2 getOrigin(int width, int height, int rotateFlipType) {
      switch(rotateFlipType) {
         case 0:
         case 5:
         case 11:
         case 14:
            return new Point2(0, 0);
         case 1:
         case 15:
            return new Point2(height, 0);
         case 2:
         case 12:
            return new Point2(width, height);
         case 3:
         case 13:
            return new Point2(0, width);
         case 4:
         case 10:
            return new Point2(width, 0);
         case 6:
         case 8:
            return new Point2(0, height);
         case 7:
         case 9:
            return new Point2(height, width);
         default:
            throw new ArgumentException("Unknown RotateFlip Type");
      }
   }

   @Override
   public final void rotateFlip(int rotateFlipType) {
      // Codes 0 and 14 are not listed here, so they reach the default and throw, although
      // getOrigin accepts them.
      switch(rotateFlipType) {
         case 1:
         case 15:
            this.rotate90(this.getSource());
            break;
         case 2:
         case 12:
            this.rotate180(this.getSource());
            break;
         case 3:
         case 13:
            this.rotate270(this.getSource());
            break;
         case 4:
         case 10:
            this.flipX(this.getSource());
            break;
         case 5:
         case 11:
            this.rotate90FlipX(this.getSource());
            break;
         case 6:
         case 8:
            this.flipY(this.getSource());
            break;
         case 7:
         case 9:
            this.rotate90FlipY(this.getSource());
            break;
         default:
            throw new ImagingException2("Unsupported rotate flip operation.");
      }

   }

   @Override
   public final void resize(int newWidth, int newHeight, int resizeType) {
   }

   @Override
   public final void scale(double scaleX, double scaleY, int resizeType) {
   }

   @Override
   public final void applyEffect(float value, boolean flag, Color2 color) {
   }

   @Override
   public final void crop(Rectangle2 rect) {
      // Shifts the source by the crop's top-left corner, e.g. source (10, 20) with rect left 3 and
      // top 5 gives (7, 15).
      this.transformed = new PointF2(this.getSource().getX() - rect.getLeft(), this.getSource().getY() - rect.getTop());
   }

   private void rotate90FlipX(PointF2 point) {
      // The center terms cancel, leaving x' = cx + (y - cy) and y' = cy + (x - cx). With center
      // (5, 5), point (7, 6) maps to (6, 7).
      this.transformed = new PointF2(this.centerX - (this.centerX - this.centerX - (point.getY() - this.centerY)), this.centerY + (point.getX() - this.centerX));
   }

   private void rotate90(PointF2 point) {
      // With center (5, 5), point (7, 6) maps to (5 - 1, 5 + 2) = (4, 7).
      this.transformed = new PointF2(this.centerX - (point.getY() - this.centerY), this.centerY + (point.getX() - this.centerX));
   }

   private void rotate90FlipY(PointF2 point) {
      // The inner center terms cancel, so y' = cy - (x - cx). With center (5, 5), point (7, 6)
      // maps to (4, 3).
      this.transformed = new PointF2(this.centerX - (point.getY() - this.centerY), this.centerY + (this.centerY - this.centerY - (point.getX() - this.centerX)));
   }

   private void rotate270(PointF2 point) {
      // Reduces to x' = cx + (y - cy) and y' = cy - (x - cx). With center (5, 5), point (7, 6)
      // maps to (6, 3).
      this.transformed = new PointF2(this.centerX - (this.centerX - this.centerX - (point.getY() - this.centerY)), this.centerY + (this.centerY - this.centerY - (point.getX() - this.centerX)));
   }

   private void flipX(PointF2 point) {
      // Mirrors x across the center column, e.g. cx 5 turns x 7 into 3. y is kept.
      this.transformed = new PointF2(this.centerX + (this.centerX - point.getX()), point.getY());
   }

   private void flipY(PointF2 point) {
      this.transformed = new PointF2(point.getX(), this.centerY + (this.centerY - point.getY()));
   }

   private void rotate180(PointF2 point) {
      // Mirrors both axes, which is a half turn about the center: (7, 6) becomes (3, 4) for center
      // (5, 5).
      this.transformed = new PointF2(this.centerX + (this.centerX - point.getX()), this.centerY + (this.centerY - point.getY()));
   }
}
