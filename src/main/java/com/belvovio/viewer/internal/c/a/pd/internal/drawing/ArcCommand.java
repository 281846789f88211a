/*
 * Turns a RectangleOperation into a stroked arc path and adds it to the current graphics state.
 * The operation's angle value serves as the radius around the source point. The left/top and
 * right/bottom offsets from that point give the start and end directions of the arc.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.RectangleOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.ShapeFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleUtil;

public class ArcCommand extends RenderCommand {
   public ArcCommand(RectangleOperation command) {
      super(command);
   }

   @Override
   protected void applyCommand() {
      RectangleOperation curCommand = TypeHelper.cast(this.getCommand(), RectangleOperation.class);
      // The bounding square is centered on the source point, with a side of twice the angle value.
      // For example, source (10,10) and value 5 give a square at (5,5) that is 10 by 10.
      Rectangle2 rct = new Rectangle2((float)(curCommand.getSource().getX() - curCommand.getAngle()), (float)(curCommand.getSource().getY() - curCommand.getAngle()), (float)(2.0D * curCommand.getAngle()), (float)(2.0D * curCommand.getAngle()));
      PointF2 facetL = new PointF2((float)(curCommand.getSource().getX() + curCommand.getLeft()), (float)(curCommand.getSource().getY() + curCommand.getTop()));
      PointF2 facetR = new PointF2((float)(curCommand.getSource().getX() + curCommand.getRight()), (float)(curCommand.getSource().getY() + curCommand.getBottom()));
      double angle1 = Math.atan2(facetL.getY() - curCommand.getSource().getY(), facetL.getX() - curCommand.getSource().getX());
      double angle2 = Math.atan2(facetR.getY() - curCommand.getSource().getY(), facetR.getX() - curCommand.getSource().getX());
      // The difference is wrapped into the range minus pi to pi. Two equal directions give a full
      // 360 degree sweep instead.
      double deltaAngle = angle2 - angle1;
      double sweepAngle;
      if (Math.abs(deltaAngle) < Double.MIN_VALUE) {
         sweepAngle = 360.0D;
      } else {
         if (deltaAngle > 3.141592653589793D) {
            deltaAngle -= 6.283185307179586D;
         } else if (deltaAngle < -3.141592653589793D) {
            deltaAngle += 6.283185307179586D;
         }

         // A negative wrapped sweep is made positive by adding 360. For example, a delta of -90
         // degrees becomes a 270 degree sweep.
         sweepAngle = AngleUtil.toDegrees(deltaAngle);
         if (sweepAngle < 0.0D) {
            sweepAngle += 360.0D;
         }
      }

      double facetAngle = AngleUtil.toDegrees(angle1);
      // Sweeps below one degree are raised to one degree, so a very small arc is still drawn.
      if (sweepAngle < 1.0D) {
         sweepAngle = 1.0D;
      }

      Path2 path = ShapeFactory.createArc(rct.toRectangleF(), (float)facetAngle, (float)sweepAngle);
      path.setStrokeStyle(this.getContext().createStrokeStyle());
      this.getContext().addShape((ApsNode)path);
   }
}
