package com.belvovio.viewer.internal.core.common.drawing.system.util;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;

import java.lang.ref.WeakReference;

/**
 * An event handler that is responsible for handling the event
 * for some owner of type {@code Owner}. This handler will hold only
 * the weak reference to the owner, sparing it from reference loops/leaks.
 */
public abstract class WeakOwnerHandler<Owner, Arg extends Marker>
				extends ValueHandler<Arg> {

	private final WeakReference<Owner> ownerRef;
	
	public WeakOwnerHandler(Owner owner) {
		this.ownerRef = new WeakReference<Owner>(owner);
	}
	
	@Override 
	public void handle(Object sender, Arg arg) {
		Owner owner;
		// Once the owner is collected, events are silently dropped, but the handler itself stays
		// registered.
		owner = ownerRef.get();
		if (owner != null) {
			onEvent(owner, sender, arg);
		}
	}
	
	protected abstract void onEvent(Owner owner, Object sender, Arg arg);
}
