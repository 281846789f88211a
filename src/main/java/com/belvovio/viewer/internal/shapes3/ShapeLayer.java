/*
 * Paints a layer that clears the target, draws any parent image at the origin, and then fills the
 * whole layer rectangle with a color. That color is blended by opacity from two stored colors. The
 * constructor sets both colors from the same named color, the second one with alpha 0. The brush
 * is created once, recolored on each apply, and released by dispose.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.common.pixels.PixelOps;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.arrays2.Disposable;

class ShapeLayer extends ChartElementBase implements ShapeCallback, Disposable {
   private final SolidBrush2 canvas;
   private ArgbColor transform;
   private ArgbColor clipBounds;
   private IntRect bounds;
   public ShapeLayer(IntSize shape) {
      super(shape.copy());
      transform = new ArgbColor();
      clipBounds = new ArgbColor();
      bounds = new IntRect();
      // This replaces the empty rectangle from the line above with one that starts at the origin
      // and matches the layer size.
      bounds = new IntRect(IntPoint.origin.copy(), size.copy());
      setTransform(ArgbColor.namedColor35().duplicate());
      setClipBounds(ArgbColor.withAlpha(0, ArgbColor.namedColor35().duplicate()).duplicate());
      // The brush starts with the first color, but apply sets its color again before each fill.
      canvas = new SolidBrush2(getTransform().duplicate());
   }

   @Override
   public final void dispose() {
      canvas.dispose();
   }

   public final ArgbColor getTransform() {
      return transform.duplicate();
   }

   public final void setTransform(ArgbColor  value) {
      transform = value.duplicate();
   }

   public final ArgbColor getClipBounds() {
      return clipBounds.duplicate();
   }

   public final void setClipBounds(ArgbColor  value) {
      clipBounds = value.duplicate();
   }

   @Override
   public final void apply(float opacity, Graphics2 context) {
      // Clearing first makes each apply start from the same background, so earlier frames do not
      // show through.
      context.clear(ArgbColor.namedColor35().duplicate());
      if (getParentContext() != null) {
         context.drawImage(getParentContext(), 0, 0);
      }

      // blend between the two colors by the given opacity
      canvas.setColor(PixelOps.interpolate(getTransform().duplicate(), getClipBounds().duplicate(), opacity).duplicate());
      // The fill covers the full layer rectangle on top of the parent image drawn above it.
      context.fillRectangle(canvas, bounds.copy());
   }
}
