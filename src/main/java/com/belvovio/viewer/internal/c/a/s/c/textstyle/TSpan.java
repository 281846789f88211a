/*
 * Text style node with the tag name "tspan"; its accessors all come from TextStyle.
 */
package com.belvovio.viewer.internal.c.a.s.c.textstyle;

public class TSpan extends TextStyle {
	public TSpan() {
		tagName = "tspan";
	}
}
