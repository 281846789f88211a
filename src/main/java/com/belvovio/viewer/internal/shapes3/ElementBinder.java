/*
 * Copies line format settings onto a ShapeLocks3 target, and does nothing when the target is null.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocks3;

class ElementBinder {
   public static void attach(PortionSettings linesWidths, ShapeLocks3 obj) {
      if(obj == null) {
         return;
      }

      PropertyMapper.copyLineFormat(linesWidths, obj);
   }
}
