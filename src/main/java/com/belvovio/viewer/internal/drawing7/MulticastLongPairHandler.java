/*
 * Passes a range array and an offset on to each RangeOffsetHandler in the parent's invocationList,
 * in order.
 */
package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.RangeOffsetHandler;

import java.util.Iterator;

class MulticastLongPairHandler extends RangeOffsetHandler {
    
    final Image3$2 parent;

      MulticastLongPairHandler(Image3$2 parent)
      {        
          super();
          this.parent = parent;
      }

    @Override
    public void invoke(long[] jpgStartEnd, long offset) {
            // The loop stops at the first handler that throws; with no handlers registered the
            // call returns without effect.
            Iterator iterator = this.parent.invocationList.iterator();
             
            while(iterator.hasNext()) {
                        RangeOffsetHandler newDelegate = (RangeOffsetHandler)iterator.next();
                        newDelegate.invoke(jpgStartEnd, offset);
                    }
    }
}
