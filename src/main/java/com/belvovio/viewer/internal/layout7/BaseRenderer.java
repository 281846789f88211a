/*
 * Base class for renderers that turn a DrawingShape into bytes through ArchiveUtil.renderToBytes,
 * taking the scale factor, style data and page information from a shared RenderContext5. Every
 * render call first works out target bounds in computeBounds. When the page info has a size set,
 * the scaled page size is used. When it has none and the options report done, a measured rectangle
 * is used only if one of its sides is under 2, after widening that side to 2. Every other case
 * yields BoundsRect.EMPTY.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.BoundsMeasurer;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.RectScaler;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.layout7.internal.RenderStyle;

abstract class BaseRenderer implements Transformer2 {
   /**
    * Source of the scale factor, inverse scale, style data, page info and page number read by the
    * methods here.
    */
   private RenderContext5 options;
   private BoundsMeasurer measurer;

   protected BaseRenderer(RenderContext5 options) {
      this.options = options;
   }

   @Override
   public DrawingShape transform(DrawingShape shape) throws Exception {
      return null;
   }

   /**
    * Multiplies by the inverse scale before the point-to-pixel conversion, then narrows to int
    * through DoubleComparer.toInt; an inverse scale of 0.5 halves the value first.
    */
   final int toPixels(double value) {
      return DoubleComparer.toInt(ArchiveUtil.pointToPixel(value * this.options.getInverseScale()));
   }

   protected final byte[] renderDefault(DrawingShape shape) throws Exception {
      return this.render(shape, 96.0F, DrColor2.EMPTY);
   }

   /**
    * Like render with resolution 96 and an empty background, except that the caller's style is
    * passed in place of the options' style data.
    */
   protected final byte[] renderWithMode(DrawingShape shape, RenderStyle style) throws Exception {
      return ArchiveUtil.renderToBytes(shape, 96.0F, DrColor2.EMPTY, this.options.getScaleFactor(), style, this.computeBounds(shape));
   }

   protected final byte[] render(DrawingShape shape, float resolution, DrColor2 background) throws Exception {
      int scaleFactor = this.options.getScaleFactor();
      return ArchiveUtil.renderToBytes(shape, resolution, background, scaleFactor, this.options.getStyleData(), this.computeBounds(shape));
   }

   /**
    * The page size wins over measuring: when it is set, the shape is never measured.
    */
   private BoundsRect computeBounds(DrawingShape shape) throws Exception {
      BoundsRect bounds = BoundsRect.EMPTY;
      if (this.options.getPageInfo() != null && this.options.getPageInfo().isSizeSet()) {
         // The page size is packed into a long: width in the low bits, height in the high bits.
         long packedSize = this.options.getPageInfo().getPackedSize();
         // Both sides are doubled before scaling, so a stored width of 300 gives a 600-unit page.
         float width = Float.intBitsToFloat((int)packedSize) * 2.0F;
         float height = GeometryMath.unpackHeight(this.options.getPageInfo().getPackedSize()) * 2.0F;
         BoundsRect pageBounds = new BoundsRect(0.0F, 0.0F, width, height);
         return RectScaler.scale(pageBounds, this.options.getScaleFactor(), 1);
      }

      if (this.options.isDone()) {
         // The shape is cast to RenderContext2 for measuring, so only shapes of that type may
         // reach this branch.
         BoundsRect measured = this.getMeasurer().measure((RenderContext2)shape);
         BoundsRect scaled;
         // The same scale factor as the page branch is applied, and a side under 2 is raised to 2
         // at the same origin: 0.5 by 10 becomes 2 by 10.
         if ((scaled = RectScaler.scale(measured, this.options.getScaleFactor(), 1)).getWidth() < 2.0F || scaled.getHeight() < 2.0F) {
            float width = Math.max(scaled.getWidth(), 2.0F);
            float height = Math.max(scaled.getHeight(), 2.0F);
            bounds = new BoundsRect(scaled.getX(), scaled.getY(), width, height);
         }
      }

      return bounds;
   }

   /**
    * Created on the first call and kept, so later renders reuse one measurer.
    */
   protected final BoundsMeasurer getMeasurer() {
      if (this.measurer == null) {
         this.measurer = new BoundsMeasurer();
      }

      return this.measurer;
   }

   final RenderContext5 getOptions() {
      return this.options;
   }

   protected final boolean hasNoPages() {
      if (this.options.getPageNumber() == 0) {
         return true;
      }
      return false;
   }
}
