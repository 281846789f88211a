/*
 * Abstract Delegate whose handle method receives a state object and a value bounded by Sentinel.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

public abstract class ValueHandler<T extends Sentinel> extends Delegate {
	public abstract void handle(Object state, T returnValue);
}
