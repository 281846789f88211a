/*
 * Relays a range array and its ImageSource to each StreamRangeHandler in the parent's
 * invocationList, so one handler object stands for many.
 */
package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamRangeHandler;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ImageSource;

import java.util.Iterator;

class MulticastLongArrayHandler extends StreamRangeHandler {
    
    final SaveableStream$1 parent;

      MulticastLongArrayHandler(SaveableStream$1 parent)
      {        
          super();
          this.parent = parent;
      }

    @Override
    public void invoke(long[] jpgStartEnd, ImageSource stream) {
            // Every handler gets the same array and stream instances, so a change one handler
            // makes is seen by the handlers after it; an empty list does nothing.
            Iterator iterator = this.parent.invocationList.iterator();

            while(iterator.hasNext()) {
                        StreamRangeHandler newDelegate = (StreamRangeHandler)iterator.next();
                        newDelegate.invoke(jpgStartEnd, stream);
                    }
    }
}
