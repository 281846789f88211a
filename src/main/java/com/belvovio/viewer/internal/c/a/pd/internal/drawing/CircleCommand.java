/*
 * Draws a circular arc for three points. It finds the circumcircle center of the operation's three
 * points and derives a start angle and sweep from the angles of the points around that center. It
 * then adds the stroked path to the current graphics state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ThreePointOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Geometry;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.ShapeFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleUtil;

public class CircleCommand extends RenderCommand {
   public CircleCommand(ThreePointOperation command) {
      super(command);
   }

   @Override
   protected void applyCommand() {
      ThreePointOperation curCommand = TypeHelper.cast(this.getCommand(), ThreePointOperation.class);
      PointF2 pt1 = curCommand.getFirst().toPointF();
      PointF2 pt2 = curCommand.getSecond().toPointF();
      PointF2 pt3 = curCommand.getThird().toPointF();
      PointF2 center = Geometry.circumcircle(pt1.toPointF(), pt2.toPointF(), pt3.toPointF()).getCenter();
      // Nothing is drawn when the points give no finite center.
      if (!FloatHelper.isNaN(center.getX()) && !FloatHelper.isNaN(center.getY()) && !FloatHelper.isInfinity(center.getX()) && !FloatHelper.isInfinity(center.getY())) {
         // The radius is the distance from the first point to the center.
         double radius = Geometry.distance(pt1.toPointF(), center.toPointF());
         Rectangle2 oval = new Rectangle2((float)(center.getX() - radius), (float)(center.getY() - radius), (float)(2.0D * radius), (float)(2.0D * radius));
         double angle1 = Math.atan2(pt1.getY() - center.getY(), pt1.getX() - center.getX());
         double angle2 = Math.atan2(pt3.getY() - center.getY(), pt3.getX() - center.getX());
         double angleM = Math.atan2(pt2.getY() - center.getY(), pt2.getX() - center.getX());
         // Each angle is moved into the range 0 to 360 degrees, so the comparisons below work on
         // one range.
         angle1 = AngleUtil.toDegrees(angle1);
         if (angle1 < 0.0D) {
            angle1 += 360.0D;
         }

         angle2 = AngleUtil.toDegrees(angle2);
         if (angle2 < 0.0D) {
            angle2 += 360.0D;
         }

         angleM = AngleUtil.toDegrees(angleM);
         if (angleM < 0.0D) {
            angleM += 360.0D;
         }

         // The end angles are swapped when the middle angle is below the first angle, or above the
         // end angle while the first angle is smaller. For example, first 30, middle 10 and third
         // 90 degrees swap to start at 90 and end at 30.
         boolean swap = false;
         if (angleM < angle1) {
            swap = true;
         } else if (angleM > angle2 && angle1 < angle2) {
            swap = true;
         }

         if (swap) {
            double angle = angle1;
            angle1 = angle2;
            angle2 = angle;
         }

         // A negative sweep wraps by 360. In the example above, 30 minus 90 gives -60, which
         // becomes a 300 degree sweep from 90 that passes 10 degrees.
         double sweep = angle2 - angle1;
         if (sweep < 0.0D) {
            sweep += 360.0D;
         }

         Path2 path = ShapeFactory.createArc(oval.toRectangleF(), (float)angle1, (float)sweep);
         path.setStrokeStyle(this.getContext().createStrokeStyle());
         this.getContext().addShape((ApsNode)path);
      }
   }
}
