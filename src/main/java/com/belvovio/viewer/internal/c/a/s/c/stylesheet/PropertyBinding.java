/*
 * Contract for a style property: an order value plus evaluation against a StyleContext.
 */
package com.belvovio.viewer.internal.c.a.s.c.stylesheet;

public interface PropertyBinding {
	int getOrder();

	Object apply(StyleContext styleContext);
}
