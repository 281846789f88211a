/*
 * Draws progress as a filled fan polygon. Point 0 is the centre, and points 1 to 5 lie on a circle
 * around it, spread evenly over an angle proportional to progress. The constructor fixes the
 * centre, the radius and the six-slot array, and each render overwrites slots 1 to 5 before
 * filling.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.CachedStyles;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntSize;

final class HexagonShape implements ProgressRenderer {
   private FloatPoint center = new FloatPoint();
   private final float radius;
   private final FloatPoint[] points;
   private final int mode;

   public HexagonShape(IntSize size, int mode) {
      this.mode = mode;
      this.center = new FloatPoint(0.5F * size.getWidth(), 0.5F * size.getHeight());
      // The radius is the larger side, not half of it. For a 40x20 size, the centre is (20,10) and
      // the radius is 40.
      this.radius = MathUtils.maxInt(size.getWidth(), size.getHeight());
      this.points = (FloatPoint[])SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(FloatPoint.class), 6));
      this.center.copyTo(this.points[0]);
   }

   @Override
   public final void dispose() {
   }

   @Override
   public final void render(float progress, Graphics2 graphics) {
      // The sweep is a full turn times progress, so progress 0.25 gives a quarter turn. A start of
      // minus a quarter turn puts the first rim point at the centre's y minus the radius.
      double sweep = 6.283185307179586D * (double)progress;
      double startAngle = -1.5707963267948966D;
      // mode 1 sweeps the other way, mode 2 centres the sweep on the top
      if(this.mode == 1) {
         sweep = -sweep;
      } else if(this.mode == 2) {
         // Example: progress 0.5 gives a sweep of pi, so the start moves to -pi and the arc runs
         // from -pi to 0, symmetric about the start angle.
         startAngle -= sweep / 2.0D;
      }

      // Only four chords approximate the arc. At progress 1 the rim points fall at -pi/2, 0, pi/2,
      // pi and 3pi/2, so the fill is a diamond whose first and last corners coincide.
      this.pointAt(startAngle + 0.0D).copyTo(this.points[1]);
      this.pointAt(startAngle + sweep / 4.0D).copyTo(this.points[2]);
      this.pointAt(startAngle + sweep / 2.0D).copyTo(this.points[3]);
      this.pointAt(startAngle + 3.0D * sweep / 4.0D).copyTo(this.points[4]);
      this.pointAt(startAngle + sweep).copyTo(this.points[5]);
      graphics.fillPolygon(CachedStyles.getSecondaryCache(), this.points);
   }

   private FloatPoint pointAt(double angle) {
      return new FloatPoint(this.radius * (float)MathUtils.cos(angle) + this.center.getX(), this.radius * (float)MathUtils.sin(angle) + this.center.getY());
   }
}
