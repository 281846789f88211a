/*
 * Subclass of CssProperty that passes the border-right-width property name to the base constructor
 * and adds nothing else.
 */
package com.belvovio.viewer.internal.layout7;

final class BorderRightWidthProperty2 extends CssProperty {

	BorderRightWidthProperty2() {
		super("border-right-width");
	}

}
