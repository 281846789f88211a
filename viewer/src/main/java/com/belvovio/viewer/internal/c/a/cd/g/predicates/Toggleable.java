package com.belvovio.viewer.internal.c.a.cd.g.predicates;

/**
 * Representation of an element which can be toggled (switched on and off)
 */
public interface Toggleable
{
	/**
	 * Gets a value indicating whether the element is toggled or not.
	 */
	boolean isToggled();
}
