/*
 * Builds the transforms that place a picture bullet's local coordinates into its laid-out size,
 * combining the source size, an affine state's scale and rotation, the picture's own rotation and
 * flips, and optional insets. The constructor runs in a fixed order: it orients the state scale,
 * derives the inset-adjusted size, then buildTransforms fills the base and alternate matrices, the
 * fit shift and offsetDelta, and finally computeBounds and computeAnchor derive the packed bounds
 * and anchor. transformPoint, transformPoints and alignPoint then apply the fit shift and a matrix
 * to packed points. Static helpers build standalone state and fit matrices for any graphic.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.core.document.layout.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.core.document.layout.internal.MathUtil;
import com.belvovio.viewer.internal.core.document.layout.internal.Matrix3;

final class ImageOptions2 {
   private PictureBullet picture;
   private long sourceSize;
   private Matrix3 affineMatrix;
   private float scaleX;
   private float scaleY;
   private float rotation;
   private int leftInset;
   private int rightInset;
   /**
    * Source size reduced by the picture's bounds on the flagged axes; it scales altMatrix where
    * sourceSize scales baseMatrix.
    */
   private long adjustedSize;
   private Matrix3 baseMatrix;
   private Matrix3 altMatrix;
   /**
    * 0 means no fit shift, 1 shifts x and 2 shifts y by fitOffset; only buildTransforms sets a
    * nonzero mode, and only when an inset is nonzero.
    */
   private int fitMode;
   private float fitOffset;
   /**
    * Difference between where a reference matrix and baseMatrix send the picture's center, set by
    * computeOffsets.
    */
   private long offsetDelta;
   private Matrix3 customTransform;
   private long anchorPoint;
   private long boundsSize;

   ImageOptions2(PictureBullet picture, long size, AffineState state) {
      this.adjustedSize = this.sourceSize = 0L;
      this.offsetDelta = this.anchorPoint = this.boundsSize = 0L;
      this.picture = picture;
      // An unset size falls back to the picture's own size key, so every later ratio has a source
      // size.
      if (FloatBits.isUnset(size)) {
         size = this.picture.getSizeKey();
      }

      this.sourceSize = size;
      this.affineMatrix = state.getMatrix();
      // The state scale is swapped when the picture sits at a quarter turn, so scaleX always
      // applies along the picture's local x axis.
      long scale = orientSize(picture, state.getScaleX(), state.getScaleY());
      this.scaleX = Float.intBitsToFloat((int)scale);
      this.scaleY = FloatBits.second(scale);
      this.rotation = state.getRotation();
      this.fitMode = 0;
      this.fitOffset = 0.0F;
      this.baseMatrix = null;
      this.leftInset = picture.getLeftInset();
      this.rightInset = picture.getRightInset();
      // The adjusted size is computed before buildTransforms, which divides it by the cached size
      // to scale altMatrix.
      this.adjustedSize = picture.isVisibleInLayout() ? insetAdjusted(picture, this.sourceSize) : this.sourceSize;
      this.buildTransforms();
      // computeAnchor reads boundsSize, so computeBounds must run before it.
      this.computeBounds();
      this.computeAnchor();
   }

   // Points and sizes are two floats packed into a long.
   final long alignPoint(long point, FunctionResolver resolver) {
      float x = Float.intBitsToFloat((int)point);
      float y = GeometryMath.second(point);
      long anchor = this.anchorPoint;
      // Without insets the point is returned unchanged; with insets each affected axis shifts by
      // the anchor minus the cached extent, e.g. anchor x 120, cached width 100 and x 10 give 30.
      if (this.leftInset != 0 || this.rightInset != 0) {
         if (resolver.affectsX()) {
            x += Float.intBitsToFloat((int)anchor) - this.picture.getCachedWidth();
         }

         if (resolver.affectsY()) {
            y += FloatBits.second(anchor) - this.picture.getCachedHeight();
         }
      }

      return GeometryMath.pack(x, y);
   }

   final long getBoundsSize() {
      return this.boundsSize;
   }

   final long getAnchorPoint() {
      return this.anchorPoint;
   }

   private void computeBounds() {
      // Scales the source size per axis, e.g. scale (2, 0.5) on a 100x40 source gives 200x20.
      this.boundsSize = FloatBits.pack(this.scaleX * Float.intBitsToFloat((int)this.sourceSize), this.scaleY * FloatBits.second(this.sourceSize));
   }

   private void computeAnchor() {
      float x = this.picture.getCachedWidth();
      float y = this.picture.getCachedHeight();
      boolean hasInsets = this.leftInset != 0 || this.rightInset != 0;
      // With insets the anchor becomes the bounds divided by the fitted ratio, e.g. bounds 200x100
      // over ratio (2, 2) gives (100, 50); otherwise it is the cached width and height.
      if (hasInsets) {
         long size = this.computeSize();
         x = Float.intBitsToFloat((int)this.boundsSize) / Float.intBitsToFloat((int)size);
         y = FloatBits.second(this.boundsSize) / GeometryMath.second(size);
      }

      this.anchorPoint = FloatBits.pack(x, y);
   }

   static long orientSize(Graphic graphic, float x, float y) {
      return isQuarterTurn((float)graphic.getRotation()) ? FloatBits.pack(y, x) : FloatBits.pack(x, y);
   }

   static long swapIfRotated(Graphic graphic, long size) {
      if (isQuarterTurn((float)graphic.getRotation())) {
         float second = FloatBits.second(size);
         return FloatBits.pack(second, Float.intBitsToFloat((int)size));
      } else {
         return size;
      }
   }

   /**
    * True when the snapped angle is an odd multiple of 90, e.g. 100 snaps to 90 (odd) and 180
    * stays 180 (even).
    */
   static boolean isQuarterTurn(float angle) {
      return (int)normalizeAngle90(angle) / 90 % 2 != 0;
   }

   // Snaps the angle to the nearest multiple of 90 degrees.
   static float normalizeAngle90(float angle) {
      double rounded = DoubleComparer.round(angle);
      // Adding 45 then integer-dividing by 90 picks the nearest multiple, e.g. 100 gives 145, then
      // 1, then 90, and 44 gives 0.
      return (float)DoubleComparer.round((int)(rounded + 45.0D) / 90 * 90.0F);
   }

   final long computeSize() {
      return fitSize(this.picture, this.sourceSize, this.scaleX, this.scaleY);
   }

   /**
    * Each ratio is the given size over the cached extent, forced to the smaller of the two when
    * the bullet has an inset, then multiplied by the factor. For example, 200x100 over a 100x100
    * cache with an inset gives (1, 1) times the factors. A zero ratio becomes 1, which keeps
    * computeAnchor from dividing by zero.
    */
   private static long fitSize(Graphic graphic, long size, float factorX, float factorY) {
      int width = graphic.getCachedWidth();
      int height = graphic.getCachedHeight();
      float ratioX = Float.intBitsToFloat((int)size) / width;
      float ratioY = FloatBits.second(size) / height;
      if (graphic instanceof PictureBullet) {
         PictureBullet bullet = (PictureBullet)graphic;
         if (bullet.getLeftInset() != 0 || bullet.getRightInset() != 0) {
            float min = Math.min(ratioX, ratioY);
            ratioY = min;
            ratioX = min;
         }
      }

      ratioX *= factorX;
      ratioY *= factorY;
      if (ratioX == 0.0F) {
         ratioX = 1.0F;
      }

      if (ratioY == 0.0F) {
         ratioY = 1.0F;
      }

      return GeometryMath.pack(ratioX, ratioY);
   }

   /**
    * Shifts each point in place by the fit offset, using the resolver at the same index, then
    * transforms the whole array with the base matrix; resolvers must be at least as long as points
    * when a fit is active.
    */
   final void transformPoints(long[] points, FunctionResolver[] resolvers, boolean alternate) {
      if (this.hasFit()) {
         for(int index = 0; index < points.length; ++index) {
            points[index] = this.applyFit(points[index], resolvers[index]);
         }
      }

      this.pickMatrix(false).transform(points);
   }

   final long transformPoint(long point, FunctionResolver resolver, boolean alternate) {
      if (this.hasFit()) {
         point = this.applyFit(point, resolver);
      }

      return this.pickMatrix(alternate).transform(point);
   }

   private long applyFit(long point, FunctionResolver resolver) {
      float x = Float.intBitsToFloat((int)point);
      float y = GeometryMath.second(point);
      // Mode 1 shifts only x and any other nonzero mode shifts only y, each only when the resolver
      // reports that axis as affected.
      if (this.fitMode == 1) {
         if (resolver.affectsX()) {
            x += this.fitOffset;
         }
      } else if (resolver.affectsY()) {
         y += this.fitOffset;
      }

      return GeometryMath.pack(x, y);
   }

   private Matrix3 pickMatrix(boolean alternate) {
      return alternate ? this.altMatrix : this.baseMatrix;
   }

   // The target size packs an integer width in the low and an integer height in the high half.
   final Matrix3 createMatrix(long pixelSize, boolean uniform) {
      // The corners of the cached rectangle, transformed below so their bounding box gives the
      // picture's placed extent.
      long[] corners = new long[]{0L, GeometryMath.pack(this.picture.getCachedWidth(), 0.0F), GeometryMath.pack(this.picture.getCachedWidth(), this.picture.getCachedHeight()), GeometryMath.pack(0.0F, this.picture.getCachedHeight())};
      this.transformPoints(corners, NodeHelper.adjustForInsets(corners, this.picture.getLeftInset(), this.picture.getRightInset()), false);
      BoundsRect bounds = ArchiveUtil.boundsOf(corners);
      float left = bounds.getLeft();
      float top = bounds.getTop();
      float width = bounds.getWidth();
      float height = bounds.getHeight();
      if (this.picture.isHyperlinked()) {
         // Hyperlinked pictures take their width and height from the source rectangle passed
         // through the picture's own transform instead of from the corner bounds.
         BoundsRect rect = this.picture.transformRect(new BoundsRect(0.0F, 0.0F, Float.intBitsToFloat((int)this.sourceSize), FloatBits.second(this.sourceSize)));
         width = rect.getWidth();
         height = rect.getHeight();
      }

      // Factors are placed extent over target pixels, e.g. width 300 for 150 pixels gives 2; the
      // uniform branch keeps the larger one, so factors 2 and 1.5 both become 2.
      float factorX = width / (int)pixelSize;
      float factorY = height / (int)(pixelSize >>> 32);
      if (uniform) {
         if (factorX > factorY) {
            factorY = factorX;
         } else {
            factorX = factorY;
         }
      }

      Matrix3 matrix;
      (matrix = new Matrix3()).scale(factorX, factorY, 0);
      double angle = (double)this.rotation + this.picture.getRotation();
      // Only a hyperlinked picture with a nonzero combined angle rotates here, and it then
      // translates to the first transformed corner rather than to the bounds' top-left.
      if (this.picture.isHyperlinked() && angle != 0.0D) {
         left = Float.intBitsToFloat((int)corners[0]);
         top = GeometryMath.second(corners[0]);
         matrix.rotate((float)angle, 1);
      }

      matrix.translate(left, top, 1);
      return matrix;
   }

   /**
    * Shrinks each axis by the bounds extent when its shape property is present and nonzero, e.g.
    * 100x50 with bounds width 10 flagged gives 90x50; with neither flag the size comes back as is.
    */
   private static long insetAdjusted(PictureBullet bullet, long size) {
      BoundsRect bounds = NodeHelper.getBounds(bullet);
      float width = 0.0F;
      float height = 0.0F;
      if (bullet.getShapeProperty(1984) != null && (Integer)bullet.getShapeProperty(1984) != 0) {
         width = bounds.getWidth();
      }

      if (bullet.getShapeProperty(1985) != null && (Integer)bullet.getShapeProperty(1985) != 0) {
         height = bounds.getHeight();
      }

      if (width == 0.0F && height == 0.0F) {
         return size;
      } else {
         float x = Float.intBitsToFloat((int)size) - width;
         float y = FloatBits.second(size) - height;
         return FloatBits.pack(x, y);
      }
   }

   /**
    * Both matrices move the picture's origin to its center, scale, rotate and flip, then move back
    * by the scaled center. baseMatrix uses the source ratios, the picture angle, the state
    * rotation and all ancestor flips. altMatrix uses the adjusted ratios, a combined angle snapped
    * to 90 and the picture's own flip level, then shifts by the negated bounds origin.
    */
   private void buildTransforms() {
      int localX = this.picture.getLocalX();
      int localY = this.picture.getLocalY();
      int width = this.picture.getCachedWidth();
      int height = this.picture.getCachedHeight();
      float centerX = width * 0.5F;
      float centerY = height * 0.5F;
      float ratioX = Float.intBitsToFloat((int)this.sourceSize) / width;
      float ratioY = FloatBits.second(this.sourceSize) / height;
      float angle = (float)this.picture.getRotation();
      float adjustedX = Float.intBitsToFloat((int)this.adjustedSize) / width;
      float adjustedY = FloatBits.second(this.adjustedSize) / height;
      // With insets the two ratios collapse to the smaller one and the lost extent becomes the fit
      // shift. For example, a 100x100 cache with a 200x100 source gives ratios 2 and 1, so mode 1,
      // fitOffset 100 and centerX 100, and both ratios become 1.
      if (this.leftInset != 0 || this.rightInset != 0) {
         if (ratioX > ratioY) {
            this.fitMode = 1;
            this.fitOffset = width * (ratioX / ratioY - 1.0F);
            centerX += this.fitOffset * 0.5F;
         } else {
            this.fitMode = 2;
            this.fitOffset = height * (ratioY / ratioX - 1.0F);
            centerY += this.fitOffset * 0.5F;
         }

         float min = Math.min(ratioX, ratioY);
         ratioY = min;
         ratioX = min;
         adjustedX = min;
         adjustedY = min;
      }

      // The unscaled fit ratios are kept for computeOffsets, which builds its reference without
      // the state scale.
      float fitX = ratioX;
      float fitY = ratioY;
      this.baseMatrix = new Matrix3();
      this.baseMatrix.translate(-localX, -localY, 1);
      this.baseMatrix.translate(-centerX, -centerY, 1);
      this.applyLineWeightScale();
      ratioX *= this.scaleX;
      ratioY *= this.scaleY;
      adjustedX *= this.scaleX;
      adjustedY *= this.scaleY;
      // The copy is taken after the centering translations and any line-weight shrink, so both
      // matrices share them and diverge only from the scale on.
      this.altMatrix = this.baseMatrix.copy();
      this.baseMatrix.scale(ratioX, ratioY, 1);
      this.altMatrix.scale(adjustedX, adjustedY, 1);
      this.baseMatrix.rotate(angle, 1);
      this.altMatrix.rotate(normalizeAngle90(angle + this.rotation), 1);
      applyFlipOrientation(this.picture.getGroupLevel(), this.baseMatrix);
      applyFlipOrientation(this.picture.getGroupLevel(), this.altMatrix);
      this.baseMatrix.rotate(this.rotation, 1);
      applyFlip(ArchiveUtil.castTo(this.picture.getParentNode(), Graphic.class), this.baseMatrix);
      this.baseMatrix.translate(centerX * ratioX, centerY * ratioY, 1);
      this.altMatrix.translate(centerX * adjustedX, centerY * adjustedY, 1);
      float shiftX = 0.0F;
      float shiftY = 0.0F;
      BoundsRect bounds = NodeHelper.getBounds(this.picture);
      // When flagged, a negative bounds left or top is cancelled on altMatrix, so its content
      // starts at or after zero on that axis.
      if (this.picture.getShapeProperty(1984) != null && (Integer)this.picture.getShapeProperty(1984) != 0) {
         shiftX = bounds.getLeft() < 0.0F ? -bounds.getLeft() : 0.0F;
      }

      if (this.picture.getShapeProperty(1985) != null && (Integer)this.picture.getShapeProperty(1985) != 0) {
         shiftY = bounds.getTop() < 0.0F ? -bounds.getTop() : 0.0F;
      }

      this.altMatrix.translate(shiftX, shiftY, 1);
      this.computeOffsets(fitX, fitY, centerX, centerY, localX, localY);
   }

   private void applyLineWeightScale() {
      if (this.picture.isLineVisible() && this.picture.getLineFormat() != null) {
         double weight = this.picture.getLineFormat().getWeight();
         float shrinkX = 0.0F;
         float shrinkY = 0.0F;
         if (this.picture.getShapeProperty(1984) != null && (Integer)this.picture.getShapeProperty(1984) != 0) {
            // The shrink is the line weight relative to the source extent, e.g. weight 2 on width
            // 100 gives 0.02 and a scale of 0.98.
            shrinkX = (float)MathUtil.roundTo(weight / Float.intBitsToFloat((int)this.sourceSize), 2);
         }

         if (this.picture.getShapeProperty(1985) != null && (Integer)this.picture.getShapeProperty(1985) != 0) {
            shrinkY = (float)MathUtil.roundTo(weight / FloatBits.second(this.sourceSize), 2);
         }

         if (shrinkX != 0.0F || shrinkY != 0.0F) {
            this.baseMatrix.scale(1.0F - shrinkX, 1.0F - shrinkY, 1);
         }
      }

   }

   /**
    * Sends the center through a reference matrix (origin removal, fit ratios, the parent offset
    * for nested pictures, then the affine state matrix) and through baseMatrix. The difference is
    * stored, e.g. (60, 40) against (50, 40) gives a delta of (10, 0).
    */
   private void computeOffsets(float factorX, float factorY, float centerX, float centerY, float originX, float originY) {
      long center = GeometryMath.pack(centerX, centerY);
      long[] expected = new long[]{center};
      Matrix3 matrix = new Matrix3();
      matrix.translate(-originX, -originY, 1);
      matrix.scale(factorX, factorY, 1);
      if (!this.picture.isTopLevel()) {
         matrix.translate((float)this.picture.getLeft(), (float)this.picture.getTop(), 1);
      }

      matrix.multiply(this.affineMatrix, 1);
      matrix.transform(expected);
      long[] actual = new long[]{center};
      this.baseMatrix.transform(actual);
      this.offsetDelta = GeometryMath.pack(Float.intBitsToFloat((int)expected[0]) - Float.intBitsToFloat((int)actual[0]), GeometryMath.second(expected[0]) - GeometryMath.second(actual[0]));
   }

   private static void applyFlip(Graphic graphic, Matrix3 matrix) {
      int orientation = flipOrientation(graphic);
      applyFlipOrientation(orientation, matrix);
   }

   /**
    * Bit 1 mirrors x and bit 2 mirrors y, so 3 mirrors both; any value outside 0 to 3 throws.
    */
   private static void applyFlipOrientation(int orientation, Matrix3 matrix) {
      switch(orientation) {
      case 0:
         break;
      case 1:
         matrix.scale(-1.0F, 1.0F, 1);
         break;
      case 2:
         matrix.scale(1.0F, -1.0F, 1);
         break;
      case 3:
         matrix.scale(-1.0F, -1.0F, 1);
         break;
      default:
         throw new IllegalStateException("Unknown flip orientation.");
      }

   }

   // Combines the flips of the graphic and all its graphic ancestors.
   private static int flipOrientation(Graphic graphic) {
      int orientation = 0;

      for(Graphic current = graphic; current != null; current = ArchiveUtil.castTo(current.getParentNode(), Graphic.class)) {
         // XOR lets equal flips cancel, e.g. levels 1 and 1 give 0 while 1 and 2 give 3.
         orientation ^= current.getGroupLevel();
      }

      return orientation;
   }

   /**
    * Same center, scale, rotate and flip sequence as baseMatrix, but over the graphic's full width
    * and height and the graphic angle plus the state rotation.
    */
   static Matrix3 createStateMatrix(Graphic graphic, AffineState state) {
      int localX = graphic.getLocalX();
      int localY = graphic.getLocalY();
      float width = (float)graphic.getWidth();
      float height = (float)graphic.getHeight();
      float halfWidth = width * 0.5F;
      float halfHeight = height * 0.5F;
      Matrix3 matrix;
      (matrix = new Matrix3()).translate(-localX, -localY, 1);
      matrix.translate(-halfWidth, -halfHeight, 1);
      float angle = (float)graphic.getRotation() + state.getRotation();
      long scale = orientSize(graphic, state.getScaleX(), state.getScaleY());
      float factorX = Float.intBitsToFloat((int)scale);
      float factorY = FloatBits.second(scale);
      matrix.scale(factorX, factorY, 1);
      matrix.rotate(angle, 1);
      applyFlip(graphic, matrix);
      // At an odd multiple of 90 degrees, and only for the graphic kinds listed, the half extents
      // swap before the translate back. For example, a 200x100 graphic turned 90 moves back by
      // (50, 100) times the factors.
      boolean swapped = Math.abs(angle % 180.0F) == 90.0F && !graphic.isPlainShape() && !(graphic.getParentNode() instanceof GraphicNode) && graphic.getLayoutType() != 3;
      float offsetX;
      float offsetY;
      if (swapped) {
         offsetX = halfHeight;
         offsetY = halfWidth;
      } else {
         offsetX = halfWidth;
         offsetY = halfHeight;
      }

      matrix.translate(offsetX * factorX, offsetY * factorY, 1);
      return matrix;
   }

   /**
    * Scales by size over cached extent about the center. A swap crosses the ratios, so 200x50 over
    * a 100x100 cache gives (0.5, 2) instead of (2, 0.5). Nested graphics get their parent offset
    * appended.
    */
   static Matrix3 createFitMatrix(Graphic graphic, long size, boolean swap) {
      int localX = graphic.getLocalX();
      int localY = graphic.getLocalY();
      int width = graphic.getCachedWidth();
      int height = graphic.getCachedHeight();
      float centerX = width * 0.5F;
      float centerY = height * 0.5F;
      if (FloatBits.isUnset(size)) {
         size = graphic.getSizeKey();
      }

      float ratioX = Float.intBitsToFloat((int)size) / width;
      float ratioY = FloatBits.second(size) / height;
      if (swap) {
         ratioX = FloatBits.second(size) / height;
         ratioY = Float.intBitsToFloat((int)size) / width;
      }

      Matrix3 matrix;
      (matrix = new Matrix3()).translate(-localX, -localY, 1);
      matrix.translate(-centerX, -centerY, 1);
      matrix.scale(ratioX, ratioY, 1);
      matrix.rotate((float)graphic.getRotation(), 1);
      applyFlipOrientation(graphic.getGroupLevel(), matrix);
      matrix.translate(centerX * ratioX, centerY * ratioY, 1);
      if (!graphic.isTopLevel()) {
         matrix.translate((float)graphic.getLeft(), (float)graphic.getTop(), 1);
      }

      return matrix;
   }

   final long getOffsetDelta() {
      return this.offsetDelta;
   }

   private boolean hasFit() {
      return this.fitMode != 0;
   }

   final PictureBullet getPicture() {
      return this.picture;
   }

   final Matrix3 getCustomTransform() {
      return this.customTransform;
   }

   final void setCustomTransform(Matrix3 transform) {
      this.customTransform = transform;
   }
}
