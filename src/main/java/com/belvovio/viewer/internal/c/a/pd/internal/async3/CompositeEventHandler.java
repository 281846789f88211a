/*
 * Fans one position event out to every dispatcher in the owner's handler collection. Adding,
 * removing and the emptiness check act on that same collection, so the state lives in EventOwner
 * and not here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.async3;

import java.util.Iterator;

class CompositeEventHandler extends PositionEventDispatcher {
		
		CompositeEventHandler(EventOwner owner) {
			this.owner = owner;
		}

		final EventOwner owner;

		@Override
		public void invoke(Object sender, PositionEventArgs args) {
			// Handlers run one after another on the calling thread, in the collection's iteration
			// order.
			for (Iterator iterator = owner.handlers.iterator(); iterator.hasNext();) {
				PositionEventDispatcher handler = (PositionEventDispatcher) iterator.next();
				handler.invoke(sender, args);
			}
		}
		
		public void add(PositionEventDispatcher handler) {
			owner.handlers.add(handler);
		}
		
		public void remove(PositionEventDispatcher handler) {
			owner.handlers.remove(handler);
		}
		
		public boolean isEmpty() {
			return owner.handlers.isEmpty();
		}
	}
