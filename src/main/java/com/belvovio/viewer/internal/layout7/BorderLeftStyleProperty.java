/*
 * Declares the CSS property named border-left-style, with no behaviour of its own.
 */
package com.belvovio.viewer.internal.layout7;

final class BorderLeftStyleProperty extends CssProperty
{
	BorderLeftStyleProperty()
	{
		super("border-left-style");
	}
}
