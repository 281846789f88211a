/*
 * Registers the style property key border-top-color through the StyleProperty base constructor.
 */
package com.belvovio.viewer.internal.layout7;

final class BorderTopColor extends StyleProperty {
	BorderTopColor() {
		super("border-top-color");
	}
}
