/*
 * Forwards one stream-range event to each StreamRangeEventHandler in the parent's invocationList,
 * in the list's iteration order.
 */
package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamRangeEventHandler;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ImageSource;

import java.util.Iterator;

class MulticastEventHandler extends StreamRangeEventHandler {
    
    final Image3$1 parent;

      MulticastEventHandler(Image3$1 parent)
      {        
          super();
          this.parent = parent;
      }

    @Override
    public void invoke(long[] jpgStartEnd, ImageSource stream) {
        // An empty list makes this a no-op. If one handler throws, the handlers after it are not
        // called, and an element of another type fails the cast.
        Iterator iterator = this.parent.invocationList.iterator();

        while(iterator.hasNext()) {
                    StreamRangeEventHandler newDelegate = (StreamRangeEventHandler)iterator.next();
                    newDelegate.invoke(jpgStartEnd, stream);
                }

    }
}
