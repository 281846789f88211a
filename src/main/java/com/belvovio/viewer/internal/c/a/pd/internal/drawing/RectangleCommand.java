/*
 * Adds to the graphics state the rectangle spanned by a TwoPointOperation's start and end points.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.TwoPointOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public class RectangleCommand extends RenderCommand {
   public RectangleCommand(TwoPointOperation command) {
      super(command);
   }

   @Override
   protected void applyCommand() {
      TwoPointOperation curCommand = TypeHelper.cast(this.getCommand(), TwoPointOperation.class);
      // Width and height are end minus start, so an end left of or above the start gives negative
      // sizes. For example, start (2,3) and end (7,9) give a 5 by 6 rectangle.
      Rectangle2 rct = new Rectangle2(curCommand.getStart().getX(), curCommand.getStart().getY(), curCommand.getEnd().getX() - curCommand.getStart().getX(), curCommand.getEnd().getY() - curCommand.getStart().getY());
      this.getContext().addShape(rct.toRectangleF());
   }
}
