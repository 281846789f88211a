/*
 * Generic contract for builders that produce one revision object of type TRevisionObject.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

public interface RevisionObjectBuilder<TRevisionObject>
{
	/**
	 * Builds revision object.
	 */
	TRevisionObject build();
}
