/*
 * Text style node with the tag name "text"; its accessors all come from TextStyle.
 */
package com.belvovio.viewer.internal.c.a.s.c.textstyle;

public class Text extends TextStyle {
	public Text() {
		tagName = "text";
	}
}
