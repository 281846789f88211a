/*
 * Relays an event to every handler in the owning PageNameHolder's handlers collection, after
 * narrowing the arguments to PageNameEvent.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EventArgs;
import com.belvovio.viewer.internal.array.EventHandler;

import java.util.Iterator;

class ForwardingListener extends EventHandler {
    final PageNameHolder outer;

   ForwardingListener(PageNameHolder outer) {
      super();
      this.outer = outer;
   }

   public void fireEvent(Object o, PageNameEvent pageNameEvent) {
      // Each handler receives the same sender and event, in iteration order, on the calling
      // thread.
      Iterator iterator = this.outer.handlers.iterator();

      while(iterator.hasNext()) {
         EventHandler handle = (EventHandler)iterator.next();
         handle.invoke(o, pageNameEvent);
      }

   }

   @Override
   public void invoke(Object sender, EventArgs args) {
      // The cast throws ClassCastException before any handler runs if args is not a PageNameEvent.
      this.fireEvent(sender, (PageNameEvent)args);
   }
}
