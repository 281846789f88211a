/*
 * Base for shape renderers. It holds the drawing context and the graphic, plus bounds and clip
 * bounds that subclasses compute and store through the setters. The static helpers combine an area
 * with clip bounds, adjusting for rotation, wrapping and content size, and cap a box's size.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;

abstract class ShapeRenderer2 {
   private DrawingShape context;
   private Graphic shape;
   private BoundsRect bounds;
   private BoundsRect clipBounds;

   ShapeRenderer2(DrawingShape drawing, Graphic graphic) {
      this.context = drawing;
      this.shape = graphic;
   }

   abstract void render() throws Exception;

   protected abstract BoundsRect computeBounds() throws Exception;

   protected abstract BoundsRect computeClipBounds();

   protected static BoundsRect fitBounds(BoundsRect area, BoundsRect clip, Graphic graphic) {
      boolean rotated = ImageOptions2.isRotated((float)graphic.getRotation());
      if (rotated) {
         // For a rotated graphic, the clip goes through ArchiveUtil.rotate at 90 degrees before
         // joining the union.
         clip = ArchiveUtil.rotate(clip, 90.0F);
      }

      BoundsRect result = BoundsRect.union(area, clip);
      Document2 document = ArchiveUtil.findAncestor(graphic.getDocument(), Document2.class);
      if (rotated && graphic.getWrapSide() == 0 && graphic.getWrapType() != 0 && document != null && !document.getSettings().isEmpty()) {
         // The box moves up by half of the clip's width minus its height: a 200 by 100 clip gives
         // an offset of 50, so y drops by 50.
         float offset = (clip.getWidth() - clip.getHeight()) / 2.0F;
         result = new BoundsRect(result.getX(), result.getY() - offset, result.getWidth(), result.getHeight());
      }

      // Content size applies only when it is set, the graphic has a link target and it has no
      // level; each positive dimension replaces the computed one and resets its origin to 0.
      if (!FloatBits.isUnset(graphic.getContentBounds()) && graphic.hasLinkTarget() && !graphic.hasLevel()) {
         float x = result.getX();
         float y = result.getY();
         float width = result.getWidth();
         float height = result.getHeight();
         // The width is kept as float bits in the low half of the packed value.
         if (Float.intBitsToFloat((int)graphic.getContentBounds()) > 0.0F) {
            x = 0.0F;
            width = Float.intBitsToFloat((int)graphic.getContentBounds());
         }

         // The height comes from FloatBits.getHeight; zero or negative leaves y and height as
         // computed.
         if (FloatBits.getHeight(graphic.getContentBounds()) > 0.0F) {
            y = 0.0F;
            height = FloatBits.getHeight(graphic.getContentBounds());
         }

         result = new BoundsRect(x, y, width, height);
      }

      return result;
   }

   protected static BoundsRect clampBounds(BoundsRect area) {
      float width = area.getWidth();
      float height = area.getHeight();
      // Each side is capped at 1584 separately and the origin is kept: 2000 by 500 becomes 1584 by
      // 500.
      if ((double)width > 1584.0) {
         width = 1584.0F;
      }

      if ((double)height > 1584.0) {
         height = 1584.0F;
      }

      return new BoundsRect(area.getX(), area.getY(), width, height);
   }

   protected final DrawingShape getContext() {
      return this.context;
   }

   protected final Graphic getShape() {
      return this.shape;
   }

   protected final BoundsRect getBounds() {
      return this.bounds;
   }

   protected final void setBounds(BoundsRect value) {
      this.bounds = value;
   }

   protected final BoundsRect getClipBounds() {
      return this.clipBounds;
   }

   protected final void setClipBounds(BoundsRect value) {
      this.clipBounds = value;
   }
}
