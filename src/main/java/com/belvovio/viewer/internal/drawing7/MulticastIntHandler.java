/*
 * Sends a single int value to each IntEventHandler in the parent's invocationList, one after
 * another.
 */
package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.IntEventHandler;

import java.util.Iterator;

class MulticastIntHandler extends IntEventHandler {
    
    final SaveableStream$2 parent;

      MulticastIntHandler(SaveableStream$2 parent)
      {        
          super();
          this.parent = parent;
      }

        @Override
        public void invoke(int value) {
            // Handlers run in iteration order on the caller's thread, and an exception from one
            // stops the rest.
            Iterator iterator = this.parent.invocationList.iterator();

            while(iterator.hasNext()) {
                        IntEventHandler handler = (IntEventHandler)iterator.next();
                        handler.invoke(value);
                    }
        }
    }
