/*
 * A slide shape whose attach only delegates to SlideShape2 and is final, so subclasses cannot
 * replace it.
 */
package com.belvovio.viewer.internal.shapes3;

public class SlideElement2 extends SlideShape2 implements SlideElementInfo {
   SlideElement2(Copyable parent) {
      super(parent);
   }

   @Override
   public final void attach(SlideContent slide) {
      super.attach(slide);
   }
}
