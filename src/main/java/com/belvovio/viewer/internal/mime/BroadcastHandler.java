/*
 * Fans one event out to every handler in the owning BroadcastHolder's handlers collection, passing
 * the same sender and arguments to each in iteration order.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EventArgs;
import com.belvovio.viewer.internal.array.EventHandler;

import java.util.Iterator;

class BroadcastHandler extends EventHandler {
    final BroadcastHolder outer;

   BroadcastHandler(BroadcastHolder outer) {
      super();
      this.outer = outer;
   }

   @Override
   public void invoke(Object o, EventArgs args) {
      // Handlers are called one after another on the calling thread.
      Iterator iterator = this.outer.handlers.iterator();

      while(iterator.hasNext()) {
         EventHandler handler = (EventHandler)iterator.next();
         handler.invoke(o, args);
      }

   }
}
