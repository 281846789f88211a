/*
 * Relays an event to every handler in the owning EventHolder's handlers collection, after
 * narrowing the arguments to StateRef.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EventArgs;
import com.belvovio.viewer.internal.array.EventHandler;

import java.util.Iterator;

class ForwardingHandler extends EventHandler {
    final EventHolder outer;

   ForwardingHandler(EventHolder outer) {
      super();
      this.outer = outer;
   }

   public void fireEvent(Object sender, StateRef event) {
      // Each handler receives the same sender and StateRef, in iteration order, on the calling
      // thread.
      Iterator iterator = this.outer.handlers.iterator();

      while(iterator.hasNext()) {
         EventHandler handlerOption = (EventHandler)iterator.next();
         handlerOption.invoke(sender, event);
      }

   }

   @Override
   public void invoke(Object sender, EventArgs args) {
      // The cast throws ClassCastException before any handler runs if args is not a StateRef.
      this.fireEvent(sender, (StateRef)args);
   }
}
