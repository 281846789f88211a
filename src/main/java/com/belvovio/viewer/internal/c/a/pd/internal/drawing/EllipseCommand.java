/*
 * Builds an ellipse path for a ScaledOperand, using the factor as the radius around the source
 * point, and adds the path to the current graphics state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ScaledOperand;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.ShapeFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public class EllipseCommand extends RenderCommand {
   public EllipseCommand(ScaledOperand command) {
      super(command);
   }

   @Override
   protected void applyCommand() {
      ScaledOperand curCommand = TypeHelper.cast(this.getCommand(), ScaledOperand.class);
      // The square runs from source minus factor to source plus factor on each axis. For example,
      // source (4,6) and factor 2 give a rectangle at (2,4) that is 4 by 4.
      Rectangle2 size = new Rectangle2((float)(curCommand.getSource().getX() - curCommand.getFactor()), (float)(curCommand.getSource().getY() - curCommand.getFactor()), (float)(2.0D * curCommand.getFactor()), (float)(2.0D * curCommand.getFactor()));
      Path2 path = ShapeFactory.createEllipse(size.toRectangleF());
      this.getContext().addShape(path);
      this.getContext().addShape((ApsNode)path);
   }
}
