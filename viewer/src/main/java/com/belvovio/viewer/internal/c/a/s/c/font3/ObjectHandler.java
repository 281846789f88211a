package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * Single callback. The context is untyped, so implementers cast it to what they expect.
 */
interface ObjectHandler {
	/** 
 * Process method.
 * @param context The context object.
 */
	public void handle(Object context);
}
