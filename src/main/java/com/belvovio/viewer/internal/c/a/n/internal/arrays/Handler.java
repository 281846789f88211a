/*
 * Abstract value whose subclasses react to an event by implementing handle.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

public abstract class Handler extends AbstractValue {
	public abstract void handle(EventArgs e);
}
