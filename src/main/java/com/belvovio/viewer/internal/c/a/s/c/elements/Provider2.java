package com.belvovio.viewer.internal.c.a.s.c.elements;

/**
 * Provider interface for all elements which provide GapWidth element.
 */
public interface Provider2 {
	/**
	 * A provide method returning GapWidth element.
	 *
	 * @return GapWidth element.
	 **/
	GapWidthElement getItem();
}
