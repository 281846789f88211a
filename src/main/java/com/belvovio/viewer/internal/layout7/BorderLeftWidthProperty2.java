/*
 * Models the CSS property named border-left-width by passing that name to the base CSS property
 * class.
 */
package com.belvovio.viewer.internal.layout7;

final class BorderLeftWidthProperty2 extends CssProperty {

	BorderLeftWidthProperty2() {
		super("border-left-width");
	}

}
