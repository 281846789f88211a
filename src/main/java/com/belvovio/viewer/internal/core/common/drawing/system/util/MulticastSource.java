/*
 * Collects ValueHandlers in the inherited delegates list and exposes them as one handler that
 * calls each in list order with the same sender and value.
 */
package com.belvovio.viewer.internal.core.common.drawing.system.util;

import com.belvovio.viewer.internal.delegates.DelegateList;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;

import java.util.ArrayList;

public class MulticastSource<T extends Marker> 
		extends DelegateList<ValueHandler<T>> {
	
	public ValueHandler<T> createHandler() {
		// The handler stores the delegates list itself; no copy is made here.
		return new MulticastHandler<T>(delegates);
	}
	
	static class MulticastHandler<K extends Marker> extends ValueHandler<K> {
		
		private final ArrayList<ValueHandler<K>> handlers;
		
		MulticastHandler(ArrayList<ValueHandler<K>> handlers) {
			this.handlers = handlers;
		}
		
		@Override
		public void handle(Object sender, K value) {
			for (ValueHandler<K> handler: handlers) {
				handler.handle(sender, value);
			}
		}
	}
}
